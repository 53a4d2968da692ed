/*
 * Shows a list of up to twenty stocks tied to the stock held in hqStockInfo, fetched from the
 * middleware and re-requested when rows outside the loaded window come into view.
 * parseRuntimeParam sets that stock and, through refreshSortId, the page id, so it must run before
 * request or requestDataChanged; both do nothing while hqStockInfo is null. Each reply to receive
 * is copied column by column, using the ids array, into a StockTableModel. That model is then
 * posted to the handler thread and handed to the inner adapter, which draws name, code, market
 * tag, price and the 34818 column for each row. Clicking a row saves the whole name, code and
 * market lists and jumps to frame 2205 for the chosen stock.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.Component2;
import unnamed.TitleLabelListStruct;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.StockTypeIconUtils;
import unnamed.MarketListState;

public class HangQingBankuaiGGTable extends SimpleTable implements Component, TabNetWorkClient, AdapterView.OnItemClickListener, Component2 {
    /**
     * Row count written into every request, and also the cap on the display row count taken from a
     * reply.
     */
    public static final int FIX_REQUEST_ROWS = 20;
    /**
     * Column ids copied from each reply, in this order; StockTableModel finds a column by its
     * position here, so a lookup with any other id yields "--" or white.
     */
    public static final int[] ids = new int[] {55, 10, 34818, 4, 34338, 34393};
    /**
     * Tail of the request text, built from Default_REQUEST_STR and sortOrder in init and again in
     * requestDataChanged.
     */
    public String sendToServerMessage;

    public static final String Default_REQUEST_STR = "sortid=34818\nsortorder=%s";//34818是涨跌幅
    public EQHQStockInfo hqStockInfo;
    /**
     * Read from styled attribute index 6 (default 0); it goes into the request text and picks the
     * click tracking prefix.
     */
    public int sortOrder;
    /**
     * Last value of the "bankuai_order_by_id" preference seen by receive; it starts at 0, so the
     * first reply with an adapter always sets changePrice.
     */
    public int currentSortId;
    public boolean mIsHkUs = false;

    /**
     * Updated only when scrolling comes to rest on a new first row.
     */
    public int mFirstVisibleItem;

    /**
     * Default 1244 matches what refreshSortId picks for ctrl id 4081; refreshSortId overwrites it
     * for the other known ctrl ids.
     */
    public int pageid = 1244;
    /**
     * Replaced in onForeground by the current page id whenever that id is not -1.
     */
    public int mFrameId = 2210;

    public AndroidBankuaiOrderAdapter adapter;
    /**
     * Bound to the Looper of the thread that builds the view; receive and clearPageData post
     * through it, so adapter model swaps run on that thread.
     */
    public Handler mHandler = new Handler();

    public HangQingBankuaiGGTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HangQingBankuaiGGTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingBankuaiGGTable(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String reqText) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        boolean clearPageData = false;
        switch (param.getValueType()) {
        case 1:
        case 21:
            Object value = param.getValue();
            if (value instanceof EQHQStockInfo) {
                hqStockInfo = (EQHQStockInfo) param.getValue();
            }
            else if (value instanceof EQBasicStockInfo) {
                EQBasicStockInfo info = (EQBasicStockInfo) value;
                // A basic stock info gets its ctrl id from its market. For example, market "266"
                // gives 4099 and then pageid 1354, "267" gives 4098 and pageid 1357, and any other
                // market gives 4081 and pageid 1244.
                hqStockInfo = new EQHQStockInfo(info.mStockName, info.mStockCode, info.mMarket);
                if (String.valueOf(266).equals(info.mMarket)) {
                    hqStockInfo.setCtrlID(4099);
                }
                else if (String.valueOf(267).equals(info.mMarket)) {
                    hqStockInfo.setCtrlID(4098);
                }
                else {
                    hqStockInfo.setCtrlID(4081);
                }
            }
            else {
                // Any other value drops the stock, so later request calls send nothing until a new
                // stock arrives.
                hqStockInfo = null;
            }
            // The list is cleared for every replacement, including a null one, so rows of the
            // previous stock are not left on screen.
            clearPageData = true;
            break;
        default:
            break;
        }

        if (hqStockInfo != null) {
            refreshSortId();
            // mIsHkUs follows the current stock. It is set for a 4098 or 4099 stock and cleared
            // for any other.
            if (hqStockInfo.getCtrlID() == 4098 || hqStockInfo.getCtrlID() == 4099) {
                mIsHkUs = true;
            }
            else {
                mIsHkUs = false;
                // Undoes the overscroll setting of an earlier 4098 or 4099 stock.
                if (Build.VERSION.SDK_INT > 8) {
                    setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
                }
            }
            if (mIsHkUs) {
                // For 4098 and 4099 stocks the parent layout's minimum height is dropped to 0 and
                // overscroll is turned off.
                LinearLayout layout = getLayoutParent();
                if (layout != null) {
                    layout.setMinimumHeight(0);
                }
                if (Build.VERSION.SDK_INT > 8) {
                    setOverScrollMode(OVER_SCROLL_NEVER);
                }
            }
        }
        if (clearPageData) {
            // The clear is posted, so it runs on the handler thread after this method has
            // returned.
            clearPageData();
        }
    }

    @Override
    public void request() {
        if (hqStockInfo == null) {
            return;
        }
        MiddlewareProxy
                .addRequestToBuffer(mFrameId, pageid, getInstanceId(), getRequestText());
    }

    public void requestDataChanged() {
        if (hqStockInfo == null) {
            return;
        }
        // A new sortOrder reaches the server only through this rebuild or through init; request
        // reuses whatever text was built last.
        sendToServerMessage = String.format(Default_REQUEST_STR, Integer.valueOf(sortOrder));
        MiddlewareProxy
                .request(mFrameId, pageid, getInstanceId(), getRequestText());
    }

    @Override
    public void onRequestRemove() {
        MiddlewareProxy.removeRequestStruct(mFrameId, pageid, getInstanceId());
    }

    /**
     * Calls InstanceRegistry.register on every call and returns its result, or -1 when the
     * registry throws QueueFullException. The same value keys both sending and removing requests.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Any reply other than a StuffTableStruct is ignored.
        if (stuff == null || !(stuff instanceof StuffTableStruct) || ids == null) {
            return;
        }
        int[][] cellColors;
        String[][] cellTexts;

        StuffTableStruct struct = (StuffTableStruct) stuff;
        int rowCnt = struct.getRow();
        int colCnt = struct.getCol();

        // The model always has ids.length columns, whatever column count the reply reports; the
        // reported count is stored only as columnCount.
        int ractualColumnCnt = ids.length;

        cellColors = new int[rowCnt][ractualColumnCnt];
        cellTexts = new String[rowCnt][ractualColumnCnt];
        String[] tableHead = struct.getTableHead();

        for (int i = 0; i < ractualColumnCnt; i++) {
            if (i >= ids.length) {
                break;
            }
            int id = ids[i];

            String[] columnData = struct.getData(id);
            int[] colData = struct.getDataColor(id);
            // A column the reply lacks keeps null texts and 0 colors, so getCellText then returns
            // null for it and getCellColor returns opaque black (0xff000000).
            if (columnData == null || colData == null) {
                continue;
            }
            // Each column array is expected to hold at least rowCnt entries.
            for (int j = 0; j < rowCnt; j++) {
                cellTexts[j][i] = columnData[j];//列
                cellColors[j][i] = colData[j]; //列
            }
        }
        final StockTableModel model = new StockTableModel();
        model.columnIds = ids;
        // cellTexts was allocated with rowCnt rows, so rowCount ends up as rowCnt.
        if (cellTexts.length < rowCnt) {
            model.rowCount = cellTexts.length;
        }
        else {
            model.rowCount = rowCnt;
        }
        model.columnCount = colCnt;
        model.cellTexts = cellTexts;
        model.cellColors = cellColors;
        model.tableHead = tableHead;
        Object obj = null;
        // Extension 34056 is read only when its data type, masked with 0x7000, equals 0x2000, and
        // it is then taken as an Integer row count. For example, 35 is capped to 20, and an absent
        // value gives 0, so the adapter falls back to rowCount.
        if ((struct.getDataType(34056) & 0x7000) == 8192) {
            obj = struct.getExtData(34056);
        }
        int contentRowCount = (obj != null) ? ((Integer) obj).intValue() : 0;
        if (contentRowCount > FIX_REQUEST_ROWS) {
            contentRowCount = FIX_REQUEST_ROWS;
        }
        model.displayRowCount = contentRowCount;
        // The stored sort id defaults to 34818. When it differs from the last one seen,
        // changePrice becomes false for ids 10 and 34818 and true for every other id.
        int currentOrderId = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id",
                34818);
        if (adapter != null && currentOrderId != currentSortId) {
            currentSortId = currentOrderId;
            if (currentSortId == 10 || currentSortId == 34818) {
                adapter.changePrice = false;
            }
            else {
                adapter.changePrice = true;
            }
        }

        // All view changes run on the handler thread. The list is resized to the display row
        // count, the model is swapped in, and a saved scroll position is restored.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                setMoreDataVisible(View.VISIBLE);
                setListViewHeight(model.displayRowCount);
                adapter.setModel(model);
                adapter.notifyDataSetChanged();
                MarketListState state = ((HexinApplication) getContext().getApplicationContext())
                        .getBankuaiGeGuListState();
                if (state != null && state.firstVisiblePosition != -1) {
                    setSelection(state.firstVisiblePosition);
                    ((HexinApplication) getContext().getApplicationContext()).setBankuaiGeGuListState(null);
                }
            }
        });
    }

    @Override
    public void refreshTableItems() {
        if (adapter == null) {
            return;
        }
        StockTableModel model = adapter.getModel();
        if (model == null || hqStockInfo == null) {
            return;
        }
        super.refreshTableItems();
        int fisrtVisibleRow = getFirstVisiblePosition();
        int lastVisibleRow = getLastVisiblePosition();
        if (fisrtVisibleRow >= model.startRow
                && (lastVisibleRow < model.startRow + model.rowCount || model.rowCount <= 0)) {
            return;
        }
        MiddlewareProxy.request(mFrameId, pageid, getInstanceId(), getRequestText());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        if (adapter == null) {
            return;
        }
        StockTableModel model = adapter.getModel();
        if (model == null) {
            return;
        }
        if (pos < model.startRow || pos >= model.rowCount + model.startRow) {
            return;
        }
        String name = model.getCellText(pos - model.startRow, 55);
        String code = model.getCellText(pos - model.startRow, 4);
        String market = model.getCellText(pos - model.startRow, 34338);
        // An empty market cell becomes the empty string before it goes into the stock info and the
        // goto action.
        if (StringUtils2.isEmpty(market)) {
            market = "";
        }
        TitleLabelListStruct labelListStruct = new TitleLabelListStruct();
        StringList nameList = new StringList();
        StringList codeList = new StringList();
        StringList marketList = new StringList();
        for (int j = 0; j < model.rowCount; j++) {
            nameList.add(model.getCellText(j, 55));
            codeList.add(model.getCellText(j, 4));

            marketList.add(model.getCellText(j, 34338));
        }
        labelListStruct.setIndex(pos - model.startRow);//startRow=0
        labelListStruct.setNames(nameList);
        labelListStruct.setCodes(codeList);
        labelListStruct.setExtraValues(marketList);
        labelListStruct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketList)); //判断整列是否为同一市场

        // The current title label list is backed up before the new one is saved in its place.
        MiddlewareProxy.backupTitleLabelListStruct();
        MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);

        // Tracking tag is "lingzhang" when sortOrder is 0 and "lingdie" otherwise, followed by the
        // 1-based position; for example pos 4 with sortOrder 0 gives "lingzhang.5".
        String parentTag = (sortOrder == 0 ? "lingzhang" : "lingdie");
        String tag = parentTag + "." + (pos + 1);
        CbasTracker.track(tag, 2205, null, true, code);

        EQGotoParam eqGotoParam = new EQGotoParam(1, new EQBasicStockInfo(name, code, market));
        eqGotoParam.setUsedForAll();

        EQAction action = new EQGotoUnknownFrameAction(1,
                2205,
                (byte) 1, market);
        action.setParam(eqGotoParam);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getCurrentPageId() != -1) {
            mFrameId = MiddlewareProxy.getCurrentPageId();
        }
        refreshSortId();
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        getLayoutParent().initTheme();
    }

    @Override
    public void lock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // With the adapter gone, posted updates, refreshTableItems and clicks all return early;
        // the row getters return null.
        if (adapter != null) {
            adapter = null;
        }
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        if (context == null || attrs == null) {
            return;
        }
        TypedArray customAttr = context.obtainStyledAttributes(attrs, R.styleable.SimpleTable);
        sortOrder = customAttr.getInt(6, 0);
        customAttr.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init runs after the base inflate so that the adapter and click listener are attached to
        // a fully inflated view.
        init();
        setDividerHeight(1);
    }

    /**
     * Builds the first sort text, installs a fresh adapter and routes row clicks to onItemClick.
     */
    private void init() {
        sendToServerMessage = String.format(Default_REQUEST_STR, Integer.valueOf(sortOrder));
        adapter = new AndroidBankuaiOrderAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Holds one reply as row-major grids, where a cell sits at [row][index of its id in
     * columnIds]. Rows are relative to startRow, which stays 0 in the code shown.
     */
    public class StockTableModel {
        public int columnCount = 0, rowCount = 0, startRow = 0, displayRowCount = 0;
        public String[][] cellTexts = null;
        public int[][] cellColors = null;
        public int[] columnIds = null;
        public String[] tableHead = null;

        public int getCellColor(int row, int id) {
            // An empty model or a row outside 0 to rowCount-1 yields white. A found cell has its
            // alpha forced opaque, so 0x00ff0000 becomes 0xffff0000.
            if (rowCount <= 0 || columnCount <= 0 || row < 0 || row >= rowCount) {
                return Color.WHITE;
            }
            int col = -1;
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == id) {
                    col = i;
                    break;
                }
            }
            return (col == -1) ? Color.WHITE : (0xff << 24 | cellColors[row][col]);
        }

        public String getCellText(int row, int id) {
            // Out-of-range rows and ids that are not in columnIds yield "--".
            if (rowCount <= 0 || columnCount <= 0 || row < 0 || row >= rowCount) {
                return "--";
            }
            int col = -1;
            for (int i = 0; i < columnIds.length; i++) {
                if (columnIds[i] == id) {
                    col = i;
                    break;
                }
            }
            return (col == -1) ? "--" : cellTexts[row][col];
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE && mFirstVisibleItem != getFirstVisiblePosition()) {
            mFirstVisibleItem = getFirstVisiblePosition();
        }
    }

    @Override
    public void savePageState() {
        MarketListState state = new MarketListState();
        state.firstVisiblePosition = getFirstVisiblePosition();

        if (getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setBankuaiGeGuListState(state);
        }
    }

    /**
     * Draws rows from the current StockTableModel; cells outside the model show the loading text
     * for names and "--" elsewhere.
     */
    public class AndroidBankuaiOrderAdapter extends BaseAdapter {
        public StockTableModel model;
        public boolean changePrice = false;

        public int defaultColor = Color.WHITE;
        public String defaultOther = "--";
        public int layout_res_id = R.layout.view_bankuai_gg_list_item;
        /**
         * Resolved once, when the adapter is built.
         */
        public String defaultCodeName = getResources().getString(R.string.list_loading);

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getCount() {
            return model != null ? ((model.displayRowCount > 0) ? model.displayRowCount : model.rowCount) : 0;
        }

        /**
         * Lists the column ids whose values carry a sign; getDrawable gives only these a rise or
         * fall background.
         */
        public boolean hasSign(int cid) {
            return cid == 48 || cid == 49
                    || cid == 34311 || cid == 34818
                    || cid == 34821
                    || cid == 34387 || cid == 34313
                    || cid == 34370 || cid == 34371 || cid == 34372 || cid == 3240 || cid == 3241 || cid == 3243 || cid == 3244
                    || cid == 34379
                    || cid == 34376
                    || cid == 550043
                    || cid == 3252;

        }

        /**
         * Strips a trailing "%" before parsing. For example, "2.35%" gives the raise background
         * and "-0.5" the fall one. Values within 1e-7 of zero, unparsable text and null
         * (parseFloat throws and the catch swallows it) keep the normal background.
         */
        public int bgDrawable(String s) {
            int ret = R.drawable.data_normal_bac;
            try {
                float f = 0.0f;
                if (s != null && s.endsWith("%")) {
                    String[] ss = s.split("%");
                    f = Float.parseFloat(ss[0]);
                }
                else {
                    f = Float.parseFloat(s);
                }
                if (f > 0.0000001f) {
                    ret = R.drawable.data_raise_unsign_bac;
                }
                else if (f < -0.0000001f) {
                    ret = R.drawable.data_fall_unsign_bac;
                }
            }
            catch (Throwable t) {

            }
            return ret;
        }

        public int getDrawable(int cid, String value) {
            int back = R.drawable.data_normal_bac;
            if (hasSign(cid)) {
                back = bgDrawable(value);
            }
            return back;
        }

        @Override
        public View getView(int pos, View arg1, ViewGroup arg2) {
            int position = 0;
            if (model != null) {
                position = (model.startRow > 0) ? pos - model.startRow : pos;
            }
            View retView = null;
            if (arg1 == null) {
                retView = View.inflate(getContext(), layout_res_id, null);
            }
            else {
                retView = arg1;
            }

            int id = R.id.name;
            TextView name = (TextView) retView.findViewById(id);
            String nameText = defaultCodeName;
            if (model != null && position >= 0 && position < model.rowCount) {
                String nameStr = model.getCellText(position, 55);
                nameText = (nameStr != null && !nameStr.equals("--")) ? nameStr : defaultCodeName;
            }
            if (nameText != null) {
                // All spaces are removed from the name before display.
                nameText = nameText.replaceAll(" ", "");
            }
            if (name != null) {
                name.setText(nameText);
                name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            //股票icon图标
            TextView market_logo = (TextView) retView.findViewById(R.id.stock_market_logo);
            id = R.id.code;
            DigitalTextView code = (DigitalTextView) retView.findViewById(id);
            if (model != null && position >= 0 && position < model.rowCount) {
                model.getCellColor(position, 4);
            }
            String codeText = defaultOther;
            if (model != null && position >= 0 && position < model.rowCount) {
                codeText = model.getCellText(position, 4);
            }
            if (code != null) {
                code.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));
                code.setText(codeText);
            }
            if (market_logo != null) {
                // The market tag is bound only when both the 34393 cell and the market cell are
                // non-empty.
                String stockTypeStr = model.getCellText(position, 34393);
                String marketID = model.getCellText(position, 34338);
                if (!TextUtils.isEmpty(stockTypeStr) && !TextUtils.isEmpty(marketID)) {
                    StockTypeIconUtils.bindTag(getContext(), market_logo, StockTypeIconUtils.resolveTagType(stockTypeStr, marketID));
                }
            }

            id = R.id.new_price;
            DigitalTextView value = (DigitalTextView) retView.findViewById(id);
            int valueColor = defaultColor;
            if (model != null && position >= 0 && position < model.rowCount) {
                valueColor = model.getCellColor(position, 10);
            }
            String valueText = defaultOther;
            if (model != null && position >= 0 && position < model.rowCount) {
                valueText = model.getCellText(position, 10);
            }
            if (value != null) {
                // The raw reply color goes through HexinUtils.getTransformedColor before display.
                value.setTextColor(HexinUtils.getTransformedColor(valueColor, getContext()));
                value.setText(valueText);
            }

            id = R.id.zhangfu;
            DigitalTextView title = (DigitalTextView) retView.findViewById(id);
            int titleColor = defaultColor;
            if (model != null && position >= 0 && position < model.rowCount) {
                titleColor = model.getCellColor(position, 34818);
            }
            String titleText = defaultOther;
            if (model != null && position >= 0 && position < model.rowCount) {
                titleText = model.getCellText(position, 34818);
            }
            if (title != null) {
                title.setTextColor(HexinUtils.getTransformedColor(titleColor, getContext()));
                title.setText(titleText);
            }
            // The accessibility description uses the raw list position, not the model row.
            retView.setContentDescription(String.format(getContext().getString(R.string.list_description), pos));
            return retView;
        }

        public void setModel(StockTableModel model) {
            this.model = model;
        }

        public StockTableModel getModel() {
            return model;
        }
    }

    /**
     * For n rows the height is n cell heights plus n-1 dividers. For example, 20 rows of 50 px
     * with 1 px dividers give 1019 px; a length of 0 or less leaves the height unchanged.
     */
    private void setListViewHeight(int length) {
        if (length > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.dragablelist_cell_height) * length + (length - 1) * getDividerHeight();
        }
    }

    /**
     * Posted like receive's update, so a clear and a later reply are applied in posting order; it
     * also hides the more-data area.
     */
    private void clearPageData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                setMoreDataVisible(View.GONE);
                adapter.setModel(null);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * For stock code "ABC" with sortOrder 0 this gives
     * "stockcode=ABC\nrowcount=20\nstartrow=0\nsortid=34818\nsortorder=0". A null code is sent as
     * "stockcode=".
     */
    private String getRequestText() {
        StringBuilder builder = new StringBuilder();
        String stockCode = (hqStockInfo.mStockCode == null ? "" : hqStockInfo.mStockCode);
        builder.append("stockcode=").append(stockCode).append("\n");
        builder.append("rowcount=").append(FIX_REQUEST_ROWS).append("\n");
        builder.append("startrow=").append(0).append("\n");
        builder.append(sendToServerMessage);
        return builder.toString();
    }

    /**
     * Returns null when the parent is any other view type.
     */
    private HangQingBankuaiGGTableLayout getLayoutParent() {
        ViewParent parent = getParent();
        if (parent instanceof HangQingBankuaiGGTableLayout) {
            return (HangQingBankuaiGGTableLayout) parent;
        }
        return null;
    }

    /**
     * Maps the stock's ctrl id to pageid. A ctrl id of -1 or any unlisted id keeps the previous
     * pageid.
     */
    private void refreshSortId() {
        if (hqStockInfo == null) {
            return;
        }
        int ctrlId = hqStockInfo.getCtrlID();
        if (ctrlId == -1) {
            return;
        }
        if (ctrlId == 4082) {
            pageid = 1341;
        }
        else if (ctrlId == 4081) {
            pageid = 1244;
        }
        else if (ctrlId == 4181) {
            pageid = 1350;
        }
        else if (ctrlId == 4098) {
            pageid = 1357;
        }
        else if (ctrlId == 4099) {
            pageid = 1354;
        }
    }

    private void setMoreDataVisible(int visibility) {
        HangQingBankuaiGGTableLayout layout = getLayoutParent();
        if (layout != null) {
            layout.setMoreDataVisible(visibility);
        }
    }

    @Override
    public String getStockName(int position) {
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getCellText(position - model.startRow, 55);
        }
        return null;
    }

    @Override
    public String getStockCode(int position) {
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getCellText(position - model.startRow, 4);
        }
        return null;
    }

    @Override
    public String getStockMarket(int position) {
        if (adapter != null) {
            StockTableModel model = adapter.getModel();
            if (model == null) {
                return "";
            }
            return model.getCellText(position - model.startRow, 34338);
        }
        return null;
    }

    public EQHQStockInfo getHqStockInfo() {
        return hqStockInfo;
    }
}
