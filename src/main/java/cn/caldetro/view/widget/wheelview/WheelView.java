/*
 * Turns touches into a pixel offset plus an item index: the gesture detector feeds drags straight
 * into doScroll and starts a Scroller on flings, and computeScroll, run on each redraw, feeds the
 * Scroller's steps into doScroll too. doScroll keeps mScrollingOffset near zero by moving
 * mCurrentItem across whole items, and onDraw places the rows from those two values. On release,
 * or when a fling stops off alignment, justify animates the rest of the offset back to zero along
 * the same path. mLastScrollY must be zeroed before each Scroller run, because every run starts at
 * 0.
 */
package cn.caldetro.view.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: draws the adapter's items in a vertical column with the current item in the
 * middle, and scrolls between them by drag or fling. When the scrolling stops it settles on the
 * nearest item. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(px), set by the user of the wheel before it is laid out */
	public int TEXT_SIZE;

	/**
	 * The current item's dark color is used only while the offset is under half an item; otherwise
	 * every row is drawn grey.
	 */
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter mAdapter = null;
	private int mCurrentItem = 0;
	private boolean mIsCyclic = false;

	/** 当前滚动偏移(px), positive when the items have moved down */
	private int mScrollingOffset = 0;
	/**
	 * The Scroller's last Y that computeScroll has passed on, so only the difference since the
	 * previous frame goes into doScroll.
	 */
	private int mLastScrollY = 0;
	/**
	 * True from the first drag or fling until computeScroll or justify finds the offset back at
	 * zero; onDown stops the Scroller only while it is set.
	 */
	private boolean mIsScrollingPerformed = false;

	private Paint mTextPaint;
	private Paint mLinePaint;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Defaults to 15sp in pixels; the item height is twice this value.
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics());
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(LINE_COLOR);
		// One pixel at the least, and one density unit on denser screens.
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (mIsScrollingPerformed) {
					// A touch during a fling or settle freezes the wheel where it is, so the
					// finger takes over from that offset.
					mScroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mIsScrollingPerformed = true;
				// distanceY is the previous Y minus the current Y, so it is negated: a finger
				// moving down gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int itemHeight = getItemHeight();
				int maxY = Integer.MAX_VALUE;
				int minY = -maxY;
				if (!mIsCyclic && mAdapter != null) {
					// 限制在首尾条目之间
					maxY = mCurrentItem * itemHeight - mScrollingOffset;
					minY = -((mAdapter.getItemsCount() - 1 - mCurrentItem) * itemHeight + mScrollingOffset);
				}
				// The fling starts at Y 0, so the last Y restarts at 0 to keep the first delta
				// correct.
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
				mIsScrollingPerformed = true;
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// Only the offset is cleared; mCurrentItem keeps its value even if the new adapter has
		// fewer items.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (mIsCyclic) {
				// Cyclic indexes wrap: with 5 items, -1 becomes 4 and 7 becomes 2. Without cycling
				// an out-of-range index is ignored.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners hear only of real changes, so setting the same index again notifies no one.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, mCurrentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// TEXT_SIZE is public and may change after construction, so the paint takes it again
		// before measuring and drawing.
		mTextPaint.setTextSize(TEXT_SIZE);
		int maxTextWidth = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				String item = mAdapter.getItem(i);
				if (item != null) {
					maxTextWidth = Math.max(maxTextWidth, (int) mTextPaint.measureText(item));
				}
			}
		}
		// Width is the widest item's text plus one text size of margin on each side; height fits
		// VISIBLE_ITEMS rows.
		int width = resolveSize(maxTextWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;

		// 中间选中区域的上下分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);

		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mTextPaint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// ascent is negative, so this shift puts the text's vertical center on y rather than its
		// baseline.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// Rows drawn on each side of the middle: height 300 with item height 60 gives 300/60/2+1 =
		// 3, one more than fits, so a row sliding in is already drawn.
		int half = getHeight() / itemHeight / 2 + 1;
		int count = mAdapter.getItemsCount();
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mIsCyclic) {
				// Wraps negatives too: index -2 with 5 items gives ((-2%5)+5)%5 = 3.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + mScrollingOffset;
			mTextPaint.setColor(i == 0 && Math.abs(mScrollingOffset) < itemHeight / 2 ? CURRENT_TEXT_COLOR : ITEMS_TEXT_COLOR);
			canvas.drawText(text, centerX, y + baselineShift, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter, touches are still taken so they do not reach views behind, but nothing
		// moves.
		if (mAdapter == null) {
			return true;
		}
		// A release the detector does not handle, such as the end of a plain drag, settles at
		// once.
		if (!mGestureDetector.onTouchEvent(event)) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				justify();
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			// After a handled fling the Scroller is still running and computeScroll settles when
			// it ends, so justify here only once the Scroller has finished.
			justify();
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps an enclosing scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/**
	 * Moves the items by delta px and takes the item that crossed the middle as current.
	 */
	private void doScroll(int delta) {
		// Needs a non-null adapter; onTouchEvent returns before the detector when there is none.
		mScrollingOffset += delta;
		int itemHeight = getItemHeight();
		int total = mAdapter.getItemsCount();
		// A positive offset means items moved down, so an earlier item reaches the middle.
		int pos = mCurrentItem - itemsToMove(itemHeight);
		if (mIsCyclic && total > 0) {
			pos = ((pos % total) + total) % total;
			// The offset loses exactly the whole items moved, leaving the part within half an
			// item.
			mScrollingOffset -= itemsToMove(itemHeight) * itemHeight;
		} else {
			pos = Math.max(0, Math.min(total - 1, pos));
			// Only the items really moved are taken off, so at the ends the offset keeps growing
			// until the limits below cap it.
			mScrollingOffset -= (mCurrentItem - pos) * itemHeight;
			// 首尾条目最多越过中线半个条目
			if (pos == 0) {
				// Example: at item 0 with height 60, offset 50 gives itemsToMove 1, pos clamps to
				// 0, and the offset is capped at 30.
				mScrollingOffset = Math.min(mScrollingOffset, itemHeight / 2);
			}
			if (pos == total - 1) {
				mScrollingOffset = Math.max(mScrollingOffset, -itemHeight / 2);
			}
		}
		// Goes through setCurrentItem, so listeners are told during the scroll, not only when it
		// settles.
		setCurrentItem(pos);
		invalidate();
	}

	private int itemsToMove(int itemHeight) {
		// Rounds the offset to the nearest whole item, half away from zero: with height 60, offset
		// 35 gives (35+30)/60 = 1, 25 gives 0, and -35 gives (-35-30)/60 = -1.
		return (mScrollingOffset + (mScrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
	}

	/**
	 * 滚动结束后对齐到最近的条目
	 */
	private void justify() {
		mScroller.forceFinished(true);
		mLastScrollY = 0;
		if (mScrollingOffset != 0) {
			// Scrolls by the negated offset over 200 ms from Y 0; for offset 20 it runs to -20,
			// and computeScroll feeds those steps into doScroll until the offset reaches 0.
			mScroller.startScroll(0, 0, 0, -mScrollingOffset, 200);
			postInvalidateOnAnimation();
		} else {
			mIsScrollingPerformed = false;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int currY = mScroller.getCurrY();
			// getCurrY is measured from the run's start, so the step since the last frame is the
			// difference.
			int delta = currY - mLastScrollY;
			mLastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (mScroller.isFinished()) {
				if (mScrollingOffset != 0) {
					// A fling ending between items is followed by a settle; when that settle ends
					// with the offset at zero, the branch below clears the scrolling flag.
					justify();
				} else {
					mIsScrollingPerformed = false;
				}
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
