/*
 * Holds the look of one swipe-menu button. When SwipeMenuListView builds a row, it copies the
 * title, colour, size and width into that row's button.
 */
package cn.caldetro.view.widget.swipelistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, title, title colour, title size (sp) and width (px).
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    private String mTitle;
    private int mTitleColor = Color.WHITE;
    /**
     * Passed to TextView.setTextSize in sp units.
     */
    private int mTitleSize = 16;
    /**
     * Width in pixels, added to the row's total menu width. At the default of 0 the button takes
     * no space.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
