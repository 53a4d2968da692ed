/*
 * Shows the results of a stock option order, fill or holdings query in a ListView. setDatas picks
 * the mode, which sets the column id set IDS, the header texts, pageId and frameId. Requests go
 * through MiddlewareProxy under an id from InstanceRegistry. Replies come back through receive:
 * table replies are copied row by row into StockRow objects and posted to MyAdapter, and text
 * replies may raise an alert and switch to the no-data view. MyAdapter inflates the item layout
 * for the current frameId, and setItemData fills each cell and shrinks its text to fit. A tap on a
 * holdings row builds a StockSelectInfo and passes it to every registered StockSelectListener.
 * setDatas must run before data arrives, because IDS is null until then and table replies are
 * ignored.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StockSelectInfo;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 股票期权可交易合约查询结果页面
 * <p>
 * 包括成交、委托合约查询 功能
 */
public class StockOptionQueryStockList extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener {

    /**
     * Id of a text reply that receive treats as a logout notice. Its caption and content are
     * replaced with local resource strings, and an alert is always shown for it, whatever the
     * other flags say.
     */
    public static final int TEXTID = 3000; // 文本框id

    public static final int DIALOGID_1 = 1;

    /**
     * Same number as the request key that requestDatas fills with XQ_REQ_TYPE or ZHXQ_REQ_TYPE for
     * the two holdings frames.
     */
    public static final int CICANG_TYPE_REQ_ID = 34323;

    /**
     * Called from onItemClick in the holdings modes only. Every registered listener gets the same
     * StockSelectInfo instance.
     */
    public static interface StockSelectListener {
        public void notifySelectStock(StockSelectInfo stockSelectInfo);
    }

    /**
     * Mode codes accepted by setDatas: WTType selects orders (frame 3603), CJType fills (3604),
     * XQType holdings (3606) and ZHXQType holdings (3617). Any other value leaves the previous
     * mode unchanged.
     */
    public static final int WTType = 0;

    public static final int CJType = 1;

    public static final int XQType = 2;

    public static final int ZHXQType = 3;

    // 委托查询

    public static final int WT_TYPE_DATA_ID = 2201; // 买卖类别

    public static final int WT_AMOUNT_DATA_ID = 2126; // 委托数量

    public static final int WT_PRICE_DATA_ID = 2127; // 委托价格

    public static final int WT_DATE_DATA_ID = 4063;// 委托日期

    public static final int WT_TIME_DATA_ID = 2140; // 委托时间

    public static final int WT_STATUS_ID = 4061;// 委托状态

    // 成交查询

    public static final int CJ_AMOUNT_DATA_ID = 2128; // 成交数量

    public static final int CJ_PRICE_DATA_ID = 2129; // 成交价格

    public static final int CJ_DATE_DATA_ID = 4043;// 成交日期

    public static final int CJ_TIME_DATA_ID = 2142; // 成交时间

    /**
     * The name and code ids open all three column sets, so they always land in StockRow slots 0
     * and 1 and setItemData can read them the same way in every mode.
     */
    public static final int NAME_DATA_ID = 3951;// 合约名称

    public static final int CODE_DATA_ID = 3950;// 合约代码

    public static final int KPC_DATA_ID = 2109;// 开平仓

    public static final int SHIZHI_DATA_ID = 4091;// 期权市值

    public static final int XJ_DATA_ID = 2124;// 期权现价

    public static final int CHICANG_DATA_ID = 4085;// 持仓量

    public static final int KEYONG_DATA_ID = 3617;// 可用量

    public static final int YK_DATA_ID = 2147;// 盈亏

    public static final int TYPE_DATA_ID = 3955;// 买卖类型

    public static final int MARKET_DATA_ID = 2167;// 市场

    /**
     * Appears only in XQIDS and is stored in StockRow slot 10. onItemClick reads it back as the
     * first argument of StockSelectInfo.
     */
    public static final int STOCKCODE_DATA_ID = 2102;// 合约代码

    // 数据列下标
    public static final int hyname = 0;

    public static final int hycode = 1;

    public static final int kpc = 2;

    public static final int wtprice = 3;

    public static final int wttype = 4;

    public static final int wtamount = 5;

    public static final int cjamount = 6;

    public static final int wtdate = 7;

    public static final int wttime = 8;

    public static final int wtstatus = 9;

    /**
     * These indexes equal the StockRow slot each order column is stored in, from name at 0 to
     * status at 9, plus the holdings-only code at 10.
     */
    public static final int stockcode = 10;

    // 委托列表——合约名称、合约代码、开平、委托价、买卖类别、委托数量、成交数量、委托日期、委托时间、委托状态
    public static final int WTIDS[] = {NAME_DATA_ID, CODE_DATA_ID, KPC_DATA_ID, WT_PRICE_DATA_ID, WT_TYPE_DATA_ID,
            WT_AMOUNT_DATA_ID, CJ_AMOUNT_DATA_ID, WT_DATE_DATA_ID, WT_TIME_DATA_ID, WT_STATUS_ID};

    // 成交列表——合约名称、合约代码、开平、成交价、成交时间、成交日期、成交数量
    public static final int[] CJIDS = new int[]{NAME_DATA_ID, CODE_DATA_ID, KPC_DATA_ID, CJ_PRICE_DATA_ID,
            CJ_TIME_DATA_ID, CJ_DATE_DATA_ID, CJ_AMOUNT_DATA_ID};

    // 持仓列表——合约名称、合约代码、期权市值、成交价、期权现价、持仓量、可用量、盈亏、类型、市场、合约代码
    public static final int[] XQIDS = new int[]{NAME_DATA_ID, CODE_DATA_ID, SHIZHI_DATA_ID, CJ_PRICE_DATA_ID,
            XJ_DATA_ID, CHICANG_DATA_ID, KEYONG_DATA_ID, YK_DATA_ID, TYPE_DATA_ID, MARKET_DATA_ID, STOCKCODE_DATA_ID};

    /**
     * Same order as CHICANG_TYPE_FROM_COUNTER, so index i here is the display form of entry i
     * there. The newlines stack the three characters vertically in the narrow type cell.
     */
    public static final String[] CHICANG_TYPE = {"权\n利\n仓", "备\n兑\n仓", "义\n务\n仓"};

    /**
     * Holding type texts as the reply delivers them. changeTypeToLocal matches them exactly, so
     * any other text is shown unchanged.
     */
    public static final String[] CHICANG_TYPE_FROM_COUNTER = {"权利仓", "备兑仓", "义务仓"};

    /**
     * Sent under key 34323 by requestDatas: this value for frame 3606, and ZHXQ_REQ_TYPE for frame
     * 3617.
     */
    public static final String XQ_REQ_TYPE = "2";

    public static final String ZHXQ_REQ_TYPE = "3";

    // 查询结果数据ID
    public int[] IDS;

    /**
     * Header texts chosen by setDatas. They are written to the four header views only when the
     * array has exactly four entries.
     */
    public String menuStrs[];

    public final String menuStrsWT[] = new String[]{"期权", "委托价", "委托量", "委托时间"};

    public final String menuStrsCJ[] = new String[]{"期权", "成交价", "成交量", "成交时间"};

    /**
     * Initialised from resources during construction, after the View super constructor has given
     * this view its Context. Both holdings modes share this header.
     */
    public final String menuStrsCC[] = getResources().getStringArray(R.array.ggqq_query_stock_list_head);// 持仓总表头

    public int pageId;

    /**
     * Chooses the item layout in MyAdapter.getView, the cell mapping in setItemData, the extra
     * request fields in requestDatas and whether rows respond to taps. setDatas sets it to 3603,
     * 3604, 3606 or 3617.
     */
    public int frameId;

    /**
     * Set to null by onRemove. Every later use checks for null, so replies posted after removal
     * are dropped.
     */
    public MyAdapter adapter;

    public ListView stockListView;

    public TextView qiquanView;

    public TextView priceView;

    public TextView amountView;

    public TextView timeView;

    public TextView noDataTv;

    public LinearLayout titleBarLayout;

    /**
     * Created on the first add. The same listener may be added twice and is then notified twice
     * per tap.
     */
    public ArrayList<StockSelectListener> listners;// 监听

    /**
     * Bound to the looper of the thread that builds this view. All list visibility and adapter
     * updates from receive are posted through it.
     */
    public Handler mHandler = new Handler();

    /**
     * Set to true at the end of every receive call, including one whose parsing threw. After that,
     * text replies other than the logout notice no longer raise an alert.
     */
    public boolean receiveDataSuccess;

    /**
     * init runs only from onFinishInflate. An instance that is never inflated from XML keeps every
     * view field null, so methods that use those fields would fail.
     */
    public StockOptionQueryStockList(Context context) {
        super(context);
    }

    public StockOptionQueryStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StockOptionQueryStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the header, list and empty-text views from the inflated layout, attaches the
     * adapter and this class as the click listener, and reads the display metrics that setItemData
     * uses for cell width.
     */
    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        qiquanView = (TextView) findViewById(R.id.qiquan);
        priceView = (TextView) findViewById(R.id.price);
        amountView = (TextView) findViewById(R.id.amount);
        timeView = (TextView) findViewById(com.evtanix.R.id.time);
        noDataTv = (TextView) findViewById(R.id.nodata_tv);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // An adapter that already exists is kept, so rows it holds survive a second call.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
        // The metrics come from the application context's default display. mDm.widthPixels later
        // sets the width limit for each cell.
        mDm = new DisplayMetrics();
        mWm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(mDm);
        // -1 means no holdings row has been tapped yet.
        mLastClickItem = -1;
        ColumnTextUtils.applyHeadWidths4(getContext(), qiquanView, priceView, amountView, timeView);
    }

    @Override
    public void onRemove() {
        // Unregisters from InstanceRegistry so no more replies are routed here. It then detaches
        // the adapter, so getModel returns null and the posted adapter update in
        // analysisRecivedData is skipped.
        InstanceRegistry.unregister(this);
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
    }

    /**
     * Any exception thrown while a child measures itself is printed and swallowed, so one faulty
     * child does not abort the measure pass.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // 忽略子视图测量时抛出的异常
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a NullPointerException during child layout is swallowed. Other exceptions still
        // propagate.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // A measured size is recorded before super runs. If super throws and the exception is
            // swallowed, the View still has a dimension set, which Android requires of every
            // onMeasure.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, so the child views are found as soon as
        // inflation completes.
        init();
        super.onFinishInflate();
    }

    @Override
    public void request() {
        // Sends the request for the current frame and page with no extra fields. getInstanceId
        // registers this view on every call.
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
    }

    /**
     * Registers this view so replies can be routed back to it. If the registry is full, the
     * exception is printed and -1 is returned, and the request is still sent with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        try {
            // A table reply is parsed only once setDatas has chosen a column set. Before that, IDS
            // is null and the table is dropped.
            if (data instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) data;
                if (IDS != null && IDS.length > 0) {
                    analysisRecivedData(struct);
                }
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) data;
                String title = textStruct.getCaption();
                String message = textStruct.getContent();
                int type = textStruct.getId();
                // The logout notice shows local strings instead of the reply's caption and
                // content.
                if (type == TEXTID) {
                    // 替换为退出登录的提示文字
                    title = getResources().getString(R.string.system_info);
                    message = getResources().getString(R.string.weituo_login_out);
                }
                // The logout notice always alerts. Other text replies alert only when
                // isInTransaction is false and no earlier reply has arrived. The dialog is shown
                // via post so it is created on the UI thread.
                if (type == TEXTID) {
                    final String newTitle = title;
                    final String newMessage = message;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(newTitle, newMessage);
                        }
                    });
                } else if (!isInTransaction && !receiveDataSuccess) {
                    final String newTitle = title;
                    final String newMessage = message;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(newTitle, newMessage);
                        }
                    });
                }
                // Any text reply, whether it alerted or not, hides the list and shows the no-data
                // text.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stockListView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when parsing threw, because the try block has already swallowed the
        // exception.
        receiveDataSuccess = true;
    }

    /**
     * Builds one StockRow per reply row and fills each column by id. The visibility switch is
     * posted first, and the adapter is replaced only when there are rows. With zero rows the
     * adapter keeps its old rows, but the list is hidden.
     */
    private void analysisRecivedData(StuffTableStruct struct) {
        final ArrayList<StockRow> rows = new ArrayList<StockRow>();
        final int rowNum = struct.getRow();
        if (rowNum == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stockListView.setVisibility(View.GONE);
                    noDataTv.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    stockListView.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                }
            });

        }
        // value[i] assumes that every column array that is not empty has at least rowNum entries.
        // An index error here ends up in receive's catch.
        for (int i = 0; i < rowNum; ++i) {
            StockRow stockRow = new StockRow();
            for (int j = 0; j < IDS.length; ++j) {
                String value[] = struct.getData(IDS[j]);
                int color[] = struct.getDataColor(IDS[j]);
                String stockData = null;
                int stockColor = -1;

                // A column missing from the reply leaves stockData null, which StockRow.getValue
                // later shows as "--". A null entry inside a present column becomes "" instead.
                if (value != null && value.length > 0) {
                    stockData = value[i];
                    if (stockData == null) {
                        stockData = "";
                    }
                }
                // Without a color array, the color stays -1, which setData passes to
                // HexinUtils.getTransformedColor as it is.
                if (color != null && color.length > 0) {
                    stockColor = color[i];
                }

                // setValue stores the value by column id, not by j. For fills, the time column at
                // position 4 of CJIDS lands in slot 5 and the date column at position 5 lands in
                // slot 4, and getValue reads them back by the same ids.
                stockRow.setValue(IDS[j], stockData, stockColor);

            }
            rows.add(stockRow);
        }
        // The list is handed to the adapter on the handler's thread, and the adapter is then told
        // to refresh.
        if (rowNum > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setData(rows);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Width the text needs inside the cell: the paint's measured width plus left and right
     * padding. A null view counts as 0.
     */
    private float getTextWidth(TextView text, String value) {
        if (text == null) {
            return 0;
        }
        TextPaint paint = text.getPaint();
        float textWidth = paint.measureText(value);
        return text.getPaddingLeft() + text.getPaddingRight() + textWidth;
    }

    /**
     * Turns a numeric string into its whole-number part by casting the parsed double to int. For
     * example, "100.00" becomes "100" and "12.7" becomes "12". Non-numeric text, or text that
     * fails to parse, is returned as it came.
     */
    private String formateNum(String value) {
        try {
            if (StringUtils4.isNumber(value)) {
                double dvalue = Double.parseDouble(value);
                value = String.valueOf((int) dvalue);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Shrinks the cell's font one step at a time until the text plus a 5 px margin fits the width
     * limit. For example, with a 1080 px wide screen the limit is 1080 / 4.2 ≈ 257.1 px, and a
     * text needing 300 px keeps shrinking while 300 + 5 − 257.1 ≥ 0.5.
     */
    private void getSuitableTextSize(TextView cell, String str, float maxWidth) {

        // The cell must be a DigitalTextView, or this cast throws. Starting again from the default
        // size each time stops a recycled cell from keeping a smaller size set for an earlier row.
        float beginSize = ((DigitalTextView) cell).getDefaultTextSize();
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, beginSize);
        float textWidth = getTextWidth(cell, str);

        while ((textWidth + 5f) - maxWidth >= 0.5f) {
            --beginSize;
            cell.setTextSize(beginSize);
            textWidth = getTextWidth(cell, str);
        }
    }

    public void requestDatas() {
        RequestParams requestParams = new RequestParams();
        // Both holdings frames send the same 34307 value, and differ only in the query type under
        // 34323. The order and fill frames send no extra fields.
        if (frameId == 3606) {
            requestParams.put(34307, "QLC");
            requestParams.put(34323, XQ_REQ_TYPE);
        } else if (frameId == 3617) {
            requestParams.put(34307, "QLC");
            requestParams.put(34323, ZHXQ_REQ_TYPE);
        }
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestParams.parseString());
    }

    /**
     * Maps a holding type from the reply to its vertical display form. For example, "备兑仓" matches
     * index 1 and becomes "备\n兑\n仓". After a match the string contains newlines, so later entries
     * cannot match it again.
     */
    private String changeTypeToLocal(String type) {
        if (type != null && !"".equals(type)) {
            for (int i = 0; i < CHICANG_TYPE_FROM_COUNTER.length; i++) {
                if (CHICANG_TYPE_FROM_COUNTER[i].equals(type)) {
                    type = CHICANG_TYPE[i];
                }

            }
        } else {
            // An empty or null type defaults to the first entry. Because getValue turns a missing
            // value into "--", only an empty string from the reply reaches this branch; "--"
            // matches nothing and is shown as it is.
            type = CHICANG_TYPE[0];
        }
        return type;
    }

    /**
     * Filled by init. A null mDm leaves the cell width limit at 0 in setItemData.
     */
    public DisplayMetrics mDm = null;
    public WindowManager mWm = null;
    /**
     * True by default and after requestTodayData. While true, the date cell of orders and fills is
     * hidden; requestHistoryData clears it.
     */
    public boolean isQueryToday = true;

    /**
     * Null views are skipped, so a layout that lacks one of the result ids only leaves that cell
     * empty.
     */
    private void setData(TextView tv, String value, int color) {
        if (tv != null) {
            tv.setText(value);
            tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
        }
    }

    /**
     * Binds one row to a recycled or new item view. Name, open/close and price are read from IDS
     * positions 0, 2 and 3 in every mode, and the rest depends on frameId. Returns early when no
     * column set is chosen or the row is null.
     */
    private void setItemData(final ItemViewHolder holder, StockRow stockRow) {
        if (IDS == null || IDS.length <= 0 || stockRow == null) {
            return;
        }
        float maxWidth = 0;
        // The limit is screen width divided by 4.2. For example, 720 px gives about 171.4 px per
        // cell.
        if (mDm != null) {
            maxWidth = mDm.widthPixels * 1.0f / 4.2f;
        }

        TextView mari = ItemViewHolder.getNameView(holder);
        String name = stockRow.getValue(IDS[0]);
        setData(mari, name, stockRow.getColor(IDS[0]));

        TextView accountCode = ItemViewHolder.getKpcView(holder);
        // Position 2 is the open/close flag for orders and fills, but the market value for
        // holdings; both go into the same cell.
        String kpc = stockRow.getValue(IDS[2]);
        setData(accountCode, kpc, stockRow.getColor(IDS[2]));

        TextView stockName = ItemViewHolder.getPriceView(holder);
        String price = stockRow.getValue(IDS[3]);
        setData(stockName, price, stockRow.getColor(IDS[3]));

        TextView systemNo = ItemViewHolder.getTypeView(holder);
        TextView orderDate = ItemViewHolder.getTotalView(holder);
        TextView orderTotal = ItemViewHolder.getAmountView(holder);

        String num = "";
        String amount = "";
        // Orders fill cells result4 to result6 with side, order quantity and filled quantity, then
        // the date, time and status cells.
        if (frameId == 3603) {
            TextView orderCode = ItemViewHolder.getCodeView(holder);
            String code = stockRow.getValue(IDS[1]);
            setData(orderCode, code, stockRow.getColor(IDS[1]));

            num = stockRow.getValue(IDS[4]);
            setData(systemNo, num, stockRow.getColor(IDS[4]));

            String type = stockRow.getValue(IDS[5]);
            setData(orderDate, type, stockRow.getColor(IDS[5]));

            amount = stockRow.getValue(IDS[6]);
            setData(orderTotal, amount, stockRow.getColor(IDS[6]));

            TextView tradingDate = ItemViewHolder.getDateView(holder);
            String date = stockRow.getValue(IDS[7]);
            setData(tradingDate, date, stockRow.getColor(IDS[7]));

            // 委托时间字体
            TextView tradingAccount = ItemViewHolder.getTimeView(holder);
            String accountType = stockRow.getValue(IDS[8]);
            setData(tradingAccount, accountType, stockRow.getColor(IDS[8]));

            // 委托状态
            TextView tradingWay = ItemViewHolder.getStatusView(holder);
            String mould = stockRow.getValue(IDS[9]);
            // The status cell is set to the medium font size before fitting, so it starts from
            // that size.
            tradingWay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium));
            setData(tradingWay, mould, stockRow.getColor(IDS[9]));

            getSuitableTextSize(mari, name, maxWidth);

            getSuitableTextSize(orderCode, code, maxWidth);
            getSuitableTextSize(orderDate, formateNum(type), maxWidth);
            getSuitableTextSize(tradingDate, date, maxWidth);
            getSuitableTextSize(tradingAccount, accountType, maxWidth);
            getSuitableTextSize(tradingWay, mould, maxWidth);

            // Hidden when today's orders are shown, because every row would carry the same date.
            if (isQueryToday) {
                tradingDate.setVisibility(View.GONE);
            } else {
                tradingDate.setVisibility(View.VISIBLE);
            }
        } else if (frameId == 3604) {
            // Fills put the time into the amount cell and the date into the total cell, and put
            // the filled quantity into the type cell.
            TextView orderCode = ItemViewHolder.getCodeView(holder);
            String code = stockRow.getValue(IDS[1]);
            setData(orderCode, code, stockRow.getColor(IDS[1]));

            amount = stockRow.getValue(IDS[4]);
            setData(orderTotal, amount, stockRow.getColor(IDS[4]));

            String type = stockRow.getValue(IDS[5]);
            setData(orderDate, type, stockRow.getColor(IDS[5]));

            num = stockRow.getValue(IDS[6]);
            setData(systemNo, num, stockRow.getColor(IDS[6]));

            getSuitableTextSize(mari, name, maxWidth);

            getSuitableTextSize(orderCode, code, maxWidth);
            getSuitableTextSize(orderDate, type, maxWidth);

            // Here the date is in the total cell, so that cell is hidden when today's fills are
            // shown.
            if (isQueryToday) {
                orderDate.setVisibility(View.GONE);
            } else {
                orderDate.setVisibility(View.VISIBLE);
            }
        } else if (frameId == 3606 || frameId == 3617) {

            // Holdings show the current price, the holding and available quantities as whole
            // numbers, the profit or loss, and the vertical type text. The typeTextView is found
            // only in the holdings layout, so it exists only here.
            num = stockRow.getValue(IDS[4]);
            setData(systemNo, num, stockRow.getColor(IDS[4]));

            String type = stockRow.getValue(IDS[5]);
            setData(orderDate, formateNum(type), stockRow.getColor(IDS[5]));

            amount = stockRow.getValue(IDS[6]);
            setData(orderTotal, formateNum(amount), stockRow.getColor(IDS[6]));

            TextView tradingAccount = ItemViewHolder.getDateView(holder);
            String accountType = stockRow.getValue(IDS[7]);
            setData(tradingAccount, accountType, stockRow.getColor(IDS[7]));

            TextView tradingType = ItemViewHolder.getTypeTextView(holder);
            String typeText = stockRow.getValue(IDS[8]);
            tradingType.setText(changeTypeToLocal(typeText));

            // Width is fitted against formateNum() of the raw holding quantity, which is also
            // what the cell shows.
            getSuitableTextSize(orderDate, formateNum(type), maxWidth);
            getSuitableTextSize(tradingAccount, accountType, maxWidth);
        }
        // These four cells are fitted in every mode. The amount text is passed through formateNum
        // for fitting in all modes.
        getSuitableTextSize(accountCode, kpc, maxWidth);
        getSuitableTextSize(stockName, price, maxWidth);
        getSuitableTextSize(systemNo, num, maxWidth);
        getSuitableTextSize(orderTotal, formateNum(amount), maxWidth);
    }

    /**
     * Switches mode by setting the column set, header texts, page id and frame id together. Both
     * holdings modes share XQIDS, the header and page 22002, and differ only in frameId.
     */
    public void setDatas(int wtCjType) {
        if (wtCjType == CJType) { // 成交查询
            this.IDS = CJIDS;
            menuStrs = menuStrsCJ;
            this.pageId = 22009;
            this.frameId = 3604;
        } else if (wtCjType == WTType) { // 委托查询
            this.IDS = WTIDS;
            menuStrs = menuStrsWT;
            this.pageId = 22007;
            this.frameId = 3603;
        } else if (wtCjType == XQType) {
            this.IDS = XQIDS;
            menuStrs = menuStrsCC;
            this.pageId = 22002;
            this.frameId = 3606;
        } else if (wtCjType == ZHXQType) {
            this.IDS = XQIDS;
            menuStrs = menuStrsCC;
            this.pageId = 22002;
            this.frameId = 3617;
        }
        // The four header views are written only for a four-entry header, so a resource array of
        // any other length leaves the previous texts.
        if (menuStrs != null && menuStrs.length == 4) {
            qiquanView.setText(menuStrs[0]);
            priceView.setText(menuStrs[1]);
            amountView.setText(menuStrs[2]);
            timeView.setText(menuStrs[3]);
        }
    }

    /**
     * Position of the last tapped holdings row; -1 until a holdings row is tapped.
     */
    public int mLastClickItem;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when there is no adapter, no rows, or a position outside the current rows.
        if (getModel() == null || getModel().size() < 1 || position < 0 || position > getModel().size() - 1) {
            return;
        }
        // Only the two holdings frames turn a tap into a selection. Order and fill rows do
        // nothing.
        if (frameId == 3606 || frameId == 3617) {
            mLastClickItem = position;
            StockRow rowInfo = getModel().get(position);

            String cell8 = rowInfo.getValue(IDS[6]);// 可用

            String name = rowInfo.getValue(IDS[0]);// 合约名称

            String ma = rowInfo.getValue(IDS[1]);// 合约代码

            String market = rowInfo.getValue(IDS[9]);// 市场

            String ma2 = rowInfo.getValue(IDS[10]);// 合约代码2

            // Argument order is: code from slot 10, available quantity, name, code from slot 1,
            // market. Any missing value arrives as "--".
            StockSelectInfo selectInfo = new StockSelectInfo(ma2, cell8, name, ma, market);
            if (listners != null && listners.size() > 0) {
                for (StockSelectListener listener : listners) {
                    listener.notifySelectStock(selectInfo);
                }
            }
        }
    }

    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (null == listners) {
            listners = new ArrayList<StockSelectListener>();
        }
        listners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice must be removed
     * twice.
     */
    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        if (null != listners) {
            listners.remove(listener);
        }
    }

    /**
     * The rows currently shown, or null once onRemove has cleared the adapter.
     */
    private List<StockRow> getModel() {
        if (adapter == null) {
            return null;
        }
        return adapter.getDatas();
    }

    /**
     * While true, text replies other than the logout notice do not raise an alert.
     */
    public boolean isInTransaction = false;

    /**
     * Adapter over the StockRow list passed in by analysisRecivedData. The list is replaced as a
     * whole, never merged.
     */
    public class MyAdapter extends BaseAdapter {

        public List<StockRow> datas;

        /**
         * Stores the caller's list as given. Callers must call notifyDataSetChanged afterwards, as
         * analysisRecivedData does.
         */
        public void setData(List<StockRow> datas) {
            this.datas = datas;
        }

        public List<StockRow> getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            if (datas != null && datas.size() > 0) {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View transformedView, ViewGroup arg2) {

            // Returns no view for a position outside the current rows.
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            final ItemViewHolder holder;
            View mView = transformedView;
            // The layout is chosen from frameId when the view is first created. A frameId outside
            // the four modes inflates nothing, and the findViewById calls below would then fail.
            if (mView == null) {
                holder = new ItemViewHolder();
                int itemTextSize = R.dimen.weituo_font_size_large;
                if (frameId == 3603) {
                    mView = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_weituo_stock_option_weituo_list_item, arg2, false);
                    // In the order layout, the date cell must be a DigitalTextView, because
                    // getSuitableTextSize casts it.
                    ItemViewHolder.setDateView(holder, (DigitalTextView) mView.findViewById(R.id.result7));

                } else if (frameId == 3604) {
                    mView = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_weituo_stock_option_chengjiao_list_item, arg2, false);
                } else if (frameId == 3606 || frameId == 3617) {
                    mView = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_weituo_stock_option_chicang_list_item, arg2, false);
                    ItemViewHolder.setDateView(holder, (TextView) mView.findViewById(R.id.result7));
                    ItemViewHolder.setTypeTextView(holder, (TextView) mView.findViewById(R.id.type_tv));
                    // Holdings rows use the medium font for the name cell; the other modes use the
                    // large one.
                    itemTextSize = R.dimen.weituo_font_size_medium;
                }
                ItemViewHolder.setNameView(holder, (TextView) mView.findViewById(R.id.result0));
                ItemViewHolder.setCodeView(holder, (TextView) mView.findViewById(R.id.result1));
                ItemViewHolder.setKpcView(holder, (TextView) mView.findViewById(R.id.result2));
                ItemViewHolder.setPriceView(holder, (TextView) mView.findViewById(R.id.result3));

                ItemViewHolder.setTypeView(holder, (TextView) mView.findViewById(R.id.result4));
                ItemViewHolder.setTotalView(holder, (TextView) mView.findViewById(R.id.result5));
                ItemViewHolder.setAmountView(holder, (TextView) mView.findViewById(R.id.result6));
                ItemViewHolder.setTimeView(holder, (TextView) mView.findViewById(R.id.result8));
                ItemViewHolder.setStatusView(holder, (TextView) mView.findViewById(R.id.result9));
                // Only the name cell gets the mode's font size here. The other cells start from
                // what getSuitableTextSize sets during binding.
                DimenUtils.DimensionHelper.applyTextSize(getContext(), ItemViewHolder.getNameView(holder), itemTextSize);
                mView.setTag(holder);
            } else {
                // A recycled view carries its holder as its tag, so the cells are not looked up
                // again.
                holder = (ItemViewHolder) mView.getTag();
            }

            final StockRow stockRow = datas.get(position);
            setItemData(holder, stockRow);
            return mView;
        }

    }

    /**
     * Caches one item view's cells. Fields stay null when the inflated layout lacks the id, or
     * when getView does not set them for that mode (the date and type text cells).
     */
    public static class ItemViewHolder {
        public TextView nameView;// 合约名称

        public TextView codeView;// 合约代码

        public TextView kpcView;// 开平仓

        public TextView priceView;

        public TextView typeView;

        public TextView totalView;

        public TextView amountView;

        public TextView timeView;// 委托时间

        public TextView dateView;// 委托日期

        public TextView statusView;// 委托状态

        public TextView typeTextView;// 持仓类型

        public static TextView getNameView(ItemViewHolder holder) {
            return holder.nameView;
        }

        public static void setNameView(ItemViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
        }

        public static TextView getCodeView(ItemViewHolder holder) {
            return holder.codeView;
        }

        public static void setCodeView(ItemViewHolder holder, TextView codeView) {
            holder.codeView = codeView;
        }

        public static TextView getKpcView(ItemViewHolder holder) {
            return holder.kpcView;
        }

        public static void setKpcView(ItemViewHolder holder, TextView kpcView) {
            holder.kpcView = kpcView;
        }

        public static TextView getPriceView(ItemViewHolder holder) {
            return holder.priceView;
        }

        public static void setPriceView(ItemViewHolder holder, TextView priceView) {
            holder.priceView = priceView;
        }

        public static TextView getTypeView(ItemViewHolder holder) {
            return holder.typeView;
        }

        public static void setTypeView(ItemViewHolder holder, TextView typeView) {
            holder.typeView = typeView;
        }

        public static TextView getTotalView(ItemViewHolder holder) {
            return holder.totalView;
        }

        public static void setTotalView(ItemViewHolder holder, TextView totalView) {
            holder.totalView = totalView;
        }

        public static TextView getAmountView(ItemViewHolder holder) {
            return holder.amountView;
        }

        public static void setAmountView(ItemViewHolder holder, TextView amountView) {
            holder.amountView = amountView;
        }

        public static TextView getTimeView(ItemViewHolder holder) {
            return holder.timeView;
        }

        public static void setTimeView(ItemViewHolder holder, TextView timeView) {
            holder.timeView = timeView;
        }

        public static TextView getDateView(ItemViewHolder holder) {
            return holder.dateView;
        }

        public static void setDateView(ItemViewHolder holder, TextView dateView) {
            holder.dateView = dateView;
        }

        public static TextView getStatusView(ItemViewHolder holder) {
            return holder.statusView;
        }

        public static void setStatusView(ItemViewHolder holder, TextView statusView) {
            holder.statusView = statusView;
        }

        public static TextView getTypeTextView(ItemViewHolder holder) {
            return holder.typeTextView;
        }

        public static void setTypeTextView(ItemViewHolder holder, TextView typeTextView) {
            holder.typeTextView = typeTextView;
        }

    }

    /**
     * One reply row, indexed by column id instead of position. It needs IDS to be set when
     * created, because the arrays are sized IDS.length: 10 for orders, 7 for fills and 11 for
     * holdings.
     */
    public class StockRow {

        public String values[] = null;
        public int colors[] = null;

        public StockRow() {
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * Ids from different modes share slots. For example, the open/close flag and the market
         * value both use slot 2. Ids not listed are ignored.
         */
        public void setValue(int key, String value, int color) {
            switch (key) {
                case NAME_DATA_ID:// 合约名称
                    values[0] = value;
                    colors[0] = color;
                    break;
                case CODE_DATA_ID:// 合约代码
                    values[1] = value;
                    colors[1] = color;
                    break;
                case KPC_DATA_ID:// 开平仓
                case SHIZHI_DATA_ID:// 期权市值
                    values[2] = value;
                    colors[2] = color;
                    break;
                case WT_PRICE_DATA_ID:// 委托价
                case CJ_PRICE_DATA_ID:// 成交价
                    values[3] = value;
                    colors[3] = color;
                    break;
                case WT_TYPE_DATA_ID:// 买卖类别
                case XJ_DATA_ID:// 期权现价
                // The fill date uses slot 4 although it is at position 5 of CJIDS. This still fits
                // inside the 7-slot array.
                case CJ_DATE_DATA_ID:// 成交日期
                    values[4] = value;
                    colors[4] = color;
                    break;
                case WT_AMOUNT_DATA_ID:// 委托数量
                case CJ_TIME_DATA_ID:// 成交时间
                case CHICANG_DATA_ID:// 持仓量
                    values[5] = value;
                    colors[5] = color;
                    break;
                case CJ_AMOUNT_DATA_ID:// 成交数量
                case KEYONG_DATA_ID:// 可用量
                    values[6] = value;
                    colors[6] = color;
                    break;
                case WT_DATE_DATA_ID:// 委托日期
                case YK_DATA_ID:// 盈亏
                    values[7] = value;
                    colors[7] = color;
                    break;
                case WT_TIME_DATA_ID:// 委托时间
                case TYPE_DATA_ID:// 买卖类型
                    values[8] = value;
                    colors[8] = color;
                    break;
                case WT_STATUS_ID:// 委托状态
                case MARKET_DATA_ID:// 市场
                    values[9] = value;
                    colors[9] = color;
                    break;
                case STOCKCODE_DATA_ID:// 查询合约代码供交易使用
                    values[10] = value;
                    colors[10] = color;
                    break;
                default:
                    break;
            }
        }

        /**
         * Reads the slot for an id. An unknown id or an unset slot gives "--", so callers never
         * get null.
         */
        public String getValue(int key) {
            String value = null;
            switch (key) {
                case NAME_DATA_ID:// 合约名称
                    value = values[0];
                    break;
                case CODE_DATA_ID:// 合约代码
                    value = values[1];
                    break;
                case KPC_DATA_ID:// 开平仓
                case SHIZHI_DATA_ID:// 期权市值
                    value = values[2];
                    break;
                case WT_PRICE_DATA_ID:// 委托价
                case CJ_PRICE_DATA_ID:// 成交价
                    value = values[3];
                    break;
                case WT_TYPE_DATA_ID:// 买卖类别
                case XJ_DATA_ID:// 期权现价
                case CJ_DATE_DATA_ID:// 成交日期
                    value = values[4];
                    break;
                case WT_AMOUNT_DATA_ID:// 委托数量
                case CJ_TIME_DATA_ID:// 成交时间
                case CHICANG_DATA_ID:// 持仓量
                    value = values[5];
                    break;
                case CJ_AMOUNT_DATA_ID:// 成交数量
                case KEYONG_DATA_ID:// 可用量
                    value = values[6];
                    break;
                case WT_DATE_DATA_ID:// 委托日期
                case YK_DATA_ID:// 盈亏
                    value = values[7];
                    break;
                case WT_TIME_DATA_ID:// 委托时间
                case TYPE_DATA_ID:// 买卖类型
                    value = values[8];
                    break;
                case WT_STATUS_ID:// 委托状态
                case MARKET_DATA_ID:// 市场
                    value = values[9];
                    break;
                case STOCKCODE_DATA_ID:// 合约代码2
                    value = values[10];
                    break;
                default:
                    break;
            }
            if (value == null) {
                value = "--";
            }
            return value;
        }

        /**
         * Reads the color slot for an id. The market and second-code ids are not listed here, so
         * they and any unknown id give -1. Unparsed slots hold 0, the int array default.
         */
        public Integer getColor(int key) {
            Integer value = null;
            switch (key) {
                case NAME_DATA_ID:// 合约名称
                    value = colors[0];
                    break;
                case CODE_DATA_ID:// 合约代码
                    value = colors[1];
                    break;
                case KPC_DATA_ID:// 开平仓
                case SHIZHI_DATA_ID:// 期权市值
                    value = colors[2];
                    break;
                case WT_PRICE_DATA_ID:// 委托价
                case CJ_PRICE_DATA_ID:// 成交价
                    value = colors[3];
                    break;
                case WT_TYPE_DATA_ID:// 买卖类别
                case XJ_DATA_ID:// 期权现价
                case CJ_DATE_DATA_ID:// 成交日期
                    value = colors[4];
                    break;
                case WT_AMOUNT_DATA_ID:// 委托数量
                case CJ_TIME_DATA_ID:// 成交时间
                case CHICANG_DATA_ID:// 持仓量
                    value = colors[5];
                    break;
                case CJ_AMOUNT_DATA_ID:// 成交数量
                case KEYONG_DATA_ID:// 可用量
                    value = colors[6];
                    break;
                case WT_DATE_DATA_ID:// 委托日期
                case YK_DATA_ID:// 盈亏
                    value = colors[7];
                    break;
                case WT_TIME_DATA_ID:// 委托时间
                case TYPE_DATA_ID:// 买卖类型
                    value = colors[8];
                    break;
                case WT_STATUS_ID:// 委托状态
                    value = colors[9];
                    break;
                default:
                    break;
            }
            if (value == null) {
                return -1;
            }
            return value;
        }
    }

    private void showAlert(String title, String msg) {
        String okInfo = getResources().getString(R.string.label_ok_key);
        // The title always ends with a colon. The OK button only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(msg)
                .setPositiveButton(okInfo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (dialog == null) {
                            return;
                        }
                        dialog.dismiss();
                    }

                }).create();
        dialog.show();

    }

    /**
     * Applies theme colors to the background, header, dividers, list selector and empty text. It
     * uses the views found by init, so it must run after inflation.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_global_bg_color));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        qiquanView.setTextColor(textColor);
        priceView.setTextColor(textColor);
        amountView.setTextColor(textColor);
        timeView.setTextColor(textColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // One-pixel divider between rows, in the theme's divider color.
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        noDataTv.setTextColor(textColor);
    }

    /**
     * True once any reply has reached receive.
     */
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    /**
     * Clearing isQueryToday makes the date cells visible for the next rows bound.
     */
    public void requestHistoryData(String startDate, String endDate) {
        isQueryToday = false;
        StringBuffer sb = new StringBuffer();
        // Sends two controls, 36633 for the start and 36634 for the end, one per line. The dates
        // are inserted as given, without any check.
        String postString = sb.append("ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=")
                .append(startDate).append("\nctrlid_1=36634\nctrlvalue_1=").append(endDate).toString();
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), postString);
    }

    /**
     * Sends the request with no control fields, and sets isQueryToday so the date cells are hidden
     * again.
     */
    public void requestTodayData() {
        isQueryToday = true;
        StringBuffer sb = new StringBuffer();
        String postString = sb.toString();

        MiddlewareProxy.request(frameId, pageId, getInstanceId(), postString);
    }

}
