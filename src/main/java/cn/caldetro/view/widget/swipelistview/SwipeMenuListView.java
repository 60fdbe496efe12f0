/*
 * Wraps the caller's adapter so each list row is a SwipeRowLayout whose content scrolls left to
 * uncover a strip of menu buttons. dispatchTouchEvent runs the swipe before the list sees the
 * event. A mostly horizontal move past the touch slop turns the gesture into a swipe: the list is
 * sent a cancel and the row follows the finger. On release the row settles open or shut, depending
 * on whether more than half the menu shows. mOpenedRow tracks the open row, so a later down
 * elsewhere closes it and swallows the rest of that gesture. getView closes and re-binds recycled
 * rows and builds a menu through the SwipeMenuCreator once for each new row view.
 */
package cn.caldetro.view.widget.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.List;

/**
 * DropDownListView whose rows can be swiped left to show the buttons of a SwipeMenu made by the
 * SwipeMenuCreator. A tap on a button calls OnMenuItemClickListener.onMenuItemClick(position,
 * menu, index) and closes the row. Only one row is open at a time; touching anywhere else closes
 * it. No swipe starts while the PullRefreshLayout given to setPullRefreshLayout shows its header.
 */
public class SwipeMenuListView extends DropDownListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Mode of the current gesture. REST lasts until a direction is decided, X is a row swipe, Y is
     * ordinary list handling, and EATEN is a gesture whose down only closed an open row.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    private static final int TOUCH_STATE_EATEN = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private PullRefreshLayout mPullRefreshLayout;

    private int mTouchSlop;
    private int mTouchState = TOUCH_STATE_REST;
    private float mDownX;
    private float mDownY;
    /**
     * Row scroll x when the swipe began, so a swipe on an open row continues from where the row
     * already is.
     */
    private int mStartOffset;
    private SwipeRowLayout mTouchRow;
    /**
     * The row left open by the last swipe, or null.
     */
    private SwipeRowLayout mOpenedRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setPullRefreshLayout(PullRefreshLayout pullRefreshLayout) {
        mPullRefreshLayout = pullRefreshLayout;
    }

    /**
     * The adapter must be a BaseAdapter, as for DropDownListView. Its rows are wrapped in swipe
     * rows.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter that is not a BaseAdapter throws ClassCastException at this cast.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter((BaseAdapter) adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = x;
                mDownY = y;
                mTouchState = TOUCH_STATE_REST;
                // Finds the row under the finger. getChildAt needs the index among visible
                // children, hence the first visible position is subtracted.
                int position = pointToPosition((int) x, (int) y);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = row instanceof SwipeRowLayout ? (SwipeRowLayout) row : null;
                // A down while a row is open closes that row, unless the down lands on its
                // uncovered buttons at the right edge. In that case, this down and the rest of the
                // gesture are consumed here.
                if (mOpenedRow != null && mOpenedRow.isOpen()) {
                    // 点在其他行或本行内容上: 只关闭已打开的菜单
                    boolean onOpenedMenu = mTouchRow == mOpenedRow
                            && x >= getWidth() - mOpenedRow.getMenuWidth();
                    if (!onOpenedMenu) {
                        mOpenedRow.smoothClose();
                        mOpenedRow = null;
                        mTouchState = TOUCH_STATE_EATEN;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == TOUCH_STATE_EATEN) {
                    return true;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (mTouchState == TOUCH_STATE_REST) {
                    // Example with a slop of 24: dx -40, dy 10 starts a swipe. dx -20, dy 30 marks
                    // a vertical gesture, so the list scrolls.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe()) {
                        mTouchState = TOUCH_STATE_X;
                        // An open 200 px row dragged right by 50 gets setSwipeOffset(200 - 50) =
                        // 150.
                        mStartOffset = mTouchRow.getScrollX();
                        // Stops an enclosing view from taking the horizontal gesture away.
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // 取消列表自身的点击/滚动处理
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // Leftward movement gives a negative dx, so subtracting it scrolls the row
                    // further open. setSwipeOffset clamps the result.
                    mTouchRow.setSwipeOffset(mStartOffset - (int) dx);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The state is read and reset first, so the next gesture starts at rest however
                // this one ended.
                int state = mTouchState;
                mTouchState = TOUCH_STATE_REST;
                if (state == TOUCH_STATE_EATEN) {
                    return true;
                }
                if (state == TOUCH_STATE_X) {
                    // With a 200 px menu, a scroll over 100 opens fully and anything else closes.
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        mTouchRow.smoothOpen();
                        mOpenedRow = mTouchRow;
                    } else {
                        mTouchRow.smoothClose();
                        if (mOpenedRow == mTouchRow) {
                            mOpenedRow = null;
                        }
                    }
                    // Keeping the UP from the list means no item click fires after a swipe.
                    return true;
                }
                break;
            }
        }
        // Vertical gestures, undecided ones and downs that close nothing go to normal ListView
        // handling; this includes taps on the buttons of an open row.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A swipe needs a row under the finger with a positive total menu width. It is refused while
     * the pull-refresh header is showing.
     */
    private boolean canSwipe() {
        return mTouchRow != null && mTouchRow.getMenuWidth() > 0
                && (mPullRefreshLayout == null || !mPullRefreshLayout.isHeaderViewVisible());
    }

    /**
     * Reports the position the row is bound to, then closes the row and forgets it if it was the
     * open one.
     */
    private void onMenuItemClick(SwipeRowLayout row, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        row.smoothClose();
        if (mOpenedRow == row) {
            mOpenedRow = null;
        }
    }

    /**
     * Wraps the caller's adapter: each row is a SwipeRowLayout holding the caller's row view and
     * the menu buttons to its right.
     */
    private class SwipeMenuAdapter extends BaseAdapter {

        private BaseAdapter mAdapter;

        SwipeMenuAdapter(BaseAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        /**
         * Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches the
         * list directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public void notifyDataSetChanged() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRowLayout row;
            // A recycled row is closed at once, and its content view is handed back to the
            // caller's adapter as convertView. The menu built for the row stays with it, so the
            // creator runs only for new rows.
            if (convertView instanceof SwipeRowLayout) {
                row = (SwipeRowLayout) convertView;
                row.closeNow();
                // The reference is dropped because this view now shows another item.
                if (mOpenedRow == row) {
                    mOpenedRow = null;
                }
                View content = mAdapter.getView(position, row.getContentView(), row);
                row.setContentView(content);
            } else {
                // Without a creator the menu is empty, the row's menu width is 0, and canSwipe
                // refuses swipes on it.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRowLayout(getContext(), menu);
                row.setContentView(mAdapter.getView(position, null, row));
            }
            // The position is set on each bind, so button clicks report the item the row currently
            // shows.
            row.setPosition(position);
            return row;
        }
    }

    /**
     * One list row: the content fills the width, the menu lies just right of it and comes into
     * view as the row scrolls left.
     */
    private class SwipeRowLayout extends ViewGroup {

        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mPosition;
        /**
         * Sum of the item widths, computed once in the constructor. It is also the largest scroll
         * x the row allows.
         */
        private int mMenuWidth;
        private Scroller mScroller;

        SwipeRowLayout(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mScroller = new Scroller(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Captured for each button so its click reports its own index in the menu.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                if (item.getBackground() != null) {
                    button.setBackgroundDrawable(item.getBackground());
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeRowLayout.this, index);
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        /**
         * Skips re-adding when the adapter returned the same view it was given. A new view is
         * detached from any other parent and inserted at index 0, before the menu.
         */
        void setContentView(View content) {
            if (content == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = content;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, 0);
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        boolean isOpen() {
            // Any leftward scroll counts as open, including a row that is partly swiped or still
            // animating.
            return getScrollX() > 0;
        }

        void setSwipeOffset(int offset) {
            mScroller.forceFinished(true);
            // For a 200 px menu, 250 becomes 200 and -30 becomes 0.
            scrollTo(Math.max(0, Math.min(mMenuWidth, offset)), 0);
        }

        void smoothOpen() {
            smoothScrollTo(mMenuWidth);
        }

        void smoothClose() {
            smoothScrollTo(0);
        }

        void closeNow() {
            mScroller.forceFinished(true);
            scrollTo(0, 0);
        }

        private void smoothScrollTo(int x) {
            mScroller.forceFinished(true);
            // Scrolls from the current x to the target over 250 ms; computeScroll applies each
            // step.
            mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
            postInvalidateOnAnimation();
        }

        @Override
        public void computeScroll() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContentView != null) {
                ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
                int childHeightSpec;
                // A fixed positive height in the content's params is used exactly. Otherwise the
                // content picks its own height with no limit, and the row takes that height.
                if (lp != null && lp.height > 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
                height = mContentView.getMeasuredHeight();
            }
            // The menu gets exactly its total width and the content's height, so the buttons fill
            // the row height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (mContentView != null) {
                mContentView.layout(0, 0, width, height);
            }
            // The menu sits just past the right edge and comes into view as the scroll x grows.
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}
