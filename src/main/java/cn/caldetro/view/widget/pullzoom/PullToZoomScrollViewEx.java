/*
 * Turns this ScrollView's one declared child into a vertical stack of a header container and that
 * child, so a zoom view placed in the header sits above the content. A downward drag that starts
 * at scroll position zero stretches the header by half the finger travel, taking the gesture from
 * the ScrollView and from the enclosing views. Releasing animates the extra height back to zero.
 * With parallax on, onScrollChanged shifts the header contents so they scroll at half speed.
 * Zooming can begin only after setZoomView and setHeaderViewSize with a positive height, because
 * canZoom checks both.
 */
package cn.caldetro.view.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.caldetro.view.widget.SlidingFinishLayout;

/**
 * ScrollView with a header on top of its content. The content is the one child given in the
 * layout; the header holds the zoom view (setZoomView) at the size set by setHeaderViewSize.
 * Pulling down while the page is at its top stretches the header, so the zoom view grows; on
 * release it springs back. With parallax on, the header scrolls at half speed.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

	// 手指移动距离与头部拉伸距离之比
	private static final float FRICTION = 2.0f;
	/**
	 * Length in milliseconds of the spring-back animation.
	 */
	private static final int RESET_DURATION = 200;

	private LinearLayout mRootContainer;
	private FrameLayout mHeaderContainer;
	private View mZoomView;
	private View mContentView;

	/**
	 * Header size as given to setHeaderViewSize. mHeaderHeight is the resting height that each
	 * stretch is added to.
	 */
	private int mHeaderWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeaderHeight = 0;

	private boolean mIsZoomEnabled = true;
	private boolean mIsParallax = true;
	/**
	 * True while the header is stretched beyond its resting height.
	 */
	private boolean mIsZooming = false;
	private boolean mIsHideHeader = false;
	/**
	 * Set once a zoom drag has started. mInitialMotionY is the y the stretch is measured from.
	 */
	private boolean mIsBeingDragged = false;
	private float mInitialMotionY;
	private int mTouchSlop;
	private ValueAnimator mResetAnimator;

	private SlidingFinishLayout mSlidingFinishLayout;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRootContainer = new LinearLayout(context);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		// Keeps the zoom view drawn inside the header's bounds as the header grows and shrinks.
		mHeaderContainer.setClipChildren(true);
		// The header is the first entry of the vertical stack, above the content added in
		// onFinishInflate.
		mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The child declared in the layout becomes the content below the header.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The declared child is moved out of the ScrollView and into the stack, so the root
		// container becomes the ScrollView's single child. With no declared child, only the header
		// is shown.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
			removeViewAt(0);
			mRootContainer.addView(mContentView);
		}
		addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderViewSize(int width, int height) {
		mHeaderWidth = width;
		mHeaderHeight = height;
		// The header's params were set in the constructor, so they exist even before the first
		// layout.
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	/**
	 * Replaces any previous zoom view. The new one goes in at index 0, so it draws beneath
	 * anything else added to the header.
	 */
	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		if (zoomView instanceof ImageView) {
			// 拉伸时图片居中放大
			((ImageView) zoomView).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setParallax(boolean isParallax) {
		mIsParallax = isParallax;
		if (!isParallax) {
			// Clears the shift left by onScrollChanged, since no later scroll will reset it once
			// parallax is off.
			mHeaderContainer.scrollTo(0, 0);
		}
	}

	public void setZoomEnabled(boolean isZoomEnabled) {
		mIsZoomEnabled = isZoomEnabled;
	}

	/**
	 * The page that slides to finish around this view: it must not take a pull that zooms.
	 */
	public void setSlidingFinishLayout(SlidingFinishLayout slidingFinishLayout) {
		mSlidingFinishLayout = slidingFinishLayout;
	}

	@Override
	public View getHeaderView() {
		return mHeaderContainer;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public boolean isZooming() {
		return mIsZooming;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return mIsZoomEnabled;
	}

	@Override
	public boolean isHideHeader() {
		return mIsHideHeader;
	}

	@Override
	public boolean isParallax() {
		return mIsParallax;
	}

	/**
	 * This build declares no styleable attributes for the view; everything is set from code.
	 */
	@Override
	public void handleStyledAttributes(TypedArray a) {
	}

	private boolean canZoom() {
		// Zoom starts only at the very top of the scroll range, and only when a zoom view and a
		// positive resting height exist.
		return mIsZoomEnabled && mZoomView != null && mHeaderHeight > 0 && getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A downward move past the slop at the top takes the gesture from the ScrollView;
				// otherwise ScrollView decides as usual.
				if (!mIsBeingDragged && canZoom() && ev.getY() - mInitialMotionY > mTouchSlop) {
					startDrag(ev);
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The drag can also start here, for gestures that reached onTouchEvent without
				// this view intercepting them.
				if (!mIsBeingDragged && canZoom() && ev.getY() - mInitialMotionY > mTouchSlop) {
					startDrag(ev);
				}
				if (mIsBeingDragged) {
					// startDrag reset mInitialMotionY to the current y, so the stretch grows from
					// zero. Example: 120 px of travel adds 60 px of height.
					float distance = ev.getY() - mInitialMotionY;
					if (distance >= 0) {
						pullHeader((int) (distance / FRICTION));
						return true;
					}
					// 推回原位后交给ScrollView滚动
					mIsBeingDragged = false;
					pullHeader(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ending a drag springs the header back. Returning true keeps the release away
				// from ScrollView's own handling.
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					smoothResetHeader();
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(MotionEvent ev) {
		mIsBeingDragged = true;
		mInitialMotionY = ev.getY();
		// Cancels a running spring-back so its updates do not fight the finger.
		if (mResetAnimator != null) {
			mResetAnimator.cancel();
		}
		// 缩放时不能右滑关闭页面
		ViewParent parent = mSlidingFinishLayout != null ? mSlidingFinishLayout : getParent();
		// Asks the sliding-finish layout, or the direct parent when none is set, not to intercept.
		// The direct parent is then asked as well.
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void pullHeader(int extra) {
		// Sets the header to its resting height plus extra and restores its width. An extra of
		// zero gives the resting size and clears the zooming flag.
		mIsZooming = extra > 0;
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.width = mHeaderWidth;
		lp.height = mHeaderHeight + extra;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void smoothResetHeader() {
		// Extra height shown now. For example, a 400 px header stretched to 460 gives 60, which
		// the animator counts down to 0 over 200 ms.
		int from = mHeaderContainer.getLayoutParams().height - mHeaderHeight;
		// When nothing is stretched, the resting size is set directly without animating.
		if (from <= 0) {
			pullHeader(0);
			return;
		}
		mResetAnimator = ValueAnimator.ofInt(from, 0);
		mResetAnimator.setDuration(RESET_DURATION);
		mResetAnimator.setInterpolator(new DecelerateInterpolator());
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pullHeader((Integer) animation.getAnimatedValue());
			}
		});
		mResetAnimator.start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIsParallax && mHeaderHeight > 0) {
			// 头部以一半的速度滚动
			int offset = Math.max(0, Math.min(t, mHeaderHeight));
			mHeaderContainer.scrollTo(0, -offset / 2);
		}
	}
}
