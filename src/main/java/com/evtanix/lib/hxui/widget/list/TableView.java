/*
 * A table widget: a header row sits above a ListView of data rows, and each row is split into a
 * fixed-column part and a scrolling part. Each scrolling part, header and rows alike, is
 * registered in moveViews so that all of them shift by one shared offset, scrollX. setTableConfig
 * must be called first; it builds the header, the list and the summed column widths. onLayout
 * derives the scroll limit from those widths. dispatchTouchEvent turns horizontal drags past the
 * touch slop into scrolls and, on release, starts an OverScroller fling that computeScroll
 * advances frame by frame.
 */
package com.evtanix.lib.hxui.widget.list;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import unnamed.TableConfig;

/**
 * 1、配置表格头和表格大小等信息
 * 2、通过{@link TableConfig}设置数据源适配器
 * {@link TableConfig.DataAdapter}
 */
public class TableView extends LinearLayout {
    /**
     * Created in initTable and added after the header; holds the data rows built by
     * InternalAdapter.
     */
    public ListView tableList;
    /**
     * Built by generateTableRow, so child 0 holds the fixed headers and child 1 the scrolling
     * headers.
     */
    public LinearLayout tableHeader;
    public TableConfig tableConfig;
    public InternalAdapter internalAdapter;
    /**
     * 横向滚动的总距离
     */
    public int scrollX;
    /**
     * 横向可滚动的最大距离
     */
    public int maxScrollWidth;
    /**
     * 表格内容宽度
     */
    public int contentWidth;
    /**
     * ACTION_Down Y坐标
     */
    public float downEventY = -1;
    /**
     * ACTION_Down X坐标
     */
    public float downEventX = -1;
    /**
     * 计算滑动距离时的起点Y坐标
     */
    public float motionEventY = -1;
    /**
     * 计算滑动距离时的起点X坐标
     */
    public float motionEventX = -1;
    /**
     * ACTION_MOVE 上一个点的X坐标
     */
    public float lastMoveX = -1;
    /**
     * 值是否在水平方向上滚动
     */
    public boolean isHorizontalDragging;
    /**
     * 水平滑动的View
     */
    public List<View> moveViews;
    /**
     * 用来滚动的辅助类
     */
    public OverScroller horizontalScroller;
    /**
     * 值是否在水平方向上快速滑动，回弹
     */
    public boolean isHorizontalFling;
    /**
     * ViewGroup的最小滑动距离，用来判断是拖动还是点击事件
     */
    public int touchSlop;
    /**
     * 用来计算触摸位置所在的控件区域
     */
    public Rect touchFrame;
    /**
     * 横向fling滑动时，最终的最小滑动速度
     */
    public int minimumVelocity;
    /**
     * 横向fling滑动时，手指抬起的抛出的最大速度
     */
    public int maximumVelocity;
    /**
     * 拖动计算器，用来计算 滑动速度
     */
    public VelocityTracker velocityTracker;
    /**
     * 固定列的总宽度
     */
    public int fixContentWidth;

    public TableView(Context context) {
        this(context, null);
    }

    /**
     * Only the scroller and the reusable hit rect are created here; the header and list are built
     * later, when setTableConfig runs.
     */
    public TableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        horizontalScroller = new OverScroller(getContext());
        touchFrame = new Rect();
    }

    /**
     * 取消手指按下位置控件的长按事件
     */
    private void cancelHitViewLongPress() {
        if (null == tableList || tableList.getChildCount() <= 0) {
            return;
        }
        for (int index = 0; index < tableList.getChildCount(); index++) {
            // Each list child is cast to ViewGroup because InternalAdapter builds every row with
            // generateTableRow.
            ViewGroup viewGroup = (ViewGroup) tableList.getChildAt(index);
            //获取父组合控件ListView的每个Item的位置
            viewGroup.getHitRect(touchFrame);
            // 计算原始的位置数据
            if (touchFrame.contains((int) downEventX, (int) downEventY - tableHeader.getHeight())) {
                viewGroup.cancelLongPress();
                // Maps the down point into the scrolling part's content coordinates: the content
                // is shifted by scrollX and starts after the fixed columns. For example, downX
                // 300, scrollX 120 and fixed width 100 give 320.
                int parentX = (int) (downEventX + scrollX - fixContentWidth);
                // Only the scrolling part (child 1) is searched, so long presses on fixed cells
                // are left alone.
                viewGroup = (ViewGroup) viewGroup.getChildAt(1);
                //遍历ViewGroup中所有的控件去获取响应
                for (int indexChild = 0; indexChild < viewGroup.getChildCount(); indexChild++) {
                    View child = viewGroup.getChildAt(indexChild);
                    //获取子空间的位置
                    child.getHitRect(touchFrame);
                    //如果手指落到某个子空间的区域之内，就取消其长按监听
                    if (touchFrame.contains(parentX, 0)) {
                        // Cells fill the row height, so y 0 lies inside any cell of that row and
                        // only the x coordinate decides the hit; the search stops at the first
                        // match.
                        child.cancelLongPress();
                        return;
                    }
                }
            }
        }
    }

    /**
     * The returned row always has the fixed part at index 0 and the scrolling part at index 1; the
     * header, touch and adapter code read children by these indexes.
     */
    private LinearLayout generateTableRow(int height, int backgroundColor) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        row.setBackgroundColor(backgroundColor);

        LinearLayout fixRow = new LinearLayout(getContext());
        LayoutParams fixLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout scrollLayout = new LinearLayout(getContext());
        LayoutParams scrollLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // Weight 1 makes the scrolling part take the width left after the fixed part; wider
        // content is clipped there and brought into view with scrollTo.
        scrollLayoutParams.weight = 1f;
        row.addView(fixRow, fixLayoutParams);
        row.addView(scrollLayout, scrollLayoutParams);
        return row;
    }

    private void initConfig() {
        // Old scrolling parts are dropped before the rebuild so that rows from an earlier config
        // are not shifted any more.
        if (moveViews == null) {
            moveViews = new ArrayList<>();
        } else {
            moveViews.clear();
        }
        removeAllViews();
        // Set to null so that initHeader builds a fresh header row instead of reusing the removed
        // one.
        tableHeader = null;
        // Widths are zeroed because initHeader adds to them.
        contentWidth = 0;
        fixContentWidth = 0;
        scrollX = 0;
        initView();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void initHeader() {
        if (tableHeader == null) {
            tableHeader = generateTableRow(tableConfig.getHeaderHeight(),
                    tableConfig.getHeaderColor());
        }

        LinearLayout fixHeader = (LinearLayout) tableHeader.getChildAt(0);
        LinearLayout scrollHeader = (LinearLayout) tableHeader.getChildAt(1);
        int fixColumnCount = tableConfig.getFixedColumnCount();
        // Loops up to getRowCount while indexing getColumnWidths with i, so the widths array must
        // have at least that many entries.
        for (int i = 0; i < tableConfig.getRowCount(); i++) {
            int width = tableConfig.getColumnWidths()[i];
            TableConfig.DataAdapter adapter = tableConfig.getDataAdapter();
            View header = null;
            if (adapter != null) {
                header = adapter.getHeaderView(i);
            }
            if (header != null) {
                // Columns before the fixed count go into the fixed part and add to
                // fixContentWidth, which the hit test subtracts.
                if (i < fixColumnCount) {
                    fixHeader.addView(header, width, LayoutParams.MATCH_PARENT);
                    // Widths are summed only for headers that exist; initConfig resets them before
                    // each rebuild.
                    fixContentWidth += width;
                } else {
                    scrollHeader.addView(header, width, LayoutParams.MATCH_PARENT);
                }
                // contentWidth covers fixed and scrolling columns; onLayout subtracts the view
                // width from it to get maxScrollWidth.
                contentWidth += width;
            }
        }
        // The header's scrolling part is registered so that it moves together with the rows.
        if (!moveViews.contains(scrollHeader)) {
            moveViews.add(scrollHeader);
        }
        // The header is added before the list, so it is the first child.
        addView(tableHeader);
    }

    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            // A single tracker is reused across gestures and is freed only by
            // recycleVelocityTracker after a drag.
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void initTable() {
        tableList = new ListView(getContext());
        internalAdapter = new InternalAdapter();
        tableList.setAdapter(internalAdapter);
        tableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The listener is fetched on every call, so one set on the config later is still
                // notified.
                if (tableConfig.getScrollListener() != null) {
                    tableConfig.getScrollListener().onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (tableConfig.getScrollListener() != null) {
                    tableConfig.getScrollListener().onScrollStateChanged(view, scrollState);
                }
            }
        });
        tableList.setDivider(new ColorDrawable(tableConfig.getDividerColor()));
        tableList.setDividerHeight(tableConfig.getDividerHeight());
        addView(tableList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initView() {
        initHeader();
        initTable();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 水平方向滚动
     */
    private void scrollHorizontal(float deltaX) {
        //是否滚动到最左端
        if (scrollX == 0 && deltaX > 0) {
            // Already at the left edge with the finger moving right, so nothing moves; the next
            // check covers the right edge, and together they stop all movement when maxScrollWidth
            // is 0.
            return;
        }
        //是否滚动到最右端
        if (scrollX == maxScrollWidth && deltaX < 0) {
            return;
        }
        //移动
        if (scrollX + (-deltaX) <= 0) {
            //滚动到最最左边
            for (View view : moveViews) {
                // Offsets are clamped to the range 0 to maxScrollWidth; for example, scrollX 50
                // and deltaX 80 would give -30, so every view snaps to 0.
                view.scrollTo(0, 0);
            }
            scrollX = 0;
        } else if (scrollX + (-deltaX) >= maxScrollWidth) {
            //滚动到最右边
            for (View view : moveViews) {
                view.scrollTo(maxScrollWidth, 0);
            }
            scrollX = maxScrollWidth;
        } else {
            for (View view : moveViews) {
                // The cast drops fractions for the views and scrollX adds the same cast value, so
                // both move by the same whole pixels.
                view.scrollBy((int) -deltaX, 0);
            }
            // A finger moving right (positive deltaX) lowers scrollX; for example, scrollX 50 with
            // deltaX -30.7 moves the views by 30 and sets scrollX to 80.
            scrollX += (int) -deltaX;
        }

    }

    /**
     * 手指 快速滑动后抬起，表格开始水平惯性滑动
     */
    private void startFling() {
        // Units of 1000 give pixels per second, capped at the system maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        int velocityX = (int) velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minimumVelocity) {
            isHorizontalFling = true;
            // The velocity is negated because a leftward swipe (negative velocity) must raise
            // scrollX; the range is 0 to maxScrollWidth with no overscroll.
            horizontalScroller.fling(scrollX, 0, -velocityX, 0, 0, maxScrollWidth, 0, 0, 0, 0);
            // The invalidate leads to a redraw, which calls computeScroll to step the fling.
            postInvalidate();
        }
    }

    /**
     * 手指按下，停止惯性回弹
     */
    private void stopFling() {
        // isHorizontalFling is cleared on the next computeScroll, once computeScrollOffset reports
        // that the scroller is finished.
        horizontalScroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        if (horizontalScroller.computeScrollOffset()) {
            //scroller.getCurrX()--当前移动到的距离
            int xPosition = horizontalScroller.getCurrX();
            //this.scrollX--滑动前的距离
            int dx = scrollX - xPosition;
            scrollHorizontal(dx);
            // Keeps requesting frames until the scroller finishes.
            postInvalidate();
            isHorizontalFling = true;
        } else {
            isHorizontalFling = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When there is no config or horizontal scrolling is off, every event gets default
        // dispatch.
        if (tableConfig != null && tableConfig.isHorizontalScrollEnabled()) {
            int action = ev.getAction();
            switch (action) {
                //手指触摸
                case MotionEvent.ACTION_DOWN:
                    downEventX = ev.getX();
                    downEventY = ev.getY();
                    motionEventX = ev.getX();
                    motionEventY = ev.getY();
                    lastMoveX = ev.getX();
                    //重置水平拖动状态
                    isHorizontalDragging = false;
                    //初始化或则重置 velocityTracker的值
                    initOrResetVelocityTracker();
                    velocityTracker.addMovement(ev);
                    // A touch during a fling stops the content where it is.
                    if (isHorizontalFling) {
                        stopFling();
                    }
                    break;
                //触摸移动
                case MotionEvent.ACTION_MOVE:
                    //计算在X轴上，ACTION_MOVE 和 ACTION_DOWN用户滑动的距离
                    float motionDeltaX = ev.getX() - motionEventX;
                    //计算在Y轴上，ACTION_MOVE 和 ACTION_DOWN用户滑动的距离
                    float motionDeltaY = ev.getY() - motionEventY;
                    // Once set, the drag state lasts until the next down.
                    if (!isHorizontalDragging) {
                        //在X轴不处于滑动当中，且距离大于 touchSlop并且 X轴的距离 要大于Y轴的距离
                        if (Math.abs(motionDeltaX) > touchSlop
                                && Math.abs(motionDeltaX) > Math.abs(motionDeltaY)) {
                            isHorizontalDragging = true;
                            //去除长按事件
                            cancelHitViewLongPress();
                        }
                    }
                    if (isHorizontalDragging) {
                        //计算在X轴上，ACTION_MOVE 和 上一个ACTION_MOVE的距离事件
                        float moveDeltaX = ev.getX() - lastMoveX;
                        // Velocity samples are collected only while dragging, so startFling sees
                        // only the drag part of the gesture.
                        velocityTracker.addMovement(ev);
                        scrollHorizontal(moveDeltaX);
                    }
                    // Updated on every move, even before a drag starts, so the first drag move
                    // scrolls only by its own step and not by the whole slop distance.
                    lastMoveX = ev.getX();
                    break;
                //手指抬起
                case MotionEvent.ACTION_UP:
                    if (isHorizontalDragging) {
                        startFling();
                        // The tracker is released after it has been read.
                        recycleVelocityTracker();
                        // After a drag children get a cancel instead of the UP, so they do not
                        // treat it as a click; without a drag it falls through to default.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        // Returning true consumes the UP event.
                        return true;
                    }
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ListView getTableList() {
        return tableList;
    }

    /**
     * Makes the list call getView again, which rebinds rows through the data adapter.
     */
    public void notifyDataSetChange() {
        if (internalAdapter != null) {
            internalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Zero when the content is narrower than the view, which stops every horizontal
        // scroll.
        maxScrollWidth = Math.max(0, contentWidth - getWidth());
    }

    public void setTableConfig(@NonNull TableConfig tableConfig) {
        // The check is explicit because @NonNull is not enforced at runtime.
        if (tableConfig == null) {
            throw new IllegalArgumentException("tableConfig can not be null");
        }
        this.tableConfig = tableConfig;
        // Every call rebuilds the whole table from the new config.
        initConfig();
    }

    /**
     * Feeds ListView rows built from the config's DataAdapter; rows are created once and rebound
     * on reuse.
     */
    public class InternalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (tableConfig.getDataAdapter() != null) {
                return tableConfig.getDataAdapter().getCount();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the item and id are not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New row path: build the row, fill every cell and register its scrolling part.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();

                LinearLayout row = generateTableRow(tableConfig.getRowHeight(),
                        tableConfig.getRowColor());
                TableConfig.DataAdapter dataAdapter = tableConfig.getDataAdapter();
                if (dataAdapter != null) {
                    // bindRow gets the row before any cells are added to it.
                    dataAdapter.bindRow(position, row, parent);
                }

                LinearLayout fixRow = (LinearLayout) row.getChildAt(0);
                LinearLayout scrollLayout = (LinearLayout) row.getChildAt(1);

                String[] columnKeys = tableConfig.getColumnKeys();
                int fixColumnCount = tableConfig.getFixedColumnCount();
                // The loop runs over the column keys, and widths are read at the same index.
                for (int i = 0; i < columnKeys.length; i++) {
                    int width = tableConfig.getColumnWidths()[i];
                    View cellView = null;
                    if (dataAdapter != null) {
                        // null is passed because a brand-new row has no old cell to reuse.
                        cellView = dataAdapter.getCellView(position, i, null);
                        // Cells are stored by column index so that the reuse path can pass each
                        // one back to the adapter.
                        holder.views.put(i, cellView);
                    }

                    if (i < fixColumnCount) {
                        fixRow.addView(cellView, width, LayoutParams.MATCH_PARENT);
                    } else {
                        scrollLayout.addView(cellView, width, LayoutParams.MATCH_PARENT);
                    }

                }
                row.setTag(holder);

                convertView = row;

                // Only created rows are added; recycled rows keep their existing entry.
                if (!moveViews.contains(scrollLayout)) {
                    moveViews.add(scrollLayout);
                }

                // A new row starts unscrolled, so it is moved to the current scrollX to line up
                // with the header and the other rows.
                if (scrollLayout.getScrollX() == 0) {
                    scrollLayout.scrollTo(scrollX, 0);
                }
            } else {
                //填充数据，不需要创建新的View。
                TableConfig.DataAdapter dataAdapter = tableConfig.getDataAdapter();
                // Reuse path: the row and its cells already exist, so they are only rebound.
                dataAdapter.bindRow(position, convertView, parent);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder != null && holder.views != null) {
                    // Keys were put as 0 to n-1, so the position i and the key i match.
                    for (int i = 0; i < holder.views.size(); i++) {
                        // The old cell view is passed in so the adapter can reuse it; a different
                        // returned view takes its place in the row.
                        View oldView = holder.views.get(i);
                        View cellView = dataAdapter.getCellView(position, i, oldView);
                        // A different returned view replaces the old one at the same index with
                        // the old layout params, so the column keeps its width.
                        if (cellView != null && cellView != oldView && oldView != null
                                && oldView.getParent() instanceof ViewGroup) {
                            ViewGroup cellParent = (ViewGroup) oldView.getParent();
                            int cellIndex = cellParent.indexOfChild(oldView);
                            cellParent.removeViewAt(cellIndex);
                            cellParent.addView(cellView, cellIndex, oldView.getLayoutParams());
                        }
                        holder.views.put(i, cellView);
                    }
                }
            }
            return convertView;
        }

        /**
         * Stored as the row's tag; maps a column index to that row's current cell view.
         */
        public class ViewHolder {
            public SparseArray<View> views;

            public ViewHolder() {
                views = new SparseArray<>();
            }
        }
    }
}
