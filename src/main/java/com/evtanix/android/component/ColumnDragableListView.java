/*
 * A ListView whose rows have a fixed part and a horizontally scrollable part, and which keeps
 * every visible row, an optional header and any registered outside views at one shared horizontal
 * offset. onTouchEvent tells horizontal drags apart from vertical scrolling and long presses, and
 * moves all scrollable views directly through itemScrollBy while the finger moves. On release it
 * either flings or snaps to a column boundary through a Scroller, and computeScroll then feeds
 * Scroller positions into computeItemsScroll and refreshes the header arrows. The current offset
 * is read back from the first visible ScrollableListItem child; without one, widths and offsets
 * read as zero or null and snapping does nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatUtils;

/**
 * 包含了可横向滑动的列表项的ListView，列表项包含公共信息和滑动信息
 */
public class ColumnDragableListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drives both flings and column snaps; its X is copied to every scrollable view in
     * computeItemsScroll. Its Y stays 0 because every startScroll and fling here passes 0 for Y.
     */
    public Scroller mScroller;
    /**
     * Pixels per second, because ACTION_UP asks VelocityTracker for units of 1000 ms; a slower
     * release snaps, a faster one flings.
     */
    public static final int SNAP_VELOCITY = 500;
    /**
     * Also used as the "no row" value for mMotionPosition, which pointToPosition sets to -1 when
     * the touch misses every row.
     */
    public static final int INVALID_COLUMN = -1;
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    
    public static final int POP_UNSET = 0;
    public static final int POP_ENABLE = 1;
    public static final int POP_DISABLE = 2;

    public boolean isCanScrollY = true;
    /**
     * Set on every horizontal ACTION_MOVE, read by the snap methods to choose which edge to align,
     * and reset to DIRECTION_NONE by snapToColumn. Because of that reset, the repeated
     * snapToColumnDestination calls from an idle computeScroll do nothing until the next drag.
     */
    public int mDirection; // 滚动状态：向左or向右
    /**
     * Target column written by snapToColumn and consumed by computeScroll once the Scroller has
     * finished.
     */
    public int mNextColumn = INVALID_COLUMN;
    public int mCurrentColumn;
    public VelocityTracker mVelocityTracker;
    public Paint mPaint;
    public int mTouchSlop;
    public HexinItemLongClickListener mOnHexinItemLongClickListener;
    /**
     * Views outside the list that are scrolled to the same X as the rows; filled by
     * addScrollableListItems.
     */
    public List<ScrollableListItem> scrollableListItems;
    public ScrollableListItem listHeader;
    /**
     * Adapter position under the last ACTION_DOWN, used by the long-click callback to find the
     * row.
     */
    public int mMotionPosition = -1;
    public LongClickRunnable mViewLongClickCallback;
    public boolean mIsLongPressStates = false;
    public boolean mIsDragging;
    public float mLastMotionX;
    /**
     * Last X offset applied by computeItemsScroll or itemScrollBy; getMoveItemScrollX reads the
     * live offset from a child instead.
     */
    public int mLastScrollX = 0;
    /**
     * Set once the finger moves beyond the touch slop on either axis, so the pending long press is
     * cancelled only once per gesture.
     */
    public boolean mLongClickAbort = false;
    /**
     * True once the long-click listener handled the press; from then on drags are ignored and
     * super.onTouchEvent is skipped until the next ACTION_DOWN.
     */
    public boolean mHasPerformedLongPress;
    /**
     * When true, onTouchEvent consumes every event and does nothing else.
     */
    public boolean mLocked;
    public boolean canSwipeLeft = false; // 可以向左滑动
    public boolean canSwipeRight = true; // 可以向右滑动
    public boolean isDragToLeft = false; // 左滑动
    public boolean isDragToRight = false; // 右滑动
    
    public float mLastMotionDownX;
    public float mLastMotionDownY;

    //便利贴相关
    public int popState;
    public boolean enableFastScroll;
    public int popTipItemCount;
    //上次滑动时的首个可见位置
    public int beforeScrollFirstPosition;
    //上次滑动时的Y距离
    public float beforeScrollY;
    //便利贴刷新的间隔
    public int popTipInterval;
    
    // 触控监听接口
    public interface DragableListViewTouchListener {
        public void onTouch(MotionEvent ev);
    }

    /**
     * Created lazily by setDragableListViewTouchListener; each listener sees every event before it
     * is handled, unless mLocked is set.
     */
    public List<DragableListViewTouchListener> dragableListViewTouchListeners;

    public ColumnDragableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        initData();
    }

    public ColumnDragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initData();
    }

    public ColumnDragableListView(Context context) {
        super(context);
        initAttrs(context, null);
        initData();
    }

    /**
     * Reads indices 0, 1 and 2 of the styleable array with defaults false, 1500 and 1. The
     * constructors call it before initData so that setFastScrollEnabled sees the attribute value;
     * with no AttributeSet the fields keep the Java defaults false and 0.
     */
    private void initAttrs(Context context, AttributeSet attrs){
        if(context != null && attrs!=null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColumnDragableListView);
            enableFastScroll = array.getBoolean(0, false);
            popTipInterval = array.getInteger(1, 1500);
            popTipItemCount = array.getInteger(2, 1);
            array.recycle();
        }
    }
    
    /**
     * Runs once in each constructor and again in onFinishInflate, so after inflation the Scroller
     * and Paint are replaced and the column and scroll-tracking fields are reset.
     */
    private void initData() {
        mScroller = new Scroller(getContext());
        mCurrentColumn = 0;
        mPaint = new Paint();
        mPaint.setDither(false);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setChoiceMode(CHOICE_MODE_SINGLE);
        setFastScrollEnabled(enableFastScroll);
        beforeScrollFirstPosition = -1;
        beforeScrollY = -1;
    }

    /**
     * Remaining distance the first visible ScrollableListItem can still move toward larger X;
     * ACTION_MOVE uses it as the upper clamp for a drag step.
     */
    public int getAvailableToScroll() {
        int count = getChildCount();
        ScrollableListItem scrollItem = null;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollableListItem) {
                scrollItem = (ScrollableListItem) view;
                break;
            }
        }

        if (scrollItem != null) {
            return scrollItem.availableToScroll();
        }
        return 0;
    }

    /**
     * Like the other width getters, this asks the first visible ScrollableListItem child and gives
     * 0 when none is visible or it has no scrollable view.
     */
    private int getColumnWidth() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getColumnWidth();
        } else {
            return 0;
        }
    }

    /**
     * Per-column widths with fixed columns first, so scrollable column i is at index getFixCount()
     * + i. A null result makes the snap code fall back to the single uniform width from
     * getColumnWidth.
     */
    private int[] getColumnWidths() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getColumnWidths();
        } else {
            return null;
        }
    }

    private int getFixCount() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getFixCount();
        } else {
            return 0;
        }
    }

    private int getScrollColumnCount() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getScrollColumnCount();
        } else {
            return 0;
        }
    }

    private ScrollableListItem findScrollableListItem() {
        ScrollableListItem scrollItem = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollableListItem) {
                scrollItem = (ScrollableListItem) view;
                break;
            }
        }
        return scrollItem;
    }

    private int getScrollItemWidth() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getScrollItemWidth();
        } else {
            return 0;
        }
    }

    /**
     * Width left for scrollable content: the list's width minus the left edge of the scrollable
     * view inside the row.
     */
    private int getScrollableViewPort() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return getWidth() - scrollItem.getScrollableView().getLeft();
        } else {
            return 0;
        }
    }

    private int getTotalToScroll() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.totalToScroll();
        } else {
            return 0;
        }
    }

    /**
     * Width of the scrollable view itself, used by left snaps to turn the left-edge offset into a
     * right-edge position. Unlike the sibling getters, it does not check getScrollableView for
     * null.
     */
    private int getVisiableForScroll() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ScrollableListItem) {
                ScrollableListItem scrollItem = (ScrollableListItem) view;
                return scrollItem.getScrollableView().getWidth();
            }
        }
        return 0;
    }

    /**
     * Null and duplicate registrations are ignored.
     */
    public void addScrollableListItems(ScrollableListItem scrollableListItem) {
        if (scrollableListItem == null) {
            return;
        }
        if (scrollableListItems == null) {
            scrollableListItems = new ArrayList<ScrollableListItem>();
        }
        if (!scrollableListItems.contains(scrollableListItem)) {
            scrollableListItems.add(scrollableListItem);
        }
    }

    /**
     * Applies the Scroller's current position to the header (keeping its own Y), each visible
     * scrollable row (X and Y, where Y is always 0 from the Scroller) and each registered outside
     * view, then records X in mLastScrollX.
     */
    public void computeItemsScroll() {
        if (mScroller != null) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            // ColumnDragableListView表头单独处理
            if (listHeader != null) {
                View view = listHeader.getScrollableView();
                view.scrollTo(x, view.getScrollY());
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof ScrollableListItem) {
                    ScrollableListItem scrollItem = (ScrollableListItem) view;
                    View scrollableView = scrollItem.getScrollableView();
                    scrollableView.scrollTo(x, y);
                }
            }

            // 处理ListView Item外面的控件
            scrollScrollableListItems(x);
            mLastScrollX = x;
            postInvalidate();
        }
    }

    /**
     * Rows reuse their views as they recycle, so outside views have to be scrolled separately from
     * the children loop.
     */
    private void scrollScrollableListItems(int x) {
        if (scrollableListItems != null) {
            View view = null;
            for (ScrollableListItem sliItem : scrollableListItems) {
                view = sliItem.getScrollableView();
                if (view != null) {
                    view.scrollTo(x, view.getScrollY());
                }
            }
        }
    }

    /**
     * At offset 0 only canSwipeRight is set; when the header reports nothing left to scroll only
     * canSwipeLeft is set; in between both are set. The header is read only when mLastScrollX is
     * not 0, so it must be set in that case.
     */
    private void setSlideableState() {
        if (mLastScrollX == 0) {
            canSwipeRight = true;
            canSwipeLeft = false;
        } else if (listHeader.availableToScroll() == 0) {
            canSwipeLeft = true;
            canSwipeRight = false;
        } else {
            canSwipeLeft = true;
            canSwipeRight = true;
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its position into every view. Once it is idle
        // and no drag is active, it tries a snap, which acts only when a drag direction is still
        // pending.
        if (mScroller == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            computeItemsScroll();
        } else {
            if (!mIsDragging) {
                // 不滑动的时候，吸附的方向
                snapToColumnDestination();
            }
            if (mNextColumn != INVALID_COLUMN) {
                // This clamps against the scrollable column count. An idle Scroller
                // causes this to run on every computeScroll.
                int column = Math.max(0,
                        Math.min(mNextColumn, getScrollColumnCount() - 1));
                if (mCurrentColumn != column) {
                    mCurrentColumn = column;
                }
                mNextColumn = INVALID_COLUMN;
                // Animated moves turn the row drawing cache on, and it is turned off here once the
                // target column is settled.
                clearChildrenCache();
            }
        }
        checkArrow();
    }

    /**
     * Each header-like view shows its right arrow only while the rows sit at offset 0 and the
     * total scroll range is at least one column width of that view. For example, a range of 250
     * with a column width of 100 shows the arrow at offset 0 and hides it at any offset above 0.
     */
    private void checkArrow() {
        if (this.listHeader instanceof DragableListViewItemExt) {
            DragableListViewItemExt listHeaderView = (DragableListViewItemExt) this.listHeader;
            if (getMoveItemScrollX() <= 0 && getTotalToScroll() >= listHeaderView.getColumnWidth()) {
                listHeaderView.setRightArrowVisiable(true);
            } else {
                listHeaderView.setRightArrowVisiable(false);
            }
        }
        if (scrollableListItems != null) {
            for (ScrollableListItem sliItem : scrollableListItems) {
                if (sliItem instanceof DragableListViewItemExt) {
                    DragableListViewItemExt listHeaderItemView = (DragableListViewItemExt) sliItem;

                    if (getMoveItemScrollX() <= 0
                            && getTotalToScroll() >= listHeaderItemView.getColumnWidth()) {
                        listHeaderItemView.setRightArrowVisiable(true);
                    } else {
                        listHeaderItemView.setRightArrowVisiable(false);
                    }
                }
            }
        }
    }

    /**
     * Every child must be a ViewGroup, or the cast throws ClassCastException; the same holds for
     * clearChildrenCache.
     */
    private void enableChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(true);
        }
    }

    public void clearChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(false);
        }
    }

    /**
     * Turns a column index into a target X and animates to it over 2 ms per pixel. For a right
     * snap, X is the sum of the widths of the scrollable columns before the target, so the
     * column's left edge meets the viewport's left edge. For a left snap, one more column is
     * summed and the visible width is subtracted, so that column's right edge meets the viewport's
     * right edge. With widths [80,100,100,100], one fixed column, offset 30 and visible width 250,
     * a left snap to column 2 gives newX 300 and dx 300-30-250 = 20, taking 40 ms.
     */
    private void snapToColumn(int whichColumn) {
        enableChildrenCache();
        // Constrain column within valid range
        whichColumn = Math.max(0, Math.min(whichColumn,
                getScrollColumnCount() - 1));
        mNextColumn = whichColumn;
        int newX = 0;
        int[] columnWidth = getColumnWidths();
        if (columnWidth != null) {
            // The clamp above runs before this increment, so a left snap to the last column sums
            // every scrollable width.
            if (mDirection == DIRECTION_LEFT) {
                whichColumn += 1;
            }
            for (int i = 0; i < whichColumn; i++) {
                newX += columnWidth[getFixCount() + i];
            }
        } else {
            int itemWidth = getColumnWidth();
            newX = whichColumn * itemWidth;
            if (mDirection == DIRECTION_LEFT) {
                newX = (whichColumn + 1) * itemWidth;
            }
        }
        int dx = newX - getMoveItemScrollX();
        if (mDirection == DIRECTION_LEFT) {
            dx = newX - getMoveItemScrollX() - getVisiableForScroll();
        } else if (mDirection == DIRECTION_RIGHT) {
            dx = newX - getMoveItemScrollX();
        }

        // Clearing the direction here ends the pending snap, so later idle computeScroll calls do
        // not start it again.
        mDirection = DIRECTION_NONE;
        mScroller.startScroll(getMoveItemScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    /**
     * Picks the nearest column boundary from the live offset and the drag direction, then hands it
     * to snapToColumn. For a right drag it walks scrollable widths down from the left-edge offset;
     * for a left drag it uses the right edge, which is the offset plus the visible width.
     */
    private void snapToColumnDestination() {
        int columnWidth = getColumnWidth();
        if (columnWidth > 0) {
            if (!isCanScrollAble()) {
                return;
            }
            final int[] widthArray = getColumnWidths();
            if (widthArray != null) {
                if (mDirection == DIRECTION_LEFT) {
                    // 窗口移动
                    final int scrollColumnCount = getScrollColumnCount();
                    final int fixCount = getFixCount();
                    int scrollX = getMoveItemScrollX() + getVisiableForScroll();
                    int columnWidthOffset = 0;
                    int whichColumn = 0;
                    for (int i = 0; i < scrollColumnCount; i++) {
                        scrollX -= widthArray[i + fixCount];
                        // A positive remainder means the edge lies past the end of column i, so
                        // the loop goes on to the next column.
                        if (scrollX > 0) {
                            continue;
                        } else {
                            // Shows how much of column i still lies beyond the edge. If less than
                            // half is left, the snap moves past column i instead of back to it.
                            columnWidthOffset = -scrollX;
                            whichColumn = i - 1;
                            if (columnWidthOffset < widthArray[i + fixCount] / 2) {
                                whichColumn++;
                            }
                            break;
                        }
                    }
                    snapToColumn(whichColumn);
                } else if (mDirection == DIRECTION_RIGHT) {
                    final int scrollColumnCount = getScrollColumnCount();
                    final int fixCount = getFixCount();
                    int scrollX = getMoveItemScrollX();
                    int columnWidthOffset = 0;
                    int whichColumn = 0;
                    for (int i = 0; i < scrollColumnCount; i++) {
                        scrollX -= widthArray[i + fixCount];
                        if (scrollX > 0) {
                            continue;
                        } else {
                            columnWidthOffset = -scrollX;
                            // Example with scroll widths of 100: an offset of 130 leaves 70 after
                            // column 1, which is not below 50, so the snap stays at column 1 (X
                            // 100). An offset of 170 leaves 30, which moves the snap to column 2
                            // (X 200).
                            whichColumn = i;
                            if (columnWidthOffset < widthArray[i + fixCount] / 2) {
                                whichColumn++;
                            }
                            break;
                        }
                    }
                    snapToColumn(whichColumn);
                }
            } else {
                if (mDirection == DIRECTION_LEFT) {
                    // Rounds the right-edge position to the nearest boundary and subtracts 1,
                    // because snapToColumn adds one column back for left snaps. With width 100,
                    // offset 30 and visible width 250: (30+250+50)/100 = 3, which becomes 2 here
                    // and newX 300 there.
                    final int whichColumn = (getMoveItemScrollX() + getVisiableForScroll() + columnWidth / 2)
                            / columnWidth;
                    snapToColumn(whichColumn - 1);
                    StatUtils.recordPageBehavior(10, "movetoleft");
                } else if (mDirection == DIRECTION_RIGHT) {
                    // Rounds the left-edge offset to the nearest column; an offset of 130 with
                    // width 100 gives (130+50)/100 = 1, so X 100.
                    final int whichColumn = (getMoveItemScrollX() + columnWidth / 2) / columnWidth;
                    snapToColumn(whichColumn);
                    StatUtils.recordPageBehavior(9, "movetoright");
                }
            }

        }
    }

    /**
     * Stops any running snap or fling at its current position without a final computeItemsScroll
     * step.
     */
    public void finishScroll() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
    }

    public int getItemScrollX() {
        return mLastScrollX;
    }

    public ScrollableListItem getListHeader() {
        return listHeader;
    }

    /**
     * The live horizontal offset, read from the first visible ScrollableListItem's scrollable view
     * rather than from mLastScrollX; it is 0 when no such child is visible.
     */
    public int getMoveItemScrollX() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.getScrollableView().getScrollX();
        } else {
            return 0;
        }
    }

    /**
     * Defaults to true when no scrollable row is visible.
     */
    public boolean isCanScrollAble() {
        ScrollableListItem scrollItem = findScrollableListItem();
        if (scrollItem != null && scrollItem.getScrollableView() != null) {
            return scrollItem.isCanScrollAble();
        }
        return true;
    }

    /**
     * The X range runs from 0 to getTotalToScroll(), so a fling can never move past either end of
     * the content.
     */
    @Override
    public void fling(int velocityX) {
        enableChildrenCache();
        mScroller.fling(getMoveItemScrollX(), 0, velocityX, 0, 0,
                getTotalToScroll(), 0, 0);
        invalidate();
    }

    public boolean isCanSwipeLeft() {
        return canSwipeLeft;
    }

    public boolean isCanSwipeRight() {
        return canSwipeRight;
    }

    public boolean isViewPressed() {
        return mIsLongPressStates;
    }

    /**
     * Moves all scrollable views at once without animation to the live offset plus x. Callers
     * clamp x so the result stays inside the scroll range.
     */
    public void itemScrollBy(int x, int y) {
        mLastScrollX = getMoveItemScrollX() + x;
        View view = null;
        // ColumnDragableListView表头单独处理
        if (listHeader != null) {
            view = listHeader.getScrollableView();
            view.scrollTo(mLastScrollX, view.getScrollY());
        }

        // Items单独处理
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View cview = getChildAt(i);
            if (cview instanceof ScrollableListItem) {
                ScrollableListItem scrollItem = (ScrollableListItem) cview;
                view = scrollItem.getScrollableView();
                if (view != null) {
                    view.scrollTo(mLastScrollX, view.getScrollY());
                }
            }
        }

        scrollScrollableListItems(mLastScrollX);
        postInvalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initData();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When vertical scrolling is off, a huge AT_MOST height makes ListView measure every item
        // so it can be laid out at full height inside a scrolling parent. The shift by 2 keeps the
        // size clear of the two mode bits in a MeasureSpec.
        if (isCanScrollY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a wider list can expose space beyond the content's right end, so only then is the
        // offset pulled back.
        if (w > oldw) {
            snapToWindowDestination();
        }
    }

    /**
     * Turns the touched adapter position into a child index by subtracting the first visible
     * position. When the listener handles the event, the press state is cleared and the pending
     * callback removed.
     */
    private boolean performHexinLongClick() {
        if (mOnHexinItemLongClickListener != null
                && mMotionPosition != INVALID_COLUMN) {
            View child = getChildAt(mMotionPosition - getFirstVisiblePosition());
            if (child != null) {
                boolean handled = mOnHexinItemLongClickListener
                        .onHexinItemLongClick(child, mMotionPosition);
                if (handled) {
                    setStartLongPressed(false);
                    child.setPressed(false);
                }
                return handled;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mLocked) {
            return true;
        }
        if (dragableListViewTouchListeners != null) {
            for (DragableListViewTouchListener touchListener : dragableListViewTouchListeners) {
                touchListener.onTouch(event);
            }
        }
        // A single tracker lasts across events until a drag ends, and ACTION_UP recycles it only
        // in that case.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 长按
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                setStartLongPressed(true);
                checkForLongClick(0);
                mLongClickAbort = false; 
                mHasPerformedLongPress = false;
                mMotionPosition = pointToPosition((int) x, (int) y);
                mIsDragging = false;
                mLastMotionX = x;
                mLastMotionDownX = x; 
                mLastMotionDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                int deltaX = (int) Math.abs(x - mLastMotionDownX); 
                int deltaY = (int) Math.abs(y - mLastMotionDownY);
               
                // Becomes a horizontal drag only when horizontal travel from the down point passes
                // the slop and is more than twice the vertical travel. With a slop of 8, 20 px
                // across and 9 px down starts a drag; 20 across and 11 down does not.
                if (deltaX > mTouchSlop && deltaX > (deltaY * 2)) {
                    mIsDragging = true;
                }
                
                if (!mLongClickAbort && (deltaX > mTouchSlop || deltaY > mTouchSlop)) {
                    mLongClickAbort = true;
                    setStartLongPressed(false);
                }
                if (mIsDragging && !mHasPerformedLongPress) {
                    if (x > mLastMotionX) {// 滑动向右
                        isDragToRight = true;
                        isDragToLeft = false;
                        mDirection = DIRECTION_RIGHT;
                    } else {
                        isDragToRight = false;
                        isDragToLeft = true;
                        mDirection = DIRECTION_LEFT;
                    }

                    // X-Scroll，当前X移动位置
                    int deltaScrollX = (int) (mLastMotionX - x);

                    mLastMotionX = x;
                    // mLastMotionX is updated before this check, so movement made while scrolling
                    // is disabled is never added to a later step.
                    if (!isCanScrollAble()) {
                        return true;
                    }

                    // A rightward step is clamped so the offset cannot go below 0. For example, at
                    // offset 40 a step of -60 becomes -40.
                    if (deltaScrollX < 0) {
                        if (getMoveItemScrollX() > 0) {
                            itemScrollBy(
                                    Math.max(-getMoveItemScrollX(), deltaScrollX), 0);
                        }
                    } else if (deltaScrollX > 0) {
                        int availableToScroll = getAvailableToScroll();
                        if (availableToScroll > 0) {
                            itemScrollBy(
                                    Math.min(availableToScroll, deltaScrollX), 0);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // 取消
                isDragToLeft = false;
                isDragToRight = false;
                mIsDragging = false;
                setStartLongPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                // 停止
                setStartLongPressed(false);
                if (mIsDragging) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    if (isCanScrollAble()) {
                        // After a drag the release is consumed here, so the click and vertical
                        // handling at the end of the method never see this up event.
                        if (Math.abs(velocityX) < SNAP_VELOCITY) {
                            snapToColumnDestination();
                        } else {
                            // The velocity is negated because a leftward swipe, which has negative
                            // velocity, must increase the scroll X.
                            fling(-velocityX);
                        }
                    }

                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    mIsDragging = false;
                    MotionEvent e = event;
                    // Passing the up event on as a cancel lets ListView drop its pressed row and
                    // pending click after a horizontal drag.
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(e);
                    return true;
                }
                break;
        }

        // During a horizontal drag, or after a handled long press, ListView gets no events, so
        // vertical scrolling and item clicks stay blocked. The method always reports the event as
        // handled.
        if (!mIsDragging && !mHasPerformedLongPress) {
            super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Posts the callback after the system long-press timeout minus delayOffset. Nothing is posted
     * when the list is not long-clickable, although ACTION_DOWN still sets the pressed flag.
     */
    private void checkForLongClick(int delayOffset) {
        if (!isLongClickable()) {
            return;
        }
        mHasPerformedLongPress = false;
        if (mViewLongClickCallback == null) {
            mViewLongClickCallback = new LongClickRunnable();
        }
        postDelayed(mViewLongClickCallback, ViewConfiguration.getLongPressTimeout()
                - delayOffset);
    }

    /**
     * Fires the listener only if the finger is still down and has not left the slop, because
     * setStartLongPressed(false) clears the flag that isViewPressed returns.
     */
    public class LongClickRunnable implements Runnable {
        @Override
        public void run() {
            if (isViewPressed() && performHexinLongClick()) {
                mHasPerformedLongPress = true;
            }
        }
    }

    public void removeDragableListViewTouchListener(DragableListViewTouchListener touchListener) {
        if (dragableListViewTouchListeners != null) {
            dragableListViewTouchListeners.remove(touchListener);
        }
    }

    public void removeScrollableListItems(ScrollableListItem scrollableListItem) {
        if (this.scrollableListItems != null) {
            this.scrollableListItems.remove(scrollableListItem);
        }
    }

    /**
     * Only the header's view and mLastScrollX are set back to 0 here; rows and registered outside
     * views keep whatever offset they have.
     */
    public void resetScrollX() {
        mLastScrollX = 0;
        if (listHeader != null && listHeader.getScrollableView() != null) {
            View headerView = listHeader.getScrollableView();
            headerView.scrollTo(mLastScrollX, headerView.getScrollY());
        }
    }

    /**
     * Jumps back to offset 0 without animation and returns true only if the rows were scrolled
     * away from 0.
     */
    public boolean scrollXRestore() {
        final int scrollX = getMoveItemScrollX();
        if (scrollX > 0) {
            itemScrollBy(-scrollX, 0);
            return true;
        }
        return false;
    }

    public void setDragableListViewTouchListener(
            DragableListViewTouchListener touchListener) {
        if (dragableListViewTouchListeners == null) {
            dragableListViewTouchListeners = new ArrayList<DragableListViewTouchListener>();
        }
        if (!dragableListViewTouchListeners.contains(touchListener)) {
            dragableListViewTouchListeners.add(touchListener);
        }
    }

    /**
     * Scrollbar and fading edge are turned off whatever value is passed.
     */
    public void setIsCanScrollY(boolean isCanScrollY) {
        this.isCanScrollY = isCanScrollY;
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
    }

    public void setListHeader(ScrollableListItem listHeader) {
        this.listHeader = listHeader;
    }

    public void setOnHexinItemLongClickListener(HexinItemLongClickListener listener) {
        this.mOnHexinItemLongClickListener = listener;
    }

    public void setStartLongPressed(boolean startLongPressed) {
        mIsLongPressStates = startLongPressed;
        if (!startLongPressed) {
            // Removing the callback here ends any pending long press as soon as the press state is
            // dropped.
            removeCallbacks(mViewLongClickCallback);
        }
    }

    public void snapToTheFirstColumn() {
        snapToColumn(0);
    }

    /**
     * Rounds the total scroll range to a column index and snaps only if that index is below the
     * column count. With a range of 250, width 100 and 3 columns, (250+50)/100 = 3 is not below 3,
     * so nothing happens.
     */
    public void snapToTheLastColumn() {
        int count = getScrollColumnCount();
        int columnWidth = getColumnWidth();
        if (columnWidth > 0) {

            int whichColumn = (getTotalToScroll() + columnWidth / 2)
                    / columnWidth;
            if (whichColumn < count) {
                snapToColumn(whichColumn);
            }
        }
    }

    /**
     * Pulls the offset back into range after the viewport changes. If the viewport is wider than
     * the content the offset goes to 0; otherwise, if the viewport's right edge is past the
     * content's end, the two ends are aligned. With content 500, viewport 300 and offset 250, the
     * right edge at 550 exceeds 500, so the target is 200.
     */
    public void snapToWindowDestination() {
        int itemScrollX = getMoveItemScrollX();
        int scrollableViewPort = getScrollableViewPort();
        int scrollItemWidth = getScrollItemWidth();

        if (itemScrollX > 0) {
            if (scrollableViewPort > scrollItemWidth) {
                itemScrollX = 0;
            } else if (itemScrollX + scrollableViewPort > scrollItemWidth
                    && scrollItemWidth > scrollableViewPort) {
                itemScrollX = scrollItemWidth - scrollableViewPort;
            }
        }

        enableChildrenCache();
        int dx = itemScrollX - getMoveItemScrollX();
        mScroller.startScroll(getMoveItemScrollX(), 0, dx, 0, Math.abs(dx) * 2);
        invalidate();
    }

    /**
     * Returning true marks the long press as handled, which clears the row's pressed state and
     * blocks further drag and list handling until the next down event.
     */
    public interface HexinItemLongClickListener {
        public boolean onHexinItemLongClick(View view, int position);
    }

    /**
     * Contract for a row, header or outside view whose getScrollableView is moved horizontally by
     * this list. The width array from getColumnWidths lists fixed columns first.
     */
    public interface ScrollableListItem {
        public View getScrollableView();

        public int totalToScroll();

        public int availableToScroll();

        public int getColumnCount();

        public int getColumnWidth();

        public boolean isCanScrollAble();

        public int[] getColumnWidths();

        public int getScrollColumnCount();

        // 列表中固定列的总数
        public int getFixCount();

        /**
         * Full width of the scrollable content, compared against the viewport in
         * snapToWindowDestination.
         */
        public int getScrollItemWidth();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
