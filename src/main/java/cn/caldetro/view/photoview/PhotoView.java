/*
 * Draws a drawable through an image matrix built from two parts. A base matrix fits the picture,
 * centered, inside the padded view, and a supplementary matrix holds the user's zoom and pan;
 * their product is what is drawn. Touches go to a platform tap detector for double and single
 * taps, and to a private ScaleDragDetector that reports pinch, drag and fling back through
 * OnGestureListener. Each change to the supplementary matrix is followed by checkBoundsAndApply,
 * which centers or clamps the picture before it is drawn. Flings run frame by frame in
 * FlingRunnable on an OverScroller, and a new picture or a new view size resets the zoom.
 */
package cn.caldetro.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import cn.caldetro.view.photoview.gestures.GestureDetector;
import cn.caldetro.view.photoview.gestures.OnGestureListener;

/**
 * ImageView that shows its picture fitted to the view and lets the user zoom it by pinch
 * (1x to 3x) or double tap (1x, 2x, 3x in turn), drag it while zoomed, and fling it. While the
 * picture is not zoomed, or is dragged against an edge, a containing pager may take the swipe.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Fits the picture to the view; it is rebuilt only in updateBaseMatrix.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * The user's zoom and pan on top of the fit; getScale reads its scale, so 1 means not zoomed.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused buffer for the product of both matrices, so drawing allocates no Matrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array that getScale reads matrix values into.
	 */
	private final float[] mMatrixValues = new float[9];

	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mTapDetector;
	private FlingRunnable mFlingRunnable;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The MATRIX scale type makes ImageView draw through setImageMatrix, which all zoom and
		// pan here rely on.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Double tap cycles the zoom: below 2 goes to 2, from 2 to below 3 goes to
						// 3, and 3 or more goes back to 1; e.g. after a pinch to 2.5, a double tap
						// gives 3.
						float scale = getScale();
						float target;
						if (scale < MID_SCALE) {
							target = MID_SCALE;
						} else if (scale < MAX_SCALE) {
							target = MAX_SCALE;
						} else {
							target = MIN_SCALE;
						}
						setScale(target, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A confirmed single tap, one not followed by a second tap, counts as a
						// click on the view.
						return performClick();
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/**
	 * 图片适应控件居中显示, and any zoom is dropped.
	 */
	private void updateBaseMatrix() {
		if (mSuppMatrix == null) {
			// called from the ImageView constructor, before the fields are set
			return;
		}
		Drawable d = getDrawable();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, a drawable with no intrinsic size, or a view not yet laid out, the
		// base stays the identity and the picture is drawn at its own size at the top left.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly to fit, e.g. a 2000x1000 picture in a 1000x1000 view gets
			// scale 0.5 and is drawn 1000x500, 250 px from the top.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private Matrix getDrawMatrix() {
		// Base first and then supplementary, so zoom and pan act in view coordinates after the
		// fit.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void applyMatrix() {
		setImageMatrix(getDrawMatrix());
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's own bounds through the drawn matrix to find where the picture lies
		// in the view; the returned rect is a shared field that the next call overwrites.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private float getScale() {
		// sqrt(scaleX² + skewY²) is the length of the x axis, which equals the zoom for any
		// uniform scale, even a rotated one; it is read from the supplementary matrix alone, so it
		// is relative to the fitted size.
		mSuppMatrix.getValues(mMatrixValues);
		float scaleX = mMatrixValues[Matrix.MSCALE_X];
		float skewY = mMatrixValues[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
	}

	private void setScale(float scale, float focusX, float focusY) {
		cancelFling();
		// Scales by the ratio to the target, e.g. from 1.5 to 3 by a factor of 2, about the focus
		// point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkBoundsAndApply();
	}

	/**
	 * 图片小于控件时居中, 大于控件时不留空白边
	 */
	private void checkBoundsAndApply() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float deltaX = 0;
		float deltaY = 0;
		if (rect.height() <= viewHeight) {
			// A picture no taller than the view is centred, e.g. in a 1000-high view a 600-high
			// picture with top 100 moves by (1000-600)/2-100 = 100, so its top is at 200.
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		// The correction goes into the supplementary matrix, so it stays part of the pan.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no drawable, the view handles touches as a plain ImageView.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		ViewParent parent = getParent();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			cancelFling();
			// 放大时先由自己处理拖动
			if (parent != null) {
				// While zoomed, the parent is told not to intercept from the first touch, so the
				// drag reaches onDrag, which may hand the swipe back at an edge.
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
		}
		// Both detectors see every event, and this method consumes all of them while there is a
		// picture.
		mTapDetector.onTouchEvent(event);
		mScaleDragDetector.onTouchEvent(event);
		// A pinch can shrink the picture to about 0.5; on release it grows back to 1 about its own
		// centre.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getScale() < MIN_SCALE) {
			RectF rect = getDisplayRect();
			if (rect != null) {
				setScale(MIN_SCALE, rect.centerX(), rect.centerY());
			}
		}
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// During a pinch the moving focus is already part of the scale, so no separate pan is
		// applied.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkBoundsAndApply();
		// 未放大或已拖到左右边缘时, 交给外层(如ViewPager)处理横向滑动
		ViewParent parent = getParent();
		RectF rect = getDisplayRect();
		if (parent != null && rect != null) {
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// Lying within 1 px of an edge while the finger moves away from it counts as being at
			// that edge, e.g. left at 0 with dx 5 means the picture can go no further right, so
			// the parent may take the swipe.
			boolean atLeftEdge = rect.left >= -1 && dx >= 1;
			boolean atRightEdge = rect.right <= viewWidth + 1 && dx <= -1;
			if (getScale() <= MIN_SCALE || atLeftEdge || atRightEdge) {
				parent.requestDisallowInterceptTouchEvent(false);
			} else {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		// Cancelling the previous fling first means two flings never move the matrix at once.
		mFlingRunnable = new FlingRunnable(getContext());
		mFlingRunnable.fling((int) velocityX, (int) velocityY);
		// Runs on the next animation frame and reposts itself until the scroller ends.
		postOnAnimation(mFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Growing is allowed only below 3 and shrinking only above 0.5, e.g. at 3 a factor of 1.1
		// is ignored but 0.9 applies; one step may pass a limit, since 2.9 × 1.1 gives 3.19.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkBoundsAndApply();
		}
	}

	private void cancelFling() {
		if (mFlingRunnable != null) {
			mFlingRunnable.cancel();
			mFlingRunnable = null;
		}
	}

	/**
	 * Moves the zoomed picture after a fling until it stops or reaches its edges.
	 */
	private class FlingRunnable implements Runnable {

		private final OverScroller mScroller;
		private int mCurrentX;
		private int mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			// The scroll position is how far the picture's left and top lie beyond the view's
			// edges, e.g. a 2000-wide picture in a 1000-wide view with left at -300 starts at 300,
			// with a range of 0 to 1000.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX = 0;
			// A picture narrower or shorter than the view gets a range of zero on that axis, so it
			// cannot move along it.
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
			int minY = 0;
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
			mCurrentX = startX;
			mCurrentY = startY;
			// the velocities come in already reversed: a finger moving right lowers startX
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return;
			}
			// computeScrollOffset returns false once the fling is over, and the runnable then
			// stops reposting.
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// The picture moves by the change since the last frame, opposite to the scroll,
				// e.g. a scroll from 300 to 350 moves it 50 px left.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				// Clamping on each frame keeps the fling from carrying the picture past its edges.
				checkBoundsAndApply();
				mCurrentX = newX;
				mCurrentY = newY;
				postOnAnimation(this);
			}
		}
	}

	/**
	 * Turns touch events into scale, drag and fling calls.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		/**
		 * Movement shorter than this does not start a drag, so a tap does not pan.
		 */
		private final float mTouchSlop;
		/**
		 * A release slower than this ends without a fling.
		 */
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private boolean mIsDragging;
		private float mLastTouchX;
		private float mLastTouchY;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							if (Float.isNaN(factor) || Float.isInfinite(factor)) {
								return false;
							}
							if (mListener != null) {
								mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
							}
							return true;
						}
					});
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		/**
		 * Averages the x of the pointers still down; on POINTER_UP the lifting finger is left out,
		 * so the centre does not include a finger that is leaving.
		 */
		private float getActiveX(MotionEvent ev) {
			float sum = 0;
			int count = 0;
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i == skip) {
					continue;
				}
				sum += ev.getX(i);
				count++;
			}
			return sum / count;
		}

		private float getActiveY(MotionEvent ev) {
			float sum = 0;
			int count = 0;
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i == skip) {
					continue;
				}
				sum += ev.getY(i);
				count++;
			}
			return sum / count;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event before the drag logic does, so isScaling is
			// already current when onDrag runs for the same MOVE.
			mScaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(ev);
					mLastTouchX = getActiveX(ev);
					mLastTouchY = getActiveY(ev);
					mIsDragging = false;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					// 手指数变化时重新取中心点, 避免跳动
					mLastTouchX = getActiveX(ev);
					mLastTouchY = getActiveY(ev);
					break;
				case MotionEvent.ACTION_MOVE: {
					float x = getActiveX(ev);
					float y = getActiveY(ev);
					// The delta is measured from the last point that produced a drag, or from the
					// touch-down point before dragging starts.
					float dx = x - mLastTouchX;
					float dy = y - mLastTouchY;
					if (!mIsDragging) {
						// Once the slop is passed, the first drag delta covers the whole distance
						// from touch-down, so the picture catches up with the finger.
						mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
					}
					if (mIsDragging) {
						if (mListener != null) {
							mListener.onDrag(dx, dy);
						}
						mLastTouchX = x;
						mLastTouchY = y;
						if (mVelocityTracker != null) {
							mVelocityTracker.addMovement(ev);
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP:
					if (mIsDragging && mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
						// Units of 1000 give pixels per second, the unit of the minimum fling
						// velocity it is compared with.
						mVelocityTracker.computeCurrentVelocity(1000);
						float vx = mVelocityTracker.getXVelocity();
						float vy = mVelocityTracker.getYVelocity();
						if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity && mListener != null) {
							// The velocities are negated into scroll direction, which
							// FlingRunnable passes unchanged to OverScroller.
							mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
						}
					}
					// fall through
				case MotionEvent.ACTION_CANCEL:
					// UP falls through to this case, so the tracker is recycled and the drag state
					// is cleared after either ending.
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					mIsDragging = false;
					break;
			}
			return true;
		}
	}
}
