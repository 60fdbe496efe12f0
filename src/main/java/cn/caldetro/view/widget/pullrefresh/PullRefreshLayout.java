/*
 * Lays out a built-in header (spinner plus status text) directly above one scrolling child and
 * shifts both down by mOffset, so pulling the child past its top reveals the header. Touches are
 * taken over in onInterceptTouchEvent only when the child cannot scroll up any further.
 * onTouchEvent then turns finger travel into mOffset at half rate and switches the header text
 * between the pull and release prompts. Releasing at or past the header height starts a refresh,
 * which holds the header fully open until requestEnd animates it back. Offset animations run
 * through a Scroller stepped from computeScroll. setOffset moves the views between layouts, and
 * onLayout places them from the same mOffset.
 */
package cn.caldetro.view.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;

/**
 * 下拉刷新容器: wraps one scrolling child (a list or a scroll view) given in the layout. Pulling the
 * child down while it is at its top shows a header above it; releasing past the header height
 * calls OnRefreshListener.onRefresh() and keeps the header shown until requestEnd() (the end of
 * the request it was given to as status listener) hides it again.
 */
public class PullRefreshLayout extends ViewGroup implements AbstractVolleyController.IVolleyRequestStatusListener {

	/**
	 * 下拉刷新回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Header states. updateState rewrites the header views only when the state actually changes.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	// 拖动距离与头部移动距离之比
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Length in milliseconds of each offset animation started by animateOffsetTo.
	 */
	private static final int ANIM_DURATION = 300;

	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	/**
	 * Header height in pixels, converted from 56dp in the constructor. It is both the header's
	 * fixed size and the pull distance needed to trigger a refresh.
	 */
	private int mHeaderHeight;

	/**
	 * The scrolling content: the first child that is not the header. ensureTarget finds it lazily
	 * because the header is added in the constructor, before any child from the layout.
	 */
	private View mTarget;

	private OnRefreshListener mListener;

	// 内容当前下移的距离
	private int mOffset = 0;
	private int mState = STATE_PULL;
	/**
	 * Set from startRefresh until requestEnd. While it is set, touch handling is off and the
	 * header stays open.
	 */
	private boolean mRefreshing = false;

	private boolean mIsBeingDragged = false;
	/**
	 * mInitialDownY is where the finger went down. mInitialMotionY is the point the drag is
	 * measured from; it is set one touch slop further on, so the header does not jump by the slop
	 * when the drag begins.
	 */
	private float mInitialDownY;
	private float mInitialMotionY;
	private int mTouchSlop;

	private Scroller mScroller;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		// On a density of 3.0 this is 168 pixels, so the spinner below is 84 pixels square.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				getResources().getDisplayMetrics());
		initHeaderView(context);
	}

	private void initHeaderView(Context context) {
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		// The spinner is half the header height, with a right margin of half its own size between
		// it and the text.
		int progressSize = mHeaderHeight / 2;
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setIndeterminate(true);
		// The spinner stays hidden until the refreshing state makes it visible.
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
		progressParams.rightMargin = progressSize / 2;
		mHeaderView.addView(mHeaderProgress, progressParams);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.parseColor("#888888"));
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setText("下拉刷新");
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// Added as child 0 here, before any child declared in the layout, which is why
		// ensureTarget skips it by identity.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 网络请求结束: 收起刷新头部
	 */
	@Override
	public void requestEnd() {
		// Hides the header if a refresh is running, or if an offset is left over while no finger
		// is dragging. A header the user is still pulling is left alone.
		if (mRefreshing || (!mIsBeingDragged && mOffset > 0)) {
			// Cleared before animating, so computeScroll can reset the header text once the offset
			// reaches zero.
			mRefreshing = false;
			animateOffsetTo(0);
		}
	}

	/**
	 * @return 刷新头部是否正在显示（下拉中或刷新中）
	 */
	public boolean isHeaderViewVisible() {
		// SwipeMenuListView reads this to block row swipes while the header is showing.
		return mRefreshing || mOffset > 0;
	}

	/**
	 * 模拟下拉到底: 内容回到顶部, 头部以刷新状态显示, 并通知刷新。
	 */
	public void emulatorScrollToBottom() {
		// ensureTarget is called first because this may run before the first measure has found the
		// content.
		ensureTarget();
		if (mTarget instanceof AbsListView) {
			((AbsListView) mTarget).setSelection(0);
		} else if (mTarget != null) {
			mTarget.scrollTo(0, 0);
		}
		// The header animates open in the refreshing state whether or not the content had to be
		// moved to its top.
		startRefresh();
	}

	private void startRefresh() {
		// The listener fires only on the transition into refreshing. A call made while a refresh
		// is already running re-opens the header without a second onRefresh.
		boolean wasRefreshing = mRefreshing;
		mRefreshing = true;
		updateState(STATE_REFRESHING);
		animateOffsetTo(mHeaderHeight);
		if (!wasRefreshing && mListener != null) {
			mListener.onRefresh();
		}
	}

	private void ensureTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != mHeaderView) {
					mTarget = child;
					break;
				}
			}
		}
	}

	/**
	 * Direction -1 asks whether the content can still scroll toward its top; if it can, the
	 * gesture belongs to the child.
	 */
	private boolean canChildScrollUp() {
		return mTarget != null && mTarget.canScrollVertically(-1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size in the spec whatever its mode, so wrap_content behaves like
		// match_parent. The content fills the padded area exactly.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		ensureTarget();
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();
		if (mTarget != null) {
			mTarget.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		}
		// The header gets the same width as the content and a fixed height of mHeaderHeight.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureTarget();
		int left = getPaddingLeft();
		// Both children are placed from mOffset, so a relayout keeps the current pull position.
		// The header's bottom edge meets the content's top, so at offset 0 it lies above the
		// content area.
		int top = getPaddingTop() + mOffset;
		if (mTarget != null) {
			mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
		}
		mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		// No interception during a refresh, without a target, or while the child can still scroll
		// up, so ordinary scrolling stays with the child.
		if (!isEnabled() || mRefreshing || mTarget == null || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mIsBeingDragged = false;
				mInitialDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mInitialDownY;
				// Only a downward move beyond the touch slop starts a drag; upward moves do not
				// intercept.
				if (dy > mTouchSlop && !mIsBeingDragged) {
					mIsBeingDragged = true;
					// Measuring from the down point plus the slop makes the offset start at zero
					// instead of at the slop distance.
					mInitialMotionY = mInitialDownY + mTouchSlop;
					// Stops a running offset animation so it does not fight the finger.
					mScroller.forceFinished(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns false while refreshing, so touches reaching this layout during a refresh are not
		// consumed.
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialDownY = ev.getY();
				mInitialMotionY = mInitialDownY;
				// Claiming DOWN keeps the rest of the gesture coming here when no child consumed
				// it.
				return true;
			case MotionEvent.ACTION_MOVE: {
				if (!mIsBeingDragged) {
					if (ev.getY() - mInitialDownY > mTouchSlop) {
						mIsBeingDragged = true;
						mInitialMotionY = mInitialDownY + mTouchSlop;
					} else {
						return true;
					}
				}
				// Example: a finger 300 px past mInitialMotionY gives an offset of 150. With a 168
				// px header that is still the pull state; 336 px of travel reaches release.
				int offset = (int) ((ev.getY() - mInitialMotionY) * DRAG_RATE);
				// Clamped at zero, so dragging back above the start point cannot move the content
				// up.
				setOffset(Math.max(0, offset));
				updateState(mOffset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Only UP at or past the header height refreshes. CANCEL or a short pull
					// animates back to zero.
					if (mOffset >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						startRefresh();
					} else {
						animateOffsetTo(0);
					}
				}
				return true;
		}
		return true;
	}

	private void updateState(int state) {
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
			case STATE_PULL:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("下拉刷新");
				break;
			case STATE_RELEASE:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderText.setText("松开立即刷新");
				break;
			case STATE_REFRESHING:
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderText.setText("正在刷新...");
				break;
		}
	}

	/**
	 * Moves both views by the difference instead of requesting layout, which keeps each drag or
	 * animation step cheap.
	 */
	private void setOffset(int offset) {
		if (offset != mOffset) {
			int delta = offset - mOffset;
			mOffset = offset;
			if (mTarget != null) {
				mTarget.offsetTopAndBottom(delta);
			}
			mHeaderView.offsetTopAndBottom(delta);
			invalidate();
		}
	}

	/**
	 * Cancels any animation in flight and runs the Scroller's y from the current offset to target.
	 * For example, from 168 to 0 the delta is -168 over 300 ms.
	 */
	private void animateOffsetTo(int target) {
		mScroller.forceFinished(true);
		mScroller.startScroll(0, mOffset, 0, target - mOffset, ANIM_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its current y as the offset and schedules
		// the next frame.
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrY());
			// Once the animation settles at zero with no refresh running, the header text returns
			// to the pull prompt.
			if (mScroller.isFinished() && mOffset == 0 && !mRefreshing) {
				updateState(STATE_PULL);
			}
			postInvalidateOnAnimation();
		} else if (mOffset == 0 && !mRefreshing && !mIsBeingDragged) {
			updateState(STATE_PULL);
		}
	}
}
