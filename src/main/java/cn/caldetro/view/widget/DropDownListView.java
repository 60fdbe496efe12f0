/*
 * ListView that appends an inflated footer view and asks a registered listener for the next page
 * when the user scrolls to the last row during a touch scroll or fling. The view registers itself
 * as its own scroll and item-click listener. Outside code hooks in through setMyScrollListener,
 * whose listener gets every scroll event after the paging check, and through the two listener
 * interfaces. setCurrentOffset drives paging: a value of 10 or more keeps the footer and lets
 * loading continue, while a smaller value removes the footer and stops page requests. Item clicks
 * are turned into adapter positions by subtracting header rows, and clicks on header or footer
 * rows are dropped.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.caldetro.view.R;

public class DropDownListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	// 添加一个脚部进度view
	private View footView;

	/**
	 * Secondary scroll listener. The list keeps itself as the real OnScrollListener and forwards
	 * each event here after its own handling.
	 */
	private AbsListView.OnScrollListener listener;

	// adapter，由于不能确定用户使用哪一个adapter，所以统一使用BaseAdapater
	private BaseAdapter mBaseAdater;

	// 滚动条到底时调用该接口去执行loadMore的动作
	private OnListViewListener mListViewListener = null;

	private OnListViewItemListener mListViewItemListener = null;

	// 当前偏移量,为了分页加载
	private int mCurrentOffset = 10;

	// 标记列表是否正在滑动
	private boolean mFiling = false;

	private Context context;

	private boolean isShowFoot = false;

	public DropDownListView(Context context, AttributeSet info) {
		super(context, info);
		this.context = context;
		// initView must run before addFooterView so that footView is already inflated.
		initView();
		addFooterView();
	}

	public DropDownListView(Context context) {
		this(context, null);
	}

	/**
	 * @Title: initView
	 * @Description: 初使化view,设置底部加载更多的脚部view
	 * @param:
	 * @return: void
	 * @throws
	 */
	private void initView() {
		// Outside scroll listeners must go through setMyScrollListener, because a later
		// setOnScrollListener call would replace this one and end the paging check.
		setOnScrollListener(this);
		setOnItemClickListener(this);
		footView = View.inflate(context, R.layout.footer, null);
	}

	/**
	 * @Title:setMyScrollListener
	 * @Description:给滚动条添加滚动的事件回调监听器
	 *
	 * @param:
	 *
	 * @return: void
	 * @throws
	 */
	public void setMyScrollListener(AbsListView.OnScrollListener l) {
		this.listener = l;
	}

	/**
	 * 
	 * @Title: addFooterView
	 * @Description: 添加脚部的进度view
	 * @param:
	 *
	 * @return: void
	 * @throws
	 */
	public void addFooterView() {
		// Skipped when any footer is already attached, so repeated setCurrentOffset calls with
		// offsets of 10 or more do not stack copies of footView.
		if (getFooterViewsCount() <= 0) {
			if (null == footView) {
				footView = (WaitView) View.inflate(context, R.layout.footer, null);
			}
			this.addFooterView(footView);
			// Tells the adapter to refresh so the list redraws with the footer row. mBaseAdater is
			// null until setAdapter runs, and in that case the refresh is skipped.
			if (null != mBaseAdater) {
				mBaseAdater.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @Title: clearFooterView
	 * @Description: 清除footerview
	 * @param:
	 * @return: void
	 * @throws
	 */
	public void clearFooterView() {
		this.removeFooterView(footView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE: {
			mFiling = false;
			break;
		}
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
			mFiling = true;
			break;
		}
		case OnScrollListener.SCROLL_STATE_FLING: {
			mFiling = true;
			break;
		}
		}
		if (null != listener) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the last visible position equals totalItemCount - 1, and that
		// count includes the footer row. With 20 items plus the footer, the check fires when
		// position 20, the footer, comes into view.
		if ((totalItemCount - 1) == getLastVisiblePosition() && mFiling) {
			// 滑动到最底部且当前页已满时，标记滑动状态以免重复刷新，并通知加载更多数据
			if (10 <= mCurrentOffset) {
				mFiling = false;
				if (null != mListViewListener) {
					mListViewListener.onNextPage();
				}
			}
		}
		if (null != listener) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * @Title:setCurrentOffset
	 * @Description: 设置当前偏移量
	 * @param:
	 * @return: void
	 * @throws
	 */
	public void setCurrentOffset(int offset) {
		// Example: a page that returned 10 rows passes 10, which keeps the footer and lets the
		// next scroll to the bottom load more. A page of 7 rows removes the footer, and onScroll
		// then stops calling onNextPage.
		mCurrentOffset = offset;
		if (10 <= mCurrentOffset) {
			isShowFoot = true;
			addFooterView();
		} else {
			clearFooterView();
		}
	}

	/**
	 * @Title:setAdapter
	 * @Description:设置列表的adapter
	 * @param:
	 * @return: void
	 * @throws
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Stored for the notifyDataSetChanged call in addFooterView. This cast requires the caller
		// to pass a BaseAdapter subclass.
		mBaseAdater = (BaseAdapter) adapter;
	}

	/**
	 * @Title:setOnNextPageListener
	 * @Description:绑定listview底部事件接口
	 * @param:
	 * @return: void
	 * @throws
	 */
	public void setOnNextPageListener(OnListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * @Title: setOnListViewItemListener
	 * @Description: 添加列表项点击事件
	 * @param: @param l
	 * @return: void
	 * @throws
	 */
	public void setOnListViewItemListener(OnListViewItemListener l) {
		mListViewItemListener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with 1 header, 1 footer and count 12, positions 1 to 10 are reported as 0 to 9,
		// while 0 (the header) and 11 (the footer) are ignored. Both listeners receive the same
		// adjusted position.
		int headerViewsCount = this.getHeaderViewsCount();
		int footerViewsCount = this.getFooterViewsCount();
		int count = this.getCount();
		if ((position >= headerViewsCount)
				&& (position < (count - footerViewsCount))) {
			int pos = position - headerViewsCount;
			if (null != mListViewListener) {
				mListViewListener.onItemClick(parent, view, pos, id);
			}
			if (null != mListViewItemListener) {
				mListViewItemListener.onItemClick(parent, view, pos, id);
			}
		}

	}

	/**
	 * @ClassName:OnListViewItemListener
	 * @Description: 点击列表项事件接口
	 */
	public interface OnListViewItemListener {
		// 需要子类去重写该方法去响应
		public void onItemClick(AdapterView<?> parent, View view, int pos,
								long id);
	}

	/**
	 * @ClassName:OnListViewListener
	 * @Description: 下滑到底部时分页加载更多数据事件接口
	 */
	public interface OnListViewListener {
		// 需要子类去重写该方法去响应
		public void onNextPage();

		// 添加列表项点击事件
		public void onItemClick(AdapterView<?> parent, View view, int pos,
								long id);
	}
}
