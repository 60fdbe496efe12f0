/*
 * Stateless view and display helpers: screen orientation from rotation and size, dp and sp to
 * pixel conversion, application meta-data lookup, a display label for a view's widget type,
 * visible-rect calculation and a clickability test. getViewTypeName relies on isClickableView,
 * which uses hasFocusableChild and the recursive hasFocusableDescendant.
 */
package com.growingio.android.sdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Infers the device's natural orientation by comparing rotation with the current pixel size,
     * then maps the rotation onto it. Example: 1080x1920 at ROTATION_0 has height > width, so the
     * natural orientation is portrait and the result is SCREEN_ORIENTATION_PORTRAIT. A 1920x1200
     * screen at ROTATION_0 takes the else branch and gets SCREEN_ORIENTATION_LANDSCAPE. Square
     * screens also take the else branch.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int getScreenOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for non-negative values: 3dp at density 1.5
     * gives 4.5 + 0.5 = 5. Negative inputs are truncated toward zero instead.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns an empty Bundle when the manifest declares no meta-data, so callers never get null;
     * a missing package is rethrown as a RuntimeException.
     */
    public static Bundle getMetaData(Context context) {
        final String currentPackageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(currentPackageName, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                bundle = new Bundle();
            }
            return bundle;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Can't configure GrowingIO whit package name " + currentPackageName, e);
        }
    }

    /**
     * The order of checks matters: Switch, CheckBox and RadioButton extend Button, and Button and
     * EditText extend TextView, so subclasses are tested first. A view matching no widget type
     * gets the button label when isClickableView holds, and the default label otherwise.
     */
    public static String getViewTypeName(View view) {
        String viewType = "其他元素";
        if (view instanceof Switch) {
            viewType = "开关";
        } else if (view instanceof CheckBox) {
            viewType = "复选框";
        } else if (view instanceof RadioButton) {
            viewType = "单选框";
        } else if (view instanceof Button) {
            viewType = "按钮";
        } else if (view instanceof EditText) {
            viewType = "输入框";
        } else if (view instanceof TextView) {
            viewType = "文字";
        } else if (view instanceof ImageView) {
            viewType = "图片";
        } else if (ViewUtils.isClickableView(view)) {
            viewType = "按钮";
        }
        return viewType;
    }

    /**
     * With globalRect the rect is the clipped visible area. Otherwise it is the full, unclipped
     * bounds placed at the view's screen position, which is also written into offsets. In that
     * mode, when offsets is null or not of length 2, rect is left untouched.
     */
    public static void getVisibleRect(View view, Rect rect, boolean globalRect, int[] offsets) {
        if (globalRect) {
            view.getGlobalVisibleRect(rect);
        } else if (offsets != null && offsets.length == 2) {
            view.getLocationOnScreen(offsets);
            int left = 0;
            int top = 0;
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            rect.set(left, top, right, bottom);
            rect.offset(offsets[0], offsets[1]);
        }
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * A non-clickable view still counts as clickable when its direct parent is a clickable
     * AbsListView and no view below it can take focus.
     */
    public static boolean isClickableView(View target) {
        if (target.isClickable()) {
            return true;
        } else {
            //some list item not setClickable, but not setFocusable
            //so list's parent is clickable, but itself and children are not.
            return (target.getParent() != null
                    && target.getParent() instanceof AbsListView
                    && ((AbsListView) target.getParent()).isClickable()
            ) && !hasFocusableChild(target);
        }
    }

    /**
     * Checks only the children and their subtrees, not target itself; a non-ViewGroup has no
     * children and returns false.
     */
    public static boolean hasFocusableChild(View target) {
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (hasFocusableDescendant(view))
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Depth-first search that returns true at the first focusable view, counting target itself.
     */
    private static boolean hasFocusableDescendant(View target) {
        boolean isFocusable = target.isFocusable();
        if (isFocusable) {
            return true;
        } else {
            if (target instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) target;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = viewGroup.getChildAt(i);
                    if (hasFocusableDescendant(view)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

}
