/*
 * Shows a holdings table as a list. request sends a query through MiddlewareProxy with an id from
 * InstanceRegistry, and receive takes the reply: a StuffTableStruct becomes StockRow objects that
 * are posted to MyAdapter on the Handler's thread, and a StuffTextStruct becomes an alert dialog.
 * IDS fixes the column order, and the int constants index into it, so the parser, StockRow and
 * setItemData all rely on the same positions. onFinishInflate runs init, which finds the views
 * that initTheme later uses. A tapped row either goes to each SelectStockListener, when
 * isInTransaction is set, or starts a frame-jump action; onRemove unregisters the instance and
 * drops the adapter.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.IntPair;
import unnamed.AppStateUtil;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class WeiTuoChicangStockListZxqygz extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener {
    /**
     * 持仓信息列表
     */
    public ListView stockListView;
    /**
     * 页面id
     */
    public static final int PAGEID_CHICANG = 21788;
    /**
     * 表格列id（最后一列代码不显示）
     */
    public static final int[] IDS = new int[]{2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102};

    /**
     * 表格列对应的序列
     */
    public static final int shizhi = 1, yingkui = 2, yingkuibi = 3, chicang = 4, keyong = 5, chenben = 6, xianjia = 7;
    /**
     * 股票名称与代码对应的序列
     */
    public static final int stockname = 0, stoceKode = 8;
    /**
     * 持仓信息的adapter
     */
    public MyAdapter adapter;
    /**
     * 主线程Handler
     */
    public Handler mHandler = new Handler();
    /**
     * 是否处于交易中（是则点击item通知监听者，否则跳转行情）
     */
    public boolean isInTransaction = false;

    /**
     * Created lazily on the first add; it may hold the same listener more than once, and then that
     * listener is notified once per entry.
     */
    public ArrayList<SelectStockListener> listners;
    public final static int DIALOGID_1 = 1;

    public LinearLayout titleBarLayout;
    public TextView shizhiView;
    public TextView yingkuiView;
    public TextView chicangandcanuseView;
    public TextView chengbenandnewpriceView;
    /**
     * 登出提示的文本id
     */
    public final static int TEXTID = 3000;
    public LinearLayout mLlNoData;
    public TextView noDataTips;
    /**
     * 接收到数据成功
     */
    public boolean receiveDataSuccess;
    // 是否是文交所类型
    public int wjstype;

    public WeiTuoChicangStockListZxqygz(Context context, AttributeSet set, int style) {
        super(context, set, style);
    }

    public WeiTuoChicangStockListZxqygz(Context context, AttributeSet set) {
        super(context, set);
    }

    public WeiTuoChicangStockListZxqygz(Context context) {
        super(context);
    }

    /**
     * 解析数据
     *
     * @param struct 表格数据
     */
    private void analysisRecivedData(StuffTableStruct struct) {
        // Rows are built on the calling thread and handed to the adapter only inside the posted
        // Runnable, so the adapter's list is replaced only on the Handler's thread.
        final List<StockRow> rows = new ArrayList<StockRow>();
        int row = struct.getRow();
        for (int i = 0; i < row; i++) {
            StockRow stockrow = new StockRow();
            for (int j = 0; j < IDS.length; j++) {
                // When the reply lacks a column, that field keeps value null and color -1 in every
                // row instead of being skipped.
                String[] datas = struct.getData(IDS[j]);
                int[] colors = struct.getDataColor(IDS[j]);
                String value = null;
                int coloValue = -1;
                if (datas != null && datas.length > 0) {
                    value = datas[i];
                    if (value == null) {
                        value = "";
                    }
                    // Profit ratio values get a trailing percent sign if they lack one: "12.5"
                    // becomes "12.5%", "12.5%" is kept, and an empty value becomes "%".
                    if (j == yingkuibi) {
                        if (value.isEmpty() || value.charAt(value.length() - 1) != '%') {
                            value += "%";
                        }
                    }
                }
                if (colors != null && colors.length > 0) {
                    coloValue = colors[i];
                }
                stockrow.setValue(IDS[j], value, coloValue);
            }
            rows.add(stockrow);
        }
        // A reply with zero rows switches to the no-data layout instead of clearing the list; the
        // old adapter data stays, but the ListView is hidden.
        if (row > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // adapter is null after onRemove, and in that case this late update is
                    // dropped.
                    if (adapter != null) {
                        if (null != mLlNoData) {
                            mLlNoData.setVisibility(GONE);
                        }
                        noDataTips.setVisibility(GONE);
                        stockListView.setVisibility(VISIBLE);
                        adapter.setData(rows);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Requires init to have found noDataTips and stockListView; only mLlNoData is
                    // treated as optional here.
                    noDataTips.setText("没有持有股票");
                    if (null != mLlNoData) {
                        mLlNoData.setVisibility(VISIBLE);
                    }
                    noDataTips.setVisibility(VISIBLE);
                    stockListView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * 获取InstanceId
     *
     * @return 实例id，失败时为-1
     */
    private int getInstanceId() {
        // Each call registers this view with InstanceRegistry again; if the registry queue is
        // full, the exception is printed and -1 is sent as the instance id.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 获取model
     *
     * @return 列表数据
     */
    private List<StockRow> getModel() {
        // Returns null after onRemove, and onItemClick treats that the same as an empty list.
        if (adapter == null) {
            return null;
        }
        return adapter.getDatas();
    }

    /**
     * initView
     */
    private void init() {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        noDataTips = (TextView) findViewById(R.id.nodata_tips);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // The adapter survives a second init call; only onRemove clears it.
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
    }

    /**
     * 设置item数据
     *
     * @param view     item视图
     * @param stockRow 行数据
     */
    private void setItemData(View view, StockRow stockRow) {
        if (IDS == null || IDS.length <= 0 || stockRow == null) {
            return;
        }
        // The loop stops before the last IDS entry, so i runs from 0 to 7 and each case picks the
        // matching result view; the code column is never drawn.
        int idlength = IDS.length - 1;
        TextView resultView = null;
        // Fixed theme colors are set per column; cases 2 and 3 get no fixed color because their
        // color comes from the server value further down.
        int blackColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        for (int i = 0; i < idlength; i++) {
            switch (i) {
                case 0:
                    resultView = (TextView) view.findViewById(R.id.result0);
                    resultView.setTextColor(blackColor);
                    break;
                case 1:
                    resultView = (TextView) view.findViewById(R.id.result1);
                    resultView.setTextColor(darkColor);
                    break;
                case 2:
                    resultView = (TextView) view.findViewById(R.id.result2);
                    break;
                case 3:
                    resultView = (TextView) view.findViewById(R.id.result3);
                    break;
                case 4:
                    resultView = (TextView) view.findViewById(R.id.result4);
                    resultView.setTextColor(blackColor);
                    break;
                case 5:
                    resultView = (TextView) view.findViewById(R.id.result5);
                    resultView.setTextColor(darkColor);
                    break;
                case 6:
                    resultView = (TextView) view.findViewById(R.id.result6);
                    resultView.setTextColor(blackColor);
                    break;
                case 7:
                    resultView = (TextView) view.findViewById(R.id.result7);
                    resultView.setTextColor(darkColor);
                    break;
                default:
                    break;
            }
            // The lookup goes by field id, so IDS[i] must stay in the same order as StockRow's
            // switch.
            String dataValue = stockRow.getText(IDS[i]);
            if (dataValue == null) {
                dataValue = "";
            }
            // getColor returns an Integer that is unboxed here; it is non-null for every IDS entry
            // and is -1 when the reply sent no color column.
            int colorValue = stockRow.getColor(IDS[i]);
            if (resultView != null) {
                resultView.setText(dataValue);
                // 持仓 可用添加千分符
                if (i == chicang || i == keyong) {
                    resultView.setText(addComma(dataValue));
                }
                // Profit and ratio get a plus sign unless they start with "-" or "0": "350.20"
                // shows as "+350.20", while "-12.00" and "0.00%" show unchanged.
                if ((i == yingkui || i == yingkuibi) && (!dataValue.startsWith("-") && !dataValue.startsWith("0"))) {
                    resultView.setText("+" + dataValue);
                }
                // For these two columns the color from the reply is mapped through HexinUtils,
                // which replaces any earlier color on a recycled view.
                if (i == yingkui || i == yingkuibi) {
                    resultView.setTextColor(HexinUtils.getTransformedColor(colorValue, getContext()));
                }
            }
        }
    }

    /**
     * Only strings that StringUtils4.isNumber accepts are parsed to double and reformatted with
     * the ",##0" grouping pattern; any other text is returned as given.
     */
    public String addComma(String dataValue) {
        String rs = dataValue;
        if (StringUtils4.isNumber(dataValue)) {
            DecimalFormat df = new DecimalFormat(",##0");
            double dchi = Double.parseDouble(dataValue);
            rs = df.format(dchi);
        }
        return rs;
    }

    /**
     * 弹出提示框
     *
     * @param title   标题
     * @param message 内容
     */
    private void showAlert(final String title, final String message) {
        // Must run on the UI thread, which is why receive calls it through post; a colon is
        // appended to the title, and the OK listener adds nothing beyond the dialog's own
        // dismissal.
        String confirmText = getResources().getString(R.string.label_ok_key);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder
                .setTitle(title + ":")
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * 添加StockSelectListener
     *
     * @param stockListner 监听者
     */
    public void addItemClickStockSelectListner(SelectStockListener stockListner) {
        // Duplicates are not checked, so adding the same listener twice makes it receive each
        // selection twice.
        if (listners == null) {
            listners = new ArrayList<SelectStockListener>();
        }
        listners.add(stockListner);
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        // Uses views found by init, so it only works after onFinishInflate; line1 is looked up
        // through com.evtanix.R instead of the platform R used for the other views.
        int blackColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        // The header label is replaced only when the function value is exactly 0; otherwise the
        // layout's own text stays.
        wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        if (wjstype == 0) {
            chicangandcanuseView.setText("持仓/可卖");
        }
        titleBarLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        shizhiView.setTextColor(darkColor);
        yingkuiView.setTextColor(darkColor);
        chicangandcanuseView.setTextColor(darkColor);
        chengbenandnewpriceView.setTextColor(darkColor);
        // All three divider views are colored and then hidden; the ListView's own 1-pixel divider
        // draws the row separators instead.
        View lineTop = findViewById(com.evtanix.R.id.line1);
        lineTop.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        lineTop.setVisibility(GONE);
        View lineBottom = findViewById(R.id.line2);
        lineBottom.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        lineBottom.setVisibility(GONE);
        View lineMiddle = findViewById(R.id.middle_line);
        lineMiddle.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        lineMiddle.setVisibility(GONE);
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        if (null != mLlNoData) {
            mLlNoData.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        }
        noDataTips.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text));
        ImageView noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        if (null != noDataImage) {
            noDataImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_zxqygz_no_data));
        }
    }

    /**
     * 是否接收到数据
     *
     * @return 是否接收到数据
     */
    public boolean isReceiveDataSuccess() {
        // True after the first receive call of any kind, not only after a table has arrived.
        return receiveDataSuccess;
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        try {
            // Any exception from measuring a child is printed and swallowed, so the measure pass
            // goes on for the other children.
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before the superclass call, so the child views are looked up as soon as
        // inflation ends.
        init();
        super.onFinishInflate();
    }

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<StockRow> model = getModel();
        // A null or empty model, as after onRemove, ignores the click; position is then checked
        // against the model size, so a click past the data does nothing.
        if (model == null || model.size() <= 0) {
            return;
        }
        if (position < model.size()) {
            StockRow stockRow = model.get(position);
            // The name comes from IDS[0], and the code from IDS[8], the column that setItemData
            // never shows.
            String stockName = stockRow.getText(IDS[stockname]);
            String stockCode = stockRow.getText(IDS[stoceKode]);
            // In transaction mode the stock goes to each registered listener in the order they
            // were added, and no page jump happens.
            if (isInTransaction) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
                if (listners != null && listners.size() > 0) {
                    for (SelectStockListener listner : listners) {
                        listner.notifySelectStock(stockInfo);
                    }
                }
            } else {
                // Both branches build the same stock info and EQGotoParam; only the action
                // differs: a plain frame jump when AppStateUtil reports charge permission, and a
                // charge-frame action otherwise.
                if (AppStateUtil.hasChargePermission()) {
                    EQAction action = new EQGotoFrameAction(0, 3180);
                    EQTechStockInfo stockInfo = new EQTechStockInfo(stockName, stockCode);
                    stockInfo.setPageNavi(3180, 3182);
                    action.setParam(new EQGotoParam(21, stockInfo));
                    MiddlewareProxy.executorAction(action);
                } else {
                    EQAction action = new EQGotoChargeFrameAction(1, 3180, (byte) 1, 0);
                    EQTechStockInfo stockInfo = new EQTechStockInfo(stockName, stockCode);
                    stockInfo.setPageNavi(3180, 3182);
                    action.setParam(new EQGotoParam(21, stockInfo));
                    MiddlewareProxy.executorAction(action);
                }
            }

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only NullPointerException is caught here, unlike measureChild and onMeasure, which catch
        // every Exception.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The second catch covers every other Exception, so no Exception from measuring escapes
        // this view; both are printed and swallowed.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemove() {
        // Unregisters this view, then drops and detaches the adapter; posted list updates and
        // clicks check for it and do nothing afterward, while a later request call would register
        // the view again.
        InstanceRegistry.unregister(this);
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    /**
     * 接收运行时消息，收到 6813 时刷新
     *
     * @param runtimeParam 运行时参数
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Other value types return before the cast, so the cast to IntPair runs only for type 30.
        int valueType = runtimeParam.getValueType();
        // 30：参数值为 IntPair
        if (valueType != 30) {
            return;
        }
        IntPair msgEvent = (IntPair) runtimeParam.getValue();
        // Only a start value of 6813 triggers requestByRefresh; any other IntPair is ignored.
        if (msgEvent.getStart() == 6813) {
            requestByRefresh();
        }
    }

    /**
     * 接受服务器返回的数据
     *
     * @param structBase 返回的数据
     */

    @Override
    public void receive(StuffBaseStruct structBase) {
        // Any exception while handling is printed and swallowed, and receiveDataSuccess is still
        // set true afterward.
        try {
            if (structBase instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) structBase;
                if (IDS != null) {
                    if (IDS.length > 0) {
                        analysisRecivedData(struct);
                    }

                }
            } else if (structBase instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) structBase;
                final String title = text.getCaption();
                final String message = text.getContent();
                int pageId = text.getId();
                // A text reply whose id equals TEXTID always shows the logout alert from string
                // resources, whatever the mode or earlier data; its own caption and content are
                // not used.
                if (pageId == TEXTID) {
                    final String message1 = getResources().getString(R.string.system_info);
                    final String message2 = getResources().getString(R.string.weituo_login_out);
                    // post queues the dialog on this view's UI thread instead of showing it from
                    // the calling thread.
                    post(new Runnable() {
                        public void run() {
                            showAlert(message1, message2);
                        }
                    });
                } else if (!isInTransaction && !receiveDataSuccess) {
                    post(new Runnable() {
                        public void run() {
                            showAlert(title, message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiveDataSuccess = true;

    }

    /**
     * 移除StockSelectListener
     *
     * @param stockListner 监听者
     */
    public void removeItemClickStockSelectListner(SelectStockListener stockListner) {
        if (listners != null) {
            // ArrayList.remove takes out only the first occurrence, so a listener added twice
            // stays registered once.
            listners.remove(stockListner);
        }
    }

    /**
     * 进入时请求数据
     */
    @Override
    public void request() {
        // Sends the query through addRequestToBuffer, while requestByRefresh uses
        // MiddlewareProxy.request with the same frame, page and empty parameter string; both
        // register a fresh instance id.
        MiddlewareProxy.addRequestToBuffer(
                3301,
                PAGEID_CHICANG,
                getInstanceId(), "");
    }

    /**
     * 请求数据 （刷新）
     */
    public void requestByRefresh() {
        MiddlewareProxy
                .request(3301, PAGEID_CHICANG,
                        getInstanceId(), "");
    }

    /**
     * Same as requestByRefresh, but the caller's frame id replaces 3301.
     */
    public void requestByRefreshByFrameid(int frameId) {
        MiddlewareProxy
                .request(frameId, PAGEID_CHICANG,
                        getInstanceId(), "");
    }

    /**
     * Keeps the list reference it is given instead of copying it, and reports zero items while
     * that list is null or empty.
     */
    public class MyAdapter extends BaseAdapter {
        public List<StockRow> datas;

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            if (datas != null && datas.size() > 0) {
                return datas.size();
            }
            return 0;
        }

        public List<StockRow> getDatas() {
            return datas;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for any position outside the list instead of throwing.
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            // Reuses convertView when one is given; setItemData rewrites the text of every shown
            // column, so nothing from the previous row's values survives.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item, null);
            }
            StockRow stockRow = datas.get(position);
            setItemData(view, stockRow);
            return view;
        }

        /**
         * 设置数据
         *
         * @param datas list
         */
        public void setData(List<StockRow> datas) {
            this.datas = datas;
        }

    }

    /**
     * 持仓列表的一行数据
     */
    public class StockRow {
        // 表格的字段数据
        public String[] texts = null;
        /**
         * Both arrays are sized to IDS and indexed by position within IDS, not by field id.
         */
        public int[] colors = null;

        public StockRow() {
            texts = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * Maps a field id to its slot in the same order as IDS, so 2124 goes to slot 7; an id not
         * in IDS is ignored.
         */
        public void setValue(int position, String text, int color) {
            switch (position) {
                case 2103:
                    this.texts[0] = text;
                    this.colors[0] = color;
                    break;
                case 2125:
                    this.texts[1] = text;
                    this.colors[1] = color;
                    break;
                case 2147:
                    this.texts[2] = text;
                    this.colors[2] = color;
                    break;
                case 3616:
                    this.texts[3] = text;
                    this.colors[3] = color;
                    break;
                case 2117:
                    this.texts[4] = text;
                    this.colors[4] = color;
                    break;
                case 2121:
                    this.texts[5] = text;
                    this.colors[5] = color;
                    break;
                case 2122:
                    this.texts[6] = text;
                    this.colors[6] = color;
                    break;
                case 2124:
                    this.texts[7] = text;
                    this.colors[7] = color;
                    break;
                case 2102:
                    this.texts[8] = text;
                    this.colors[8] = color;
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null for an id outside IDS or for a field that was never set.
         */
        public String getText(int position) {
            String text = null;
            switch (position) {
                case 2103:
                    text = this.texts[0];
                    break;
                case 2125:
                    text = this.texts[1];
                    break;
                case 2147:
                    text = this.texts[2];

                    break;
                case 3616:
                    text = this.texts[3];
                    break;
                case 2117:
                    text = this.texts[4];
                    break;
                case 2121:
                    text = this.texts[5];
                    break;
                case 2122:
                    text = this.texts[6];
                    break;
                case 2124:
                    text = this.texts[7];
                    break;
                case 2102:
                    text = this.texts[8];
                    break;
                default:
                    break;
            }
            return text;
        }

        /**
         * Boxed so that an id outside IDS gives null; a slot holds 0 until setValue writes it.
         */
        public Integer getColor(int position) {
            Integer color = null;
            switch (position) {
                case 2103:
                    color = this.colors[0];
                    break;
                case 2125:
                    color = this.colors[1];
                    break;
                case 2147:
                    color = this.colors[2];

                    break;
                case 3616:
                    color = this.colors[3];
                    break;
                case 2117:
                    color = this.colors[4];
                    break;
                case 2121:
                    color = this.colors[5];
                    break;
                case 2122:
                    color = this.colors[6];
                    break;
                case 2124:
                    color = this.colors[7];
                    break;
                case 2102:
                    color = this.colors[8];
                    break;
                default:
                    break;
            }
            return color;
        }
    }

    /**
     * Switches onItemClick between notifying listeners and jumping pages; while true, it also
     * suppresses server text alerts other than the logout one.
     */
    public void setInTransaction(boolean isInTransaction) {
        this.isInTransaction = isInTransaction;
    }

    /**
     * SelectStockListener 回调接口
     */
    public interface SelectStockListener {
        /**
         * Called once per registration for each tapped row in transaction mode, with a stock info
         * built only from the row's name and code.
         */
        void notifySelectStock(EQBasicStockInfo stockinfo);

    }
}
