/*
 * Moves the whole page rightwards under the finger, then animates it out or back.
 * onInterceptTouchEvent follows each gesture from ACTION_DOWN and claims it once the horizontal
 * move passes the touch slop. onTouchEvent then shifts the parent with scrollTo using negative
 * offsets. On release a Scroller animates, and computeScroll steps the animation and calls the
 * listener when a slide-out ends. The three flags carry the gesture's state between these methods.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 右滑关闭界面的布局: a rightward swipe that starts on the touch view (setTouchView; anywhere in
 * the layout when none is set) drags the whole page to the right. Released past a third of the
 * width the page slides out and OnSildingFinishListener.onSildingFinish() is called, otherwise it
 * slides back. Vertical scrolling of the touch view keeps priority: once it scrolls, this layout
 * no longer takes the gesture.
 */
public class SlidingFinishLayout extends RelativeLayout {

	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}

	private OnSildingFinishListener mOnSildingFinishListener;
	private View mTouchView;
	private View mSlidingView;

	private Scroller mScroller;
	private int mTouchSlop;
	private int mViewWidth;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	/**
	 * mIsTracking means the gesture may still become a swipe, and mIsSliding means it has become
	 * one. mIsFinish means a slide-out has started, after which new gestures are not tracked.
	 */
	private boolean mIsSliding = false;
	private boolean mIsTracking = false;
	private boolean mIsFinish = false;

	public SlidingFinishLayout(Context context) {
		this(context, null);
	}

	public SlidingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		mOnSildingFinishListener = listener;
	}

	/**
	 * 设置触摸的View: the swipe is only taken when it starts inside this view.
	 */
	public void setTouchView(View touchView) {
		mTouchView = touchView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 滑动的是整个页面(父布局)
			mSlidingView = getParent() instanceof View ? (View) getParent() : this;
			mViewWidth = getWidth();
		}
	}

	private boolean isDownInTouchView(MotionEvent ev) {
		if (mTouchView == null) {
			return true;
		}
		Rect rect = new Rect();
		mTouchView.getGlobalVisibleRect(rect);
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				mLastX = mDownX;
				mIsSliding = false;
				mIsTracking = !mIsFinish && mScroller.isFinished() && isDownInTouchView(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsTracking && !mIsSliding) {
					float dx = ev.getRawX() - mDownX;
					float dy = Math.abs(ev.getRawY() - mDownY);
					// With a slop of 16, a move of 20 right and 5 down starts the slide; a move of
					// 20 down or 20 left stops tracking, leaving the gesture to the children.
					if (dx > mTouchSlop && dy < mTouchSlop) {
						mIsSliding = true;
						mLastX = ev.getRawX();
						return true;
					} else if (dy > mTouchSlop || dx < -mTouchSlop) {
						mIsTracking = false;
					}
				}
				break;
		}
		return mIsSliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsSliding) {
			// A down that no child consumed lands here. Returning true keeps the gesture's moves
			// coming, and they go through onInterceptTouchEvent below for the slop test.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mIsTracking) {
				super.onTouchEvent(ev);
				return true;
			}
			if (!mIsTracking || !onInterceptTouchEvent(ev)) {
				return super.onTouchEvent(ev);
			}
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				float x = ev.getRawX();
				// A finger moving right makes deltaX negative, which shifts the content right;
				// e.g. lastX 100 to x 130 gives deltaX -30.
				int deltaX = (int) (mLastX - x);
				mLastX = x;
				int scrollX = mSlidingView.getScrollX() + deltaX;
				// 只能向右滑
				mSlidingView.scrollTo(Math.min(0, scrollX), 0);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsSliding = false;
				mIsTracking = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& -mSlidingView.getScrollX() >= mViewWidth / 3) {
					scrollOut();
				} else {
					scrollOrigin();
				}
				return true;
		}
		return true;
	}

	private void scrollOut() {
		mIsFinish = true;
		int delta = mViewWidth + mSlidingView.getScrollX();
		// The scroll ends one pixel short of the full width. From scrollX -400 with width 900,
		// delta is 500 and dx is -499, ending at -899. The duration in milliseconds equals the
		// remaining distance.
		mScroller.startScroll(mSlidingView.getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
		postInvalidate();
	}

	private void scrollOrigin() {
		int delta = mSlidingView.getScrollX();
		mScroller.startScroll(delta, 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mSlidingView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			if (mScroller.isFinished() && mIsFinish) {
				if (mOnSildingFinishListener != null) {
					mOnSildingFinishListener.onSildingFinish();
				} else {
					// 没有监听时回到原位
					scrollOrigin();
					// Reset so that later gestures are tracked again.
					mIsFinish = false;
				}
			}
		}
	}
}
