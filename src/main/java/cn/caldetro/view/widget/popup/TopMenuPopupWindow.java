/*
 * Shows a menu list of TopMenuChooseEntity items in a PopupWindow placed relative to an anchor
 * view, and reports choices through OnMenuItemClickListener. The constructor stores its inputs and
 * calls initPopComponents, which inflates the layout, binds a TopMenuAdapter, and builds a
 * focusable window whose width comes from getDpToPx of 90. A row click closes the window and then
 * passes the clicked entity to the listener; every close also calls notifyPopupWindowDismiss with
 * the animation view given at construction.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.caldetro.entity.TopMenuChooseEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.adapter.TopMenuAdapter;

import java.util.ArrayList;

public class TopMenuPopupWindow implements AdapterView.OnItemClickListener {

	private PopupWindow mTopMenuPopWindow = null;
	private Context mContext = null;
	private ArrayList<TopMenuChooseEntity> mTopMenuList = null;
	private LayoutInflater mLayoutInflater = null;
	private OnMenuItemClickListener mOnMenuItemClickListener = null;
	// 锚点view，一般情况为 parent view的子view，这样弹出姿势放置于 anchor view的同一级之下
	private View mAnchorView = null;
	private ListView mMenuListView = null;
	private TopMenuAdapter mTopMenuAdapter = null;
	private View mPopWindowRootView = null;
	// 弹出窗口动画view默认为空
	private View mAnimView = null;
	// 为了方便复用我们设计将此组建通用化，进行 靠上 中 ，靠下 对其设置
	private int mGravity = Gravity.CENTER_HORIZONTAL;

	public TopMenuPopupWindow(Context context,
			ArrayList<TopMenuChooseEntity> menulist,
			OnMenuItemClickListener clicklistener, View anchorview, int gravity,
			View animview) {
		this.mContext = context;
		this.mTopMenuList = menulist;
		this.mOnMenuItemClickListener = clicklistener;
		this.mAnchorView = anchorview;

		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mAnimView = animview;
		this.mGravity = gravity;

		initPopComponents();
	}

	public void initPopComponents() {
		this.mTopMenuAdapter = new TopMenuAdapter(this.mContext,
				this.mTopMenuList);
		this.mPopWindowRootView = this.mLayoutInflater.inflate(
				R.layout.top_menu_pop, null);
		this.mMenuListView = (ListView) this.mPopWindowRootView
				.findViewById(R.id.top_menu_list);
		this.mMenuListView.setOnItemClickListener(this);
		this.mMenuListView.setAdapter(this.mTopMenuAdapter);

		// Height wraps the list, and the final true makes the window focusable.
		this.mTopMenuPopWindow = new PopupWindow(this.mPopWindowRootView,
				SysUtils.getDpToPx(this.mContext, 90.0F),
				LayoutParams.WRAP_CONTENT, true);
		
		this.mTopMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				if(mOnMenuItemClickListener != null){
					mOnMenuItemClickListener.notifyPopupWindowDismiss(mAnimView);
				}
			}
		});

		// A background drawable is set so that setOutsideTouchable lets outside taps close the
		// window.
		this.mTopMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
		this.mTopMenuPopWindow.setOutsideTouchable(true);
	}

	public void show() {
		if (this.mTopMenuPopWindow != null) {
			// Placed against the top of the anchor's window with mGravity added, lowered by
			// getDpToPx of 30 plus the anchor's height.
			this.mTopMenuPopWindow
					.showAtLocation(
							this.mAnchorView,
							Gravity.TOP | this.mGravity,
							0,
							SysUtils.getDpToPx(this.mContext, 30.0F)
									+ this.mAnchorView.getHeight());
		}
	}

	/**
	 * 在X轴上进行偏移
	 * 
	 * @param x
	 */
	public void show(int x) {
		if (this.mTopMenuPopWindow != null) {
			// x also goes through getDpToPx, so callers pass it in the same unit as the vertical
			// offset.
			this.mTopMenuPopWindow.showAtLocation(this.mAnchorView,
					Gravity.TOP | this.mGravity,
					SysUtils.getDpToPx(this.mContext, x),
					SysUtils.getDpToPx(this.mContext, 30.0F)
							+ this.mAnchorView.getHeight());
		}
	}

	public void showAsDown() {
		if (this.mTopMenuPopWindow != null) {
			// Unlike show, this places the window directly below the anchor with no offset and
			// ignores mGravity.
			this.mTopMenuPopWindow.showAsDropDown(this.mAnchorView, 0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int pos,
			long id) {
		if (this.mTopMenuPopWindow != null) {
			// PopupWindow.dismiss calls the dismiss listener before returning, so
			// notifyPopupWindowDismiss runs before notifyMenuItemClick.
			this.mTopMenuPopWindow.dismiss();
		}
		// 分发事件
		if (this.mOnMenuItemClickListener != null) {
			// pos indexes mTopMenuList directly, so it relies on the adapter showing that same
			// list in the same order.
			this.mOnMenuItemClickListener.notifyMenuItemClick(this.mTopMenuList
					.get(pos));
		}
	}

	public interface OnMenuItemClickListener {
		public void notifyMenuItemClick(TopMenuChooseEntity bean);
		public void notifyPopupWindowDismiss(View animView);
	}

}
