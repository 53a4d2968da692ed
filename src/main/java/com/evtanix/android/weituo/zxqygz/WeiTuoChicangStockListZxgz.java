/*
 * Shows a scrolling list of stock holdings and fetches its rows through MiddlewareProxy under page
 * id 21788. request or requestByRefresh sends a request that carries an id from InstanceRegistry.
 * receive then turns a table reply into StockRow objects through analysisRecivedData and posts
 * them to the adapter, or turns a text reply into an alert dialog. A row click goes to
 * onItemClick, which either notifies StockSelectListener subscribers when isInTransaction is set,
 * or runs a frame-navigation action. init, called from onFinishInflate, must run before initTheme,
 * because initTheme dereferences the views that init looks up. onRemove unregisters the view and
 * drops the adapter, after which posted list updates and clicks are skipped.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppStateUtil;
import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * As a DataReceiver it gets replies in receive, but it applies every UI change through post or
 * mHandler instead of touching views directly there.
 */
public class WeiTuoChicangStockListZxgz extends RelativeLayout implements Component, DataReceiver {


    /**
     * These are indexes into IDS and into the cell arrays of StockRow. The switch cases in
     * setItemData and the slot numbers in setCell, getCellText and getCellColor follow the same
     * order, so reordering one means reordering all of them.
     */
    public final static int stockname = 0; //股票名称
    public final static int shizhi = 1;    //市值
    public final static int yingkui = 2;   //盈亏
    public final static int yingkuibi = 3; //盈亏比
    public final static int chicang = 4;   //持仓
    public final static int keyong = 5;    //可用
    public final static int chenben = 6;   //成本
    public final static int xianjia = 7;   //现价
    /**
     * Index 8 is the last entry of IDS. setItemData loops only to IDS.length - 1, so the code is
     * stored in each row and used on click but never displayed.
     */
    public final static int stoceKode = 8;   //股票代码
    //股票字段数组
    public final static int[] IDS = {2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102};
    //pageid
    public static final int PAGEID_CHICANG = 21788;
    /**
     * A text reply with this id has its caption and content replaced by local string resources. It
     * always raises an alert, even on the transaction page and after earlier replies.
     */
    public static final int TEXTID = 3000;
    public TextView noDataTips;
    public TextView shizhiView;        //市值
    public TextView yingkuiView;       //盈亏
    public TextView chicangandcanuseView;  //持仓/可用
    public TextView chengbenandnewpriceView;   //成本/现价
    /**
     * Created lazily on the first add and allowed to hold duplicates, so a listener added twice is
     * notified twice. It is consulted only when isInTransaction is true.
     */
    public ArrayList<StockSelectListener> listners;
    public static final int DIALOGID_1 = 1;

    /**
     * Read in initTheme from the function manager key "wenjiaosuo", with 10000 as the default.
     * Only the value 0 changes the header text.
     */
    public int wjstype;
    public LinearLayout titleBarLayout;
    /**
     * Set to true at the end of every receive call, whatever the struct type and even if parsing
     * threw. After that, ordinary text replies outside the transaction page no longer raise
     * alerts.
     */
    public boolean receiveDataSuccess = false;
    public boolean isInTransaction = false;//是否在交易页面
    public LinearLayout mLlNoData;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view.
     * analysisRecivedData posts its list and visibility updates through it.
     */
    public Handler mHandler = new Handler();

    public WeiTuoChicangStockListZxgz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChicangStockListZxgz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoChicangStockListZxgz(Context context) {
        super(context);
    }

    /**
     * Exceptions from measuring are printed and swallowed instead of propagating.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a NullPointerException from layout is swallowed; any other exception still propagates.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
                                int parentHeightMeasureSpec) {
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * onActivity, lock, unlock, onForeground, onBackground and onPageFinishInflate are empty. Data
     * is fetched only through the explicit request methods or parseRuntimeParam.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onFinishInflate() {
        // init runs before super so that the child references and the adapter already exist when
        // inflation is reported finished.
        init();
        super.onFinishInflate();
    }

    /**
     * 对组件中的内容 view通过find重新获得，controller控制逻辑
     */
    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        // The header columns are split with the same divisor 4 that onCreateViewHolder uses for
        // row cells, which keeps headers aligned with the row columns.
        ColumnTextUtils.setWidthByScreenDivide(4, new View[]{shizhiView, yingkuiView, chicangandcanuseView, chengbenandnewpriceView});

        noDataTips = (TextView) findViewById(R.id.nodata_tips);
        mLlNoData = findViewById(R.id.ll_no_data);
        stockListView = (RecyclerView) findViewById(R.id.stockcodelist);
        // The adapter is created only if none exists, so a repeated init keeps the current rows.
        // After onRemove has nulled the adapter, the next init creates a fresh, empty one.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        // If the layout has no list view, the adapter still exists but is never attached, and the
        // posted updates in analysisRecivedData will dereference a null list.
        if (stockListView != null) {
            stockListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            stockListView.setAdapter(adapter);
        }
    }

    /**
     * 增加listener
     *
     * @param listener
     */
    public void addItemClickStockSelectListner(StockSelectListener listener) {
        // Lazy creation means removeItemClickStockSelectListner must tolerate a null list, which
        // it does.
        if (listners == null) {
            listners = new ArrayList<>();
        }
        listners.add(listener);

    }

    /**
     * 初始化界面显示
     */
    public void initTheme() {
        wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        if (wjstype == 0) {
            // Changes only the text of the holdings/available header. The row cells still show the
            // same two fields.
            chicangandcanuseView.setText("持仓/可卖");
        }
        ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int subTitleTextColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);

        titleBarLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        shizhiView.setTextColor(subTitleTextColor);
        yingkuiView.setTextColor(subTitleTextColor);
        chicangandcanuseView.setTextColor(subTitleTextColor);
        chengbenandnewpriceView.setTextColor(subTitleTextColor);

        // The three divider lines and noDataTips are dereferenced without null checks, so the
        // layout must contain them before initTheme is called. The no-data container and image are
        // optional.
        final View topLine = findViewById(com.evtanix.R.id.line1);
        topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        topLine.setVisibility(View.GONE);

        final View bottomLine = findViewById(R.id.line2);
        bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        bottomLine.setVisibility(View.GONE);

        final View middleLine = findViewById(R.id.middle_line);
        middleLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        middleLine.setVisibility(View.GONE);

        if (mLlNoData != null) {
            mLlNoData.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        }
        noDataTips.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text));

        final ImageView noDataImg = (ImageView) findViewById(R.id.iv_no_data);
        if (noDataImg != null) {
            noDataImg.setImageBitmap(
                    ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_zxqygz_no_data));
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only runtime params of value type 30 are examined. Their IntPair start must equal 6813
        // to trigger a fresh request, and any other value is ignored.
        if (arg0.getValueType() == 30) {
            int value = ((IntPair) arg0.getValue()).getStart();
            if (value == 6813) {
                requestByRefresh();
            }
        }
    }

    @Override
    public void lock() {

    }


    @Override
    public void onRemove() {
        // Once the adapter is null, posted updates skip their list changes and getModel returns
        // null, so clicks do nothing. The zero-row runnable still shows the no-data views.
        InstanceRegistry.unregister(this);
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
    }

    @Override
    public void receive(final StuffBaseStruct cs_struct) {
        try {
            if (cs_struct instanceof StuffTableStruct) { //判断表格结构体
                final StuffTableStruct rcStruct = (StuffTableStruct) cs_struct; //强制转换
                // IDS is a non-empty constant, so every table reply is parsed.
                if (IDS != null && IDS.length > 0) {
                    analysisRecivedData(rcStruct);
                }
            } else if (cs_struct instanceof StuffTextStruct) { //判断文本结构体
                final StuffTextStruct rtStruct = (StuffTextStruct) cs_struct;
                String tipTitle = rtStruct.getCaption();
                String tipMessage = rtStruct.getContent();
                int textid = rtStruct.getId();
                if (textid == TEXTID) {
                    tipTitle = getResources().getString(R.string.system_info);
                    tipMessage = getResources().getString(R.string.weituo_login_out);
                }
                // TEXTID replies always alert. Other text replies alert only outside the
                // transaction page and only if no receive call has completed yet.
                if (textid == TEXTID) {
                    final String title = tipTitle;
                    final String message = tipMessage;
                    // showAlert builds and shows an AlertDialog, which needs the UI thread, so it
                    // is posted through View.post.
                    post(new Runnable() {
                        public void run() {
                            showAlert(title, message);
                        }
                    });

                } else if (!isInTransaction) {
                    if (!receiveDataSuccess) {
                        final String title = tipTitle;
                        final String message = tipMessage;
                        post(new Runnable() {
                            public void run() {
                                showAlert(title, message);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        receiveDataSuccess = true;
    }

    /**
     * 解析固定字段的表格数据
     *
     * @param rcStruct
     */
    private void analysisRecivedData(StuffTableStruct rcStruct) {
        // A new list is built on every reply and handed to the adapter by reference, so the
        // adapter never shares a list with an earlier reply.
        final List<StockRow> rows = new ArrayList<StockRow>();
        int rownum = rcStruct.getRow();
        for (int i = 0; i < rownum; i++) {
            StockRow stockRow = new StockRow();
            for (int j = 0; j < IDS.length; j++) {
                // Each column is looked up by its field id once per row. Every non-empty data and
                // color array must hold at least rownum entries, or datas[i] or colors[i] throws.
                String[] datas = rcStruct.getData(IDS[j]); //获取字段数据
                int[] colors = rcStruct.getDataColor(IDS[j]); //获取颜色数据
                if (datas != null && datas.length > 0) {
                    String data = datas[i];
                    if (null == data) {
                        data = "";
                    }
                    // A non-empty profit ratio always ends in '%'. For example, "12.5" becomes
                    // "12.5%", "3%" is left as it is, and an empty value stays empty.
                    if (j == yingkuibi) {
                        if (!data.isEmpty() && ((data.charAt(data.length() - 1)) != '%')) {
                            data += "%";
                        }
                    }
                    stockRow.setCell(IDS[j], data, colors == null || colors.length <= 0 ? -1 : colors[i]);
                } else {
                    // A missing column is stored as null text, which setItemData later shows as an
                    // empty string. A missing color array gives -1 for both branches.
                    stockRow.setCell(IDS[j], null, colors == null || colors.length <= 0 ? -1 : colors[i]);
                }
            }
            rows.add(stockRow);
        }
        // With zero rows, the adapter data is cleared, the list is hidden and the no-data views
        // are shown.
        if (rownum > 0) {
            // In both branches the visibility changes run through mHandler rather than on the
            // calling thread. noDataTips and stockListView are dereferenced there without null
            // checks.
            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                if (mLlNoData != null) {
                                    mLlNoData.setVisibility(View.GONE);
                                }
                                noDataTips.setVisibility(GONE);
                                stockListView.setVisibility(VISIBLE);
                                adapter.notifyDataSetChanged();
                                adapter.setData(rows);
                            }
                        }
                    }
            );
        } else {
            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.setData(rows);
                                adapter.notifyDataSetChanged();
                                stockListView.setVisibility(GONE);
                            }
                            if (mLlNoData != null) {
                                mLlNoData.setVisibility(View.VISIBLE);
                            }
                            noDataTips.setVisibility(VISIBLE);
                        }
                    }
            );
        }
    }

    @Override
    public void request() {
        // Unlike requestByRefresh, this goes through addRequestToBuffer. Both use the same first
        // argument 3301, the page id and an empty string.
        MiddlewareProxy.addRequestToBuffer(
                3301,
                PAGEID_CHICANG,
                getInstanceId(),
                ""
        );
    }

    /**
     * Each call registers this view again and returns the id sent with a request. If the registry
     * throws QueueFullException, the request goes out with -1.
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

    /**
     * 作用：界面数据的请求
     */
    public void requestByRefresh() {
        // Used by parseRuntimeParam for value 6813. Every call registers the view again through
        // getInstanceId.
        MiddlewareProxy.request(
                3301,
                PAGEID_CHICANG,
                getInstanceId(),
                ""
        );
    }

    /**
     * The same as requestByRefresh except that the caller supplies the value passed in place of
     * 3301.
     */
    public void requestByRefreshByFrameid(int frameid) {
        MiddlewareProxy.request(
                frameid,
                PAGEID_CHICANG,
                getInstanceId(),
                ""
        );
    }

    public MyAdapter adapter;
    public RecyclerView stockListView;

    /**
     * True after any receive call, not only after a table reply parsed without error.
     */
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }




    /**
     * Fills the eight visible cells result0 to result7 of one row view. Cells 2 and 3 take the
     * server color, and every other cell gets a fixed theme color.
     */
    @SuppressLint("SetTextI18n")
    private void setItemData(View baseView, StockRow stockRow) {
        if (IDS == null || IDS.length <= 0) {
            return;
        }
        if (stockRow == null) {
            return;
        }
        // With 9 field ids, cellcount is 8, so slots 0 to 7 are drawn and slot 8, the code, is
        // skipped.
        int cellcount = IDS.length - 1;//股票代码不显示
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int subTextColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        for (int i = 0; i < cellcount; i++) {
            TextView tv = null;
            switch (i) {
                case 0:
                    //股票名称
                    tv = (TextView) baseView.findViewById(R.id.result0);
                    tv.setTextColor(textColor);
                    break;
                case 1:
                    //市值
                    tv = (TextView) baseView.findViewById(R.id.result1);
                    tv.setTextColor(subTextColor);
                    break;
                case 2:
                    //盈亏
                    tv = (TextView) baseView.findViewById(R.id.result2);
                    break;
                case 3:
                    //盈亏比
                    tv = (TextView) baseView.findViewById(R.id.result3);
                    break;
                case 4:
                    //持仓
                    tv = (TextView) baseView.findViewById(R.id.result4);
                    tv.setTextColor(textColor);
                    break;
                case 5:
                    //可用
                    tv = (TextView) baseView.findViewById(R.id.result5);
                    tv.setTextColor(subTextColor);
                    break;
                case 6:
                    //成本
                    tv = (TextView) baseView.findViewById(R.id.result6);
                    tv.setTextColor(textColor);
                    break;
                case 7:
                    //现价
                    tv = (TextView) baseView.findViewById(R.id.result7);
                    tv.setTextColor(subTextColor);
                    break;
                default:
                    break;
            }
            // IDS[i] maps back to slot i inside StockRow, so the text read here is the value
            // stored by setCell for the same column.
            String content = stockRow.getCellText(IDS[i]);
            if (null == content) {
                content = "";
            }
            int color = stockRow.getCellColor(IDS[i]);
            if (tv != null) {
                tv.setText(content);
                // The holdings and available cells are regrouped by addComma, for example "12345"
                // becomes "12,345". Text that is not numeric is shown unchanged.
                if (i == 4 || i == 5) {
                    tv.setText(addComma(content));
                }
                // Profit and profit ratio get a leading "+" unless the text is empty or starts
                // with "-" or "0". So "12.5%" becomes "+12.5%", while "-3.1", "0.00" and "0.5%"
                // stay as they are.
                if (i == 2 || i == 3) {
                    if (!TextUtils.isEmpty(content) && !content.startsWith("-") && !content.startsWith("0")) {
                        tv.setText("+" + content);
                    }
                }
                if (i == 2 || i == 3) {
                    // getCellColor returns an Integer that is unboxed here. This is -1 when the
                    // reply carried no color data for the column.
                    tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                }
            }

        }

    }


    private void showAlert(String title, String message) {
        String btn_ok = getResources().getString(R.string.label_ok_key);
        // A colon is appended to the title. The OK button has an empty handler, so pressing it
        // only closes the dialog.
        new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(message).setPositiveButton(btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).create().show();
    }

    /**
     * 千分位
     *
     * @param data
     * @return String
     */
    public String addComma(String data) {
        // Grouping applies only when StringUtils4.isNumber accepts the text. The pattern ",##0"
        // has no fraction digits, so the output has no decimal part.
        if (StringUtils4.isNumber(data)) {
            DecimalFormat groupingDf = new DecimalFormat(",##0");
            return groupingDf.format(Double.parseDouble(data));
        }

        return data;
    }

    /**
     * Holds the row list by reference, and setData replaces it without copying or notifying.
     * Callers trigger notifyDataSetChanged themselves.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        public List<StockRow> datas;

        public List<StockRow> getDatas() {
            return datas;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items, so onBindViewHolder is never reached while datas is
            // null.
            return datas == null ? 0 : datas.size();
        }

        public void setData(List<StockRow> rows) {
            this.datas = rows;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (position >= datas.size()) {
                return;
            }
            StockRow stockRow = datas.get(position);
            setItemData(holder.itemView, stockRow);
            // The listener captures the position at bind time. onItemClick reads that index from
            // whatever list the adapter holds at click time and ignores it if out of range.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            // The divider color is reapplied on every bind, so recycled rows pick up the current
            // theme.
            holder.lineView.setBackgroundColor(ThemeManager.getColor(
                    getContext(), R.color.list_divide_color));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item_zxgz, viewGroup, false);
            View[] views = {
                    view.findViewById(R.id.result0),
                    view.findViewById(R.id.result1),
                    view.findViewById(R.id.result2),
                    view.findViewById(R.id.result3),
                    view.findViewById(R.id.result4),
                    view.findViewById(R.id.result5),
                    view.findViewById(R.id.result6),
                    view.findViewById(R.id.result7),
            };
            // The row cells use the same divisor 4 as the header columns set in init.
            ColumnTextUtils.setWidthByScreenDivide(4, views);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public View lineView;

            public MyViewHolder(View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.line0);
            }

        }
    }

    /**
     * Two parallel arrays sized to IDS, with slot k holding the text and color for IDS[k]. Slots
     * never set stay null for text and 0 for color.
     */
    public class StockRow {
        public String[] cellTexts = null;
        public int[] cellColors = null;

        public StockRow() {
            cellTexts = new String[IDS.length];
            cellColors = new int[IDS.length];
        }

        /**
         * A field id not in IDS is ignored, leaving the row unchanged.
         */
        public void setCell(int id, String text, int color) {
            switch (id) {
                case 2103:
                    cellTexts[0] = text;
                    cellColors[0] = color;
                    break;
                case 2125:
                    cellTexts[1] = text;
                    cellColors[1] = color;
                    break;
                case 2147:
                    cellTexts[2] = text;
                    cellColors[2] = color;
                    break;
                case 3616:
                    cellTexts[3] = text;
                    cellColors[3] = color;
                    break;
                case 2117:
                    cellTexts[4] = text;
                    cellColors[4] = color;
                    break;
                case 2121:
                    cellTexts[5] = text;
                    cellColors[5] = color;
                    break;
                case 2122:
                    cellTexts[6] = text;
                    cellColors[6] = color;
                    break;
                case 2124:
                    cellTexts[7] = text;
                    cellColors[7] = color;
                    break;
                case 2102:
                    cellTexts[8] = text;
                    cellColors[8] = color;
                    break;
                default:
                    break;
            }
        }

        /**
         * An id not in IDS returns null, which setItemData shows as an empty string.
         */
        public String getCellText(int id) {
            switch (id) {
                case 2103:
                    //股票名称
                    return cellTexts[0];
                case 2125:
                    //市值
                    return cellTexts[1];
                case 2147:
                    //盈亏
                    return cellTexts[2];
                case 3616:
                    //盈亏比
                    return cellTexts[3];
                case 2117:
                    //持仓
                    return cellTexts[4];
                case 2121:
                    //可用
                    return cellTexts[5];
                case 2122:
                    //成本价
                    return cellTexts[6];
                case 2124:
                    //现价
                    return cellTexts[7];
                case 2102:
                    //股票代码
                    return cellTexts[8];
                default:
                    break;
            }

            return null;
        }

        /**
         * Boxed so that an unknown id can return null. A caller that unboxes, as setItemData does,
         * must pass only ids from IDS.
         */
        public Integer getCellColor(int id) {
            switch (id) {
                case 2103:
                    //股票名称
                    return cellColors[0];
                case 2125:
                    //市值
                    return cellColors[1];
                case 2147:
                    //盈亏
                    return cellColors[2];
                case 3616:
                    //盈亏比
                    return cellColors[3];
                case 2117:
                    //持仓
                    return cellColors[4];
                case 2121:
                    //可用
                    return cellColors[5];
                case 2122:
                    //成本价
                    return cellColors[6];
                case 2124:
                    //现价
                    return cellColors[7];
                case 2102:
                    //股票代码
                    return cellColors[8];
                default:
                    break;
            }

            return null;
        }
    }

    /**
     * 根据点击的position获得该条目对应的数据对象stockCode，返回到交易界面
     *
     * @param position
     */
    public void onItemClick(int position) {
        List<StockRow> stockRows = getModel();
        // The click is ignored when the adapter is gone, the list is empty, or the position lies
        // past the current list.
        if (null != stockRows && stockRows.size() > 0 && position < stockRows.size()) {
            StockRow stockRow = stockRows.get(position);
            String stockName = stockRow.getCellText(IDS[stockname]);
            String stockCode = stockRow.getCellText(IDS[stoceKode]);
            // On the transaction page a click only notifies subscribers with the name and code.
            // Elsewhere it navigates away.
            if (isInTransaction) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
                if (listners != null && listners.size() > 0) {
                    for (StockSelectListener stockSelectListener : listners) {
                        stockSelectListener.notifySelectStock(stockInfo);
                    }
                }
            } else {
                // AppStateUtil.canGotoDirectly picks the plain goto action or the charge-frame
                // action. Both target 3180 with the same stock info and page navigation.
                if (AppStateUtil.canGotoDirectly()) {
                    EQAction action = new EQGotoFrameAction(0, 3180);
                    EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode);
                    info.setPageNavi(3180, 3182);
                    action.setParam(new EQGotoParam(21, info));
                    MiddlewareProxy.executorAction(action);
                } else {
                    EQAction action = new EQGotoChargeFrameAction(1, 3180, (byte) 1, 0);
                    EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode);
                    info.setPageNavi(3180, 3182);
                    action.setParam(new EQGotoParam(21, info));
                    MiddlewareProxy.executorAction(action);
                }

            }
        }
    }

    /**
     * Returns null after onRemove, because the adapter has been released.
     */
    private List<StockRow> getModel() {
        if (adapter == null) {
            return null;
        }
        List<StockRow> data = adapter.getDatas();

        return data;
    }

    /***
     * 项目被点击是通知订阅者
     *
     */
    public interface StockSelectListener {
        /**
         * Called synchronously on the click thread for each registered listener, in the order they
         * were added.
         */
        void notifySelectStock(EQBasicStockInfo stockInfo);
    }

    /**
     * 移除监听
     *
     * @param listener
     */
    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
        // stays registered once.
        if (listners != null) {
            listners.remove(listener);
        }
    }

    /**
     * 是否在交易页面
     *
     * @param isInTransaction
     */
    public void setInTransaction(boolean isInTransaction) {
        // The flag affects both click routing in onItemClick and whether ordinary text replies
        // raise alerts in receive.
        this.isInTransaction = isInTransaction;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Moving to the background neither cancels requests nor unregisters. Only onRemove unregisters
     * the view.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }
}
