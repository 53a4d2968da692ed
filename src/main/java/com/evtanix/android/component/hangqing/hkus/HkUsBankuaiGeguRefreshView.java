/*
 * Shows a scrollable table of stocks for one code (name, price, change, volume, turnover, code),
 * fetched by text requests built from the stock code, a start row, a row count and a sort clause
 * and sent through MiddlewareProxy. Answers arrive in receive, are parsed into a TableModel2 and
 * handed to the adapter on the UI thread, and the last model is kept in mModel to plan the next
 * request. When mIsFromHk is true and mIsHkLevel2 is false the table is paged: pull gestures call
 * onRefresh, which arms a 20-second timeout and asks for the previous, next or current 20-row
 * page. Otherwise the list spans the whole table, unloaded rows show a loading placeholder, and
 * stopping a scroll requests a window around the visible rows. parseRuntimeParam must supply the
 * stock code before any request, and onFinishInflate must create the adapter before any answer
 * arrives.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.android.weituo.hkustrade.HKUSTradeUtils;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.ToastUtil;
import unnamed.ColorUtils;
import unnamed.ScreenUtils;

/**
 * 板块成分股下拉刷新
 */
public class HkUsBankuaiGeguRefreshView extends PullToRefreshExpandableListView implements DataReceiver, Component,
        DragableListViewItemExt.DragableHeaderViewOnClickListener, AbsListView.OnScrollListener,
        PullToRefreshExpandableListView.OnRefreshListener {

    public static int DATAID_ZHANGDIE = 34387;

    /**
     * Left at 0, the same value as REQUEST_FROM_PULL_REFRESH and TIME_OUT_HANDLE, so
     * refreshRequest treats a pull source of 0 as "reload the current page".
     */
    public static int REFRESH_MODE_CURRENTPAGE;
    public static int REQUEST_FROM_PULL_REFRESH;
    public static int REQUEST_FROM_OTHER = 1;
    public static int REQUEST_FROM_HEAD_CLICK = 2;

    public static int ROWS_PER_PAGE = 20;

    /**
     * Fallback sort clause when no shared sort state exists; sortid matches the third id in IDS,
     * and the placeholder takes mSortOrder, for example 1 gives "sortid=34818\nsortorder=1".
     */
    public static String DEFAULT_REQUEST_MESSAGE = "sortid=34818\nsortorder=%s";
    public static int TIME_OUT_HANDLE;
    public static int TIME_OUT_MS = 20 * 1000;

    /**
     * Column data ids, in the same order as TABLE_HEADS; both arrays feed mBaseDataCollect, which
     * receive uses to parse each answer.
     */
    public static final int[] IDS = new int[] {
            55,// 名称
            10,// 最新
            34818,// 涨跌幅
            DATAID_ZHANGDIE,// 涨跌
            13,// 成交量
            19,// 成交额
            4 // 代码
    };
    public static final String[] TABLE_HEADS = new String[] {
            "股票名称",//
            "最新",//
            "涨幅",//
            "涨跌",//
            "成交量",//
            "成交额",//
            "代码"//
    };
    public static final String TAG = "HkUsBankuaiGeguRefreshView";

    public BankuaiGeGuAdapter mAdapter;
    public TableModel2 mModel;
    public String mStockCodeString;
    public int mSortOrder;
    /**
     * Which action started the pending request; receive reads it in paged mode to choose between
     * the page-number toast and the back-to-first-page toast.
     */
    public int mLastRequestSource;
    public int mColumnWidth;
    public int mColumnFixWidth;

    public ColumnDragableTable.BaseDataCollect mBaseDataCollect = new ColumnDragableTable.BaseDataCollect(0, 0, 0, 0,
            IDS, TABLE_HEADS);
    public ArrayList<Integer> mFilterIds = null;

    public static final String LOADING = "载入中……";
    public boolean mIsFromHk;
    public boolean mIsHkLevel2;
    /**
     * First visible row at the last scroll stop, so a stop at the same row does not send a new
     * request.
     */
    public int mWhenStopPosition = -1;

    /**
     * Runs on the main looper so the timeout can end the refresh animation and show a toast
     * directly.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Fires only when onRefresh armed the timeout and no paged answer removed it within
            // TIME_OUT_MS; it unregisters this view, ends the refresh and reports the timeout.
            if (msg.what == TIME_OUT_HANDLE) {
                InstanceRegistry.unregister(HkUsBankuaiGeguRefreshView.this);// 超时就去注册;
                onRefreshComplete();
                ToastUtil.makeText(getContext(), "连接超时", 2000, 3).show();
            }
        }

    };

    public HkUsBankuaiGeguRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HkUsBankuaiGeguRefreshView(Context context) {
        super(context);
        init();
    }

    /**
     * 拉取刷新请求
     */
    private void refreshRequest(int requestSource) {
        // Chooses the start row from the last model's scrollPos; with no model yet every source
        // starts at row 0.
        String sortText = getSortText();
        int startrow = 0;
        TableModel2 model = mModel;
        if (model != null) {
            if (requestSource == 2) {// 下一页
                // Next page, kept on the current page when it would pass the end: scrollPos 40 and
                // totalSize 55 give 60, which is at least 55, so the start stays 40.
                startrow = model.scrollPos + ROWS_PER_PAGE;
                if (startrow >= model.totalSize) {
                    startrow = model.scrollPos;
                }
            } else if (requestSource == 1) {// 上一页
                // Previous page, clamped at the top: scrollPos 20 gives 0, and scrollPos 10 gives
                // -10, which becomes 0.
                startrow = model.scrollPos - ROWS_PER_PAGE;
                if (startrow <= 0) {
                    startrow = 0;
                }
            } else if (requestSource == REFRESH_MODE_CURRENTPAGE) {// 当前页
                startrow = model.scrollPos;

            }
        }
        // Paged requests always ask for 20 rows, the same as ROWS_PER_PAGE.
        String str = getRequestText(startrow, 20, sortText);

        int functionId = mIsFromHk ? 1357 : 1354;

        MiddlewareProxy.request(2283, functionId, HKUSTradeUtils.sendRequest(this), str);
    }

    private String getRequestText(boolean isFromListMove) {
        String sortText = getSortText();
        int rowCount = 20;
        int startRow = 0;
        // Only a scroll-driven request asks for a window around the visible rows; otherwise the
        // first 20 rows are requested.
        if (mRefreshableView != null && isFromListMove) {
            int firstVisible = mRefreshableView.getFirstVisiblePosition();
            int lastVisible = mRefreshableView.getLastVisiblePosition();

            // Pads the visible range by 14 rows above and below: first 30 and last 38 give
            // startRow 16 and rowCount max(8 + 28, 20) = 36, covering rows 16 to 51; first 5 gives
            // startRow 0.
            startRow = Math.max((firstVisible - 14), 0);
            rowCount = Math.max((lastVisible - firstVisible) + 28, 20);
        }
        String str = getRequestText(startRow, rowCount, sortText);
        return str;
    }

    private String getRequestText(int start_row, int rowCount, String sortText) {
        // Builds newline-separated key=value lines, with the sort clause last and unterminated.
        StringBuffer sb = new StringBuffer();
        sb.append("stockcode=").append(mStockCodeString).append("\n");
        sb.append("rowcount=").append(rowCount).append("\n");
        sb.append("startrow=").append(start_row).append("\n");
        sb.append(sortText);

        return sb.toString();
    }

    private String getSortText() {
        String sortText = null;
        // A non-empty sort text from the shared table sort state wins; otherwise the default
        // clause with this view's own sort order is used.
        SortStateData sortStateData = ColumnDragableTable.getSortStateData(5000);
        if (sortStateData != null && !TextUtils.isEmpty(sortStateData.getSortRequestText())) {
            sortText = sortStateData.getSortRequestText();
        }
        if (TextUtils.isEmpty(sortText)) {
            sortText = String.format(DEFAULT_REQUEST_MESSAGE, mSortOrder);
        }
        return sortText;
    }

    private void init() {

        // Passed with each answer to ColorUtils.parseTableModel.
        mFilterIds = new ArrayList<Integer>();
        mFilterIds.add(Integer.valueOf(4));
        mFilterIds.add(Integer.valueOf(5));

        getHeaderLayout().setPullLabel("下拉刷新");
        getHeaderLayout().setReleaseLabel("松开刷新页面");

        getFooterLayout().setPullLabel("上拉刷新");
        getFooterLayout().setReleaseLabel("松开加载更多");

        // Pull gestures from the header and footer arrive in onRefresh.
        setOnRefreshListener(this);
    }

    @Override
    public void lock() {
        // do nothing
    }

    @Override
    public void unlock() {
        // do nothing
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Pull gestures are only enabled in paged mode; window mode loads rows by scrolling
        // instead.
        setPullToRefreshEnabled(mIsFromHk && !mIsHkLevel2);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void request() {
        // Marked as a plain request, so receive shows neither the page nor the first-page toast.
        mLastRequestSource = REQUEST_FROM_OTHER;
        onRefreshComplete();// 刷新状态
        if (mIsFromHk && !mIsHkLevel2) {
            // Paged mode reloads the page at the last model's scrollPos.
            refreshRequest(REFRESH_MODE_CURRENTPAGE);
        } else {
            int functionId = mIsFromHk ? 1357 : 1354;
            // Window mode asks for rows around the current visible range.
            String str = getRequestText(true);
            MiddlewareProxy.request(2283, functionId, HKUSTradeUtils.sendRequest(this), str);
        }
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        // Also drops a pending timeout, so it cannot fire after the view is removed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receive(StuffBaseStruct stuffbasestruct) {
        // Ignores anything that is not a table answer, and answers that parse to no model.
        if (mBaseDataCollect != null && stuffbasestruct instanceof StuffTableStruct) {
            if (mBaseDataCollect.dataIds == null) {
                return;
            }
            final TableModel2 model = ColorUtils.parseTableModel(stuffbasestruct, mBaseDataCollect, mFilterIds);
            if (model == null) {
                return;
            }
            // Parsing happens on the calling thread; adapter and list changes are posted to the
            // view's UI thread.
            post(new Runnable() {

                @Override
                public void run() {
                    mAdapter.setItems(model);
                    if (mIsFromHk && !mIsHkLevel2) {
                        // Page numbers are 1-based: scrollPos 40 gives page 40 / 20 + 1 = 3.
                        int lastPage = 1;
                        if (mModel != null) {
                            lastPage = mModel.scrollPos / ROWS_PER_PAGE + 1;
                        }
                        int curPage = model.scrollPos / ROWS_PER_PAGE + 1;

                        if (mLastRequestSource == REQUEST_FROM_PULL_REFRESH) {// 刷新
                            if (lastPage != curPage) {
                                // Scrolls back to the top only when a pull moved to a different
                                // page.
                                mRefreshableView.setSelection(0);
                            }

                            // totalSize 55 gives ceil(2.75) = 3 pages, so scrollPos 40 shows the
                            // toast "page 3 of 3".
                            int totalPage = (int) Math.ceil((float) model.totalSize / ROWS_PER_PAGE);
                            if (curPage <= totalPage) {
                                ToastUtil.makeText(
                                        getContext(),
                                        String.format("第%s页/共%s页", Integer.valueOf(curPage), totalPage),
                                        2000, 2).show();
                            }
                        } else if (mLastRequestSource == REQUEST_FROM_HEAD_CLICK) {// 表头
                            // A header click asks for row 0, so a change of page here means the
                            // list went back to page one.
                            if (lastPage != curPage) {

                                ToastUtil.makeText(getContext(), "已返回第一页", 2000, 2)
                                        .show();
                            }
                        }

                        onRefreshComplete();// 刷新状态
                        // A paged answer cancels the timeout armed by onRefresh; window-mode
                        // answers never arm one.
                        mHandler.removeMessages(TIME_OUT_HANDLE);
                    }
                    // Stored after the comparison above, because the page check needs the previous
                    // model's scrollPos.
                    mModel = model;
                }

            });
        }
    }

    public void setModel(TableModel2 model) {
        mModel = model;
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ColumnDragableListView(context, attrs);
    }

    @Override
    public void dataSetChanged(int position) {
        // A header click resets the list to the top and asks for the first 20 rows with the new
        // sort.
        mRefreshableView.setSelection(0);
        request(false);
        // Set after the request is sent; the answer is handled in a Runnable posted to the UI
        // thread.
        mLastRequestSource = REQUEST_FROM_HEAD_CLICK;
        onRefreshComplete();// 刷新状态
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 1 holding an EQHQStockInfo is read; any other parameter leaves the
        // fields as they were.
        if (param != null && param.getValueType() == 1) {
            Object objValue = param.getValue();
            if (objValue != null && objValue instanceof EQHQStockInfo) {
                EQHQStockInfo eqhqStockInfo = (EQHQStockInfo) objValue;
                mStockCodeString = eqhqStockInfo.mStockCode;

                // mIsFromHk is only ever set to true here, never back to false, so the paged
                // choice sticks once made.
                if (eqhqStockInfo.getCtrlID() == 4098) {
                    mIsFromHk = true;
                }
                mSortOrder = eqhqStockInfo.getSortOrder();
            }
        }
    }

    public class BankuaiGeGuAdapter extends BaseAdapter {
        public TableModel2 mData = null;
        public int[] defColors;

        private BankuaiGeGuAdapter() {
        }

        /**
         * A null model leaves the current data but still notifies the list.
         */
        public void setItems(TableModel2 newData) {
            if (newData != null) {
                mData = newData;
                int number = mData.cols;
                if (mData.getIds() != null) {
                    number = mData.getIds().length;
                }
                // One placeholder color per column, every entry -1, used for rows that have not
                // loaded yet.
                defColors = new int[number];
                for (int i = 0; i < number; i++) {
                    if (i == 0) {
                        defColors[i] = -1;
                    }
                    else {
                        defColors[i] = -1;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mData != null) {
                // Paged mode shows only the loaded page; window mode reports the full table size
                // so unloaded rows can scroll into view, falling back to the loaded row count when
                // the total is 0 or less.
                if (mIsFromHk && !mIsHkLevel2) {
                    return mData.getRows();
                }
                int totalSize = mData.getTotalSize();
                return totalSize <= 0 ? mData.getRows() : totalSize;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItemView = getListItemView(position, convertView, parent, mData, null, defColors);

            // Hides the overlay on every row, including recycled ones.
            listItemView.findViewById(R.id.overlay).setVisibility(View.GONE);

            if (listItemView instanceof DragableListViewItem) {
                int moveItemScrollX = getListMoveItemScrollX();
                View rl_info_view = ((DragableListViewItem) listItemView).getScrollableView();
                // Recycled rows are scrolled to the list's shared horizontal offset so their
                // columns line up with the rows already on screen.
                if (moveItemScrollX != rl_info_view.getScrollX()) {
                    rl_info_view.scrollTo(moveItemScrollX, listItemView.getScrollY());
                }
            }
            return listItemView;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    /**
     * listitem展现
     */
    public View getListItemView(int position, View convertView, ViewGroup parent,
            TableModel2 tableModel, String str[], int defColors[]) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // In window mode the list position is shifted into the loaded block: scrollPos 40 maps
        // position 45 to row 5, while position 10 maps to -5 and gets the loading row.
        int realPosition = position;
        if (!mIsFromHk || mIsHkLevel2) {
            int scrollPos = tableModel.getScrollPos();
            realPosition = scrollPos > 0 ? position - scrollPos : position;
        }

        if (tableModel instanceof TableModel2) {
            DragableListViewItem dragableListView;
            if (convertView == null) {
                dragableListView = (DragableListViewItem) inflater.inflate(R.layout.column_dragable_list_item, null);
                convertView = dragableListView;
            }
            else {
                dragableListView = (DragableListViewItem) convertView;
            }
            dragableListView.setFontType(1);
            // 设置此次listview不能滑动的部分
            if (tableModel != null) {
                // Read before the range check, so the loading row also gets a value.
                String stockCode = tableModel.getValueById(realPosition, 34338);
                // Rows inside the loaded block show data with parsed colors; any other row shows
                // LOADING in every column with stock type 1.
                if (realPosition >= 0 && realPosition < tableModel.getRows()) {
                    String codeStr = tableModel.getValueById(realPosition, 4);
                    String[] values = tableModel.getValues()[realPosition];
                    int[] colors = tableModel.getColors()[realPosition];
                    int stockType = tableModel.getStockType(realPosition);
                    dragableListView.setValues(values, ColorUtils.parseColors(colors), codeStr, mColumnWidth,
                            mColumnFixWidth, tableModel.filterIndex, stockType, stockCode);
                }
                else {
                    dragableListView.setValues(tableModel.createDefStrings(LOADING), defColors, null, mColumnWidth,
                            mColumnFixWidth, tableModel.filterIndex, 1, stockCode);
                }
            }
        }
        return convertView;
    }

    public boolean isHk() {
        return mIsFromHk;
    }

    public boolean isHkLevel2() {
        return mIsHkLevel2;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    /**
     * The adapter and scroll listener exist only after inflation, so receive and scroll handling
     * depend on this having run.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAdapter = new BankuaiGeGuAdapter();
        mRefreshableView.setAdapter(mAdapter);
        mRefreshableView.setOnScrollListener(this);
        initColumnWidth();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void defaultRequest() {

    }

    @Override
    public void onRefresh(int requestSource) {
        // Armed before sending; a paged answer in receive removes it, otherwise the handler ends
        // the refresh after 20 seconds.
        mHandler.sendEmptyMessageDelayed(TIME_OUT_HANDLE, TIME_OUT_MS);
        refreshRequest(requestSource);
        mLastRequestSource = REQUEST_FROM_PULL_REFRESH;
    }

    /**
     * 初始化列宽
     */
    private void initColumnWidth() {
        mColumnWidth = (int) getResources().getDimension(R.dimen.dragablelist_cell_width);
        mColumnFixWidth = (int) getResources().getDimension(R.dimen.dp_92);

        int width = ScreenUtils.getScreenWidth();
        if (width > 0) {
            // Widens columns so 3 or 4 fill the screen after the fixed column: with fixed 276 px,
            // column 240 px and a 1080 px screen, 1080 lies between 996 and 1236, so 804 / 3 = 268
            // px; an uneven remainder rounds the width up by 1.
            if (width > mColumnFixWidth + (mColumnWidth * 3) && width < mColumnFixWidth + mColumnWidth * 4) {
                int tempLeftWidth = width - mColumnFixWidth;
                if (tempLeftWidth % 3 == 0) {
                    mColumnWidth = tempLeftWidth / 3;
                }
                else {
                    mColumnWidth = (width - mColumnFixWidth) / 3 + 1;
                }
            }
            else if (width >= mColumnFixWidth + mColumnWidth * 4) {
                int tempLeftWidth = width - mColumnFixWidth;
                if (tempLeftWidth % 4 == 0) {
                    mColumnWidth = tempLeftWidth / 4;
                }
                else {
                    mColumnWidth = (width - mColumnFixWidth) / 4 + 1;
                }
            }
        }
        // Published as static fields so the shared table code uses the same widths.
        ColumnDragableTable.mColumnFixWidth = mColumnFixWidth;
        ColumnDragableTable.mColumnWidth = mColumnWidth;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mRefreshableView != null) {
                // Only window mode loads on scroll stop, and only when the first visible row
                // changed since the last stop.
                if (mRefreshableView.getFirstVisiblePosition() != mWhenStopPosition && (!mIsFromHk || mIsHkLevel2)) {

                    mWhenStopPosition = mRefreshableView.getFirstVisiblePosition();
                    refreshTableItems();
                }
            }
        }
    }

    /**
     * 刷新表格数据
     */
    public void refreshTableItems() {
        if (mModel != null && mRefreshableView != null) {
            int firstVisiblePosition = mRefreshableView.getFirstVisiblePosition();
            int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
            // Requests when the top scrolls above the loaded block, or the bottom reaches its end
            // while rows remain: scrollPos 20, rows 36 and totalSize 100 request when the first
            // visible row is 10, or the last is 56.
            if (firstVisiblePosition < mModel.scrollPos
                    || (lastVisiblePosition >= (mModel.scrollPos + mModel.rows)
                            && mModel.rows > 0 && lastVisiblePosition < mModel.totalSize)) {
                request(true);
            }
        }
    }

    public void setIsHkLevel2(boolean isHkLevel2) {
        this.mIsHkLevel2 = isHkLevel2;
    }

    /**
     * Sends to the same target as the other request paths; the flag only picks between the window
     * around the visible rows and the first 20 rows.
     */
    private void request(boolean isCurPage) {

        int functionId;
        if (mIsFromHk) {
            functionId = 1357;
        }
        else {
            functionId = 1354;
        }
        String str = getRequestText(isCurPage);

        MiddlewareProxy.request(2283, functionId, HKUSTradeUtils.sendRequest(this), str);
    }

    public int getListMoveItemScrollX() {
        // Returns 0 until a ColumnDragableListView exists, leaving rows unscrolled.
        if (mRefreshableView != null && mRefreshableView instanceof ColumnDragableListView) {
            return ((ColumnDragableListView) mRefreshableView).getItemScrollX();
        }
        return 0;

    }

    public TableModel2 getModel() {
        return mModel;
    }

}
