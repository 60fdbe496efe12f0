/*
 * Wraps a PopupWindow that fills its parent and holds a content view inflated from the given
 * layout. Tapping that content view or pressing Back closes the window, and every dismissal
 * reaches onDismiss, which subclasses must supply because the class is abstract. setAnchor
 * remembers the view that opens the popup and its label text; showPopup drops the window below a
 * view and hides the soft keyboard.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.view.R;

public abstract class BasePopupUtil implements PopupWindow.OnDismissListener {

	protected Context mContext;
	public PopupWindow popupWindow;
	protected View mPopView;
	protected Resources resources;

	protected String anchorText;
	protected View anchorView;
	/**
	 * -1 means nothing has been chosen yet; getPosition reports that as 0.
	 */
	protected int pos = -1;

	public BasePopupUtil(Context context,int mainResId) {
		mContext = context;
		resources = context.getResources();
		popupWindow = new PopupWindow(context);
		mPopView = LayoutInflater.from(context).inflate(mainResId, null);
		mPopView.setFocusable(true);
		mPopView.setFocusableInTouchMode(true);
		// The content view fills the whole window, so a tap that no child view handles closes the
		// popup.
		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

		// Back is consumed only when it actually dismisses; other keys return false and pass on.
		mPopView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& popupWindow != null) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});

		// PopupWindow needs a background drawable for outside touches and Back to dismiss it on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(mPopView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * A null anchor is ignored; anchorText is set only when the anchor contains a menuName text
	 * view.
	 */
	public void setAnchor(View anchorView) {
		if (anchorView != null) {
			this.anchorView = anchorView;
			TextView tv = (TextView) anchorView.findViewById(R.id.menuName);
			if (tv != null)
				anchorText = tv.getText().toString();
		}
	}

	public void showPopup(View v) {
		popupWindow.setAnimationStyle(R.style.AnimationFilterPreview);
		popupWindow.showAsDropDown(v, 0, 0);
		InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which leaves a keyboard open if the
		// user opened it explicitly.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),2);
		
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	public void dismissPopup(){
		if(isShowing())
			popupWindow.dismiss();
	}
	public int getPosition(){
		// For example, with pos at its initial -1 this returns 0.
		return pos < 0 ? 0:pos;
	}

}
