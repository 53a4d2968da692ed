/*
 * Shows new-share purchases from the last seven days, grouped by purchase date. When the page
 * finishes inflating, it builds a start/end date request string and registers itself for an
 * instance id, then sends the request through MiddlewareProxy. receive turns a table reply into
 * NewStockInfo2 records, treats an empty table or a text reply as no data, and posts the outcome
 * to ListHandle. ListHandle switches between the list and the no-data tip and installs a fresh
 * ListAdapter. The adapter groups records per date and inflates one tappable sub-row per stock,
 * each opening a detail frame.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NewStockInfo2;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

/**
 * 新股申购查询页面（近7日）
 */
public class NewStockTipsPurchaseQuery extends RelativeLayout implements Component, ComponentContainer,
        DataReceiver, View.OnClickListener {
    
    /**
     * Context passed to the constructor; getView inflates list rows from it.
     */
    public Context context;

    // 请求参数标志key(日期范围)
    public static final int[] REQ_KEYS = { 36633, 36634 };

    // 页面ID
    public static final int PAGE_ID = 20445;
    
    /**
     * Set to "302" in onPageFinishInflate; nothing else in this class reads it.
     */
    public String qsid;

    // T日
    public static final String T_DAY = "T";

    // T+1日
    public static final String T_ADD_1_DAY = "T+1";

    // 列表查询数据
    public static final int GET_PURCHASE_QUERY_DATA = 0;

    // 无数据显示
    public static final int UPDATE_NODATE_VIEW = 1;

    // 未中签
    public static final String NOT_OBTAIN_PRIZE = "0";

    // 中签
    public static final String OBTAIN_PRIZE = "1";

    // 申购成功
    public static final String PURCHASE_SUCCESS = "2";

    // 申购失败
    public static final String PURCHASE_FAIL = "3";

    // 显示申购数量
    public static final String SHOW_PURCHASE_NUM = "申购<font color='#fb8108'>%s</font>股";
    
    // 显示申购数量（张）
    public static final String SHOW_PURCHASE_NUM_DEBT = "申购<font color='#fb8108'>%s</font>张";

    // 显示中签数量及附加信息
    public static final String SHOW_ZQ_NUM_HY = "<font color='#e92f2f'>中签%s股, %s</font>";
    
    // 显示中签数量及附加信息（张）
    public static final String SHOW_ZQ_NUM_HY_DEBT = "<font color='#e92f2f'>中签%s张, %s</font>";

    // 显示中签数量
    public static final String SHOW_ZQ_NUM_HY_NO_PAYCONDITION = "<font color='#e92f2f'>中签%s股</font>";
    
    // 显示中签数量（张）
    public static final String SHOW_ZQ_NUM_HY_NO_PAYCONDITION_DEBT = "<font color='#e92f2f'>中签%s张</font>";

    // 显示中签数量
    public static final String SHOW_ZQ_NUM_SW = "<font color='#e92f2f'>中签%s股</font>";
    
    // 显示中签数量（张）
    public static final String SHOW_ZQ_NUM_SW_DEBT = "<font color='#e92f2f'>中签%s张</font>";

    // 申购数量及配号数
    public static final String SHOW_NUMBER_COUNT = "<font color='#191919'>%s</font>股，配号数<font color='#191919'>%s个</font>";
    // 申购数量及配号数（张）
    public static final String SHOW_NUMBER_COUNT_DEBT = "<font color='#191919'>%s</font>张，配号数<font color='#191919'>%s个</font>";

    // 认购结束
    public static final String PURCHASE_FINISH = "<font color='#666666'>认购结束</font>";

    // 未中签状态
    public static final String NOT_GET_PRIZE_STR = "<font color='#666666'>%s</font>";

    // 中签状态
    public static final String GET_PRIZE_STR = "<font color='#e92f2f'>%s</font>";

    // 中签数状态
    public static final String WAIT_GET_NUM_STR = "<font color='#e92f2f'>%s</font>";

    // 中签已公布状态
    public static final String GET_PRIZE_STATE_STR = "<font color='#666666'>中签已公布</font>";

    /**
     * Rule text link; onClick matches view ids against it to open the help page in a browser
     * frame.
     */
    public TextView tvRule;

    // 列表数据
    public ListView lvStockInfo;

    // 中签日期字符串
    public static final String PRIZE_INFO_DATE = "中签信息将于%s公布";

    // 配号日期字符串
    public static final String NUMBER_INFO_DATE = "配号信息将于%s公布";

    /**
     * Shown when a reply has zero rows or is a text struct; handleUiViews always sets these and
     * hasDataViews to opposite visibilities.
     */
    public final int[] noDataViews = { R.id.llyt_no_data_tips, };

    /**
     * The list itself, made visible only when a GET_PURCHASE_QUERY_DATA message is handled.
     */
    public final int[] hasDataViews = { R.id.lv_newstock_purchase_query_info, };

    /**
     * Created in onPageFinishInflate; receive posts results through it so visibility and adapter
     * changes run on the thread whose Looper this handler was bound to.
     */
    public ListHandle listHandle;

    // 当前选中项索引
    public int checkedItemIndex = 0;

    /**
     * 列表Item 的ViewHolder
     *
     */
    public static class TipsPurchaseViewHolder {

        // 日期
        public TextView dateText;

        // 股票信息容器
        public LinearLayout stockContainer;
    }

    /**
     * 列表适配器
     */
    public class ListAdapter extends BaseAdapter {
        /**
         * Flat records as parsed by handleReceiveData; only convertList reads them.
         */
        public ArrayList<NewStockInfo2> infoList;

        /**
         * Maps a purchase date to its records; used only for lookup, since display order comes
         * from dateList.
         */
        public TreeMap<String, ArrayList<NewStockInfo2>> purchaseMap;

        /**
         * Distinct dates in the order they first appear in infoList, one per list row.
         */
        public List<String> dateList;

        /**
         * Grouping happens once here, so new data needs a new adapter, which is what ListHandle
         * creates on each data message.
         */
        public ListAdapter(ArrayList<NewStockInfo2> stockList) {
            infoList = stockList;
            convertList();
        }

        /**
         * 按日期分组
         */
        private void convertList() {
            // Both structures are rebuilt from scratch; a null or empty infoList leaves them empty
            // and getCount returns 0.
            purchaseMap = new TreeMap<String, ArrayList<NewStockInfo2>>();
            dateList = new ArrayList<String>();
            if (infoList != null && infoList.size() > 0) {
                for (NewStockInfo2 info : infoList) {
                    // Example: records dated A, B, A give dateList [A, B] and purchaseMap
                    // A→[first, third], B→[second], keeping reply order within each date.
                    if (!purchaseMap.containsKey(info.purchaseDate))
                    {
                        purchaseMap.put(info.purchaseDate, new ArrayList<NewStockInfo2>());
                        dateList.add(info.purchaseDate);
                    }
                    purchaseMap.get(info.purchaseDate).add(info);
                }
            }
        }

        /**
         * 显示某日期下各股票的申购信息
         */
        private void showItemStockInfo(LinearLayout stockContainer, List<NewStockInfo2> purchaseList) {
            // The container is recycled along with the row view, so earlier sub-rows are cleared
            // first or they would pile up on every rebind.
            stockContainer.removeAllViews();
            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            int textLightColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
            for (final NewStockInfo2 info : purchaseList) {
                // Final so the click listener can capture it; a debtFlag of "1" switches labels
                // and units to the 张 form and is passed to the detail page.
                final boolean finalIsDebt = "1".equals(info.debtFlag);

                View view = LayoutInflater.from(stockContainer.getContext()).inflate(
                        R.layout.view_list_newstock_history_purchase_inside, null);
                TextView stockNameTv = (TextView) view.findViewById(R.id.tv_stock_name);
                TextView stockCodeTv = (TextView) view.findViewById(R.id.tv_stock_code);
                TextView purchasePriceTv = (TextView) view.findViewById(R.id.tv_stock_price);
                TextView purchasePriceTitle = (TextView) view.findViewById(R.id.tv_purchase_price_title);
                TextView purchaseNumTitle = (TextView) view.findViewById(R.id.tv_purchase_number_title);
                TextView purchaseNumTv = (TextView) view.findViewById(R.id.tv_purchase_number);
                TextView purchaseStateTv = (TextView) view.findViewById(R.id.tv_purchase_state);

                stockNameTv.setTextColor(textColor);
                stockCodeTv.setTextColor(textLightColor);
                purchasePriceTitle.setTextColor(textLightColor);
                purchaseNumTitle.setTextColor(textLightColor);
                purchaseNumTv.setTextColor(textColor);
                if (finalIsDebt) {
                    purchasePriceTitle.setText("面值:");
                    purchaseNumTitle.setText("申购数量:");
                } else {
                    purchasePriceTitle.setText("申购价:");
                    purchaseNumTitle.setText("申购数:");
                }
                stockNameTv.setText(info.stockName);
                stockCodeTv.setText(info.stockCode);
                // Only when checkedItemIndex is 1 does a debt item show both purchase count and
                // allot count; otherwise the count just gets a unit, e.g. "10" becomes "10股" or
                // "10张".
                if (finalIsDebt && checkedItemIndex == 1) {
                    purchaseNumTv.setText(String.format("申购%s张,配号%s个", info.purchaseNumber, info.allotCount));
                } else {
                    purchaseNumTv.setText(info.purchaseNumber + (finalIsDebt ? "张" : "股"));
                }
                purchasePriceTv.setText(info.stockPrice);
                // Likewise, index 2 replaces a debt item's state text with its win count.
                if (finalIsDebt && checkedItemIndex == 2) {
                    purchaseStateTv.setText(String.format("中签%s张", info.winCount));
                } else {
                    purchaseStateTv.setText(info.stateText);
                }
                // Colour follows stateCode: "3" uses the button background colour, "0" dark grey,
                // and anything else, including "" from a missing column, the quota colour.
                if (PURCHASE_FAIL.equals(info.stateCode)) { // 申购失败
                    purchaseStateTv.setTextColor(getResources().getColor(R.color.new_stock_btn_bg));
                }else if(NOT_OBTAIN_PRIZE.equals(info.stateCode)){ // 未中签
                    purchaseStateTv.setTextColor(getResources().getColor(R.color.new_gray_font_dark));
                } else {
                    purchaseStateTv.setTextColor(getResources().getColor(R.color.new_stock_quota));
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a sub-row opens the detail frame with the debt flag and the
                        // whole record in a map keyed by NewStockPurchaseDetail.DataType.
                        EQAction action = new EQGotoFrameAction(1, 3695);
                        Map<Object, Object> params = new HashMap<Object, Object>();
                        params.put(NewStockPurchaseDetail.DataType.IS_DEBT, finalIsDebt);
                        params.put(NewStockPurchaseDetail.DataType.STOCK, info);
                        action.setParam(new RuntimeParam(60, params));
                        MiddlewareProxy.executorAction(action);
                    }
                });
                stockContainer.addView(view);
            }

        }

        @Override
        public int getCount() {

            // One list row per distinct date, not per stock.
            return dateList != null ? dateList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Rows use NewStockHistoryPurchase.PurchaseDateHolder; inflation, theme colours and
            // view lookups happen only for new views, while recycled ones reuse the tag.
            NewStockHistoryPurchase.PurchaseDateHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_list_newstock_history_purchase, arg2, false);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
                viewHolder = new NewStockHistoryPurchase.PurchaseDateHolder();
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_purchase_date);
                viewHolder.dateText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                viewHolder.purchaseContainer = (LinearLayout) convertView.findViewById(R.id.ll_purchase_history_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NewStockHistoryPurchase.PurchaseDateHolder) convertView.getTag();
            }
            // Each bind formats the date key for the header and refills the container with that
            // date's records.
            viewHolder.dateText.setText(formatDate(dateList.get(position)));
            List<NewStockInfo2> showStockList = purchaseMap.get(dateList.get(position));
            showItemStockInfo(viewHolder.purchaseContainer, showStockList);
            return convertView;
        }

    }

    public NewStockTipsPurchaseQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewStockTipsPurchaseQuery(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String tipStr) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void request() {

    }

    @Override
    public void unlock() {
    }

    /**
     * 获得数据请求标识
     */
    private int getInstanceId() {
        // Stays -1 if registration throws QueueFullException; onPageFinishInflate still sends the
        // request with that id.
        int instanceID = -1;
        try {
            instanceID = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceID;
    }

    /**
     * 获取历史查询的组包字符串
     */
    private String getRequestStr() {
        // Dates are yyyyMMdd; Calendar.MONTH is zero-based, hence the +1, and pad makes month and
        // day two digits.
        Calendar calendar = Calendar.getInstance();
        // 结束时间为当前日期
        String endDate = Integer.toString(calendar.get(Calendar.YEAR)) + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.add rolls back across month and year boundaries, so the start is the calendar
        // date seven days before today.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        // 开始时间为7天前
        String startDate = Integer.toString(calendar.get(Calendar.YEAR)) + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DAY_OF_MONTH));
        // Order must match REQ_KEYS: start date first, end date second.
        final String[] reqValues = { startDate, endDate };
        RequestParamFactory reqParam = RequestParamFactory.build(REQ_KEYS, reqValues);

        return reqParam.parseString();
    }

    /**
     * 不足两位时补0
     */
    private String pad(int n) {
        // Example: pad(7) gives "07", pad(12) gives "12".
        if (n >= 10) {
            return Integer.toString(n);
        } else {
            return "0" + Integer.toString(n);
        }
    }

    /**
     * 将yyyyMMdd格式的时间转为yyyy-MM-dd格式
     */
    private String formatDate(String time) {
        // Only 8-character strings are split, e.g. "12345678" becomes "1234-56-78"; null, empty or
        // other lengths come back unchanged.
        if (!TextUtils.isEmpty(time) && time.length() == 8) {
            StringBuilder sb = new StringBuilder();
            sb.append(time.substring(0, 4));
            sb.append("-");
            sb.append(time.substring(4, 6));
            sb.append("-");
            sb.append(time.substring(6, 8));
            return sb.toString();
        }
        return time;
    }

    @Override
    public void onPageFinishInflate(HXUIController page) {

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));

        tvRule = (TextView) findViewById(R.id.tv_newstock_purchase_query_rule);
        lvStockInfo = (ListView) findViewById(R.id.lv_newstock_purchase_query_info);
        // The handler is created before the request goes out so that receive can post the reply
        // through it.
        listHandle = new ListHandle();

        qsid = "302";
        MiddlewareProxy.request(3055, PAGE_ID, getInstanceId(), getRequestStr());
        tvRule.setOnClickListener(this);
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramData) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The left title button opens the frame labelled for history queries, passing a true
        // boolean param.
        View titleLeftView = TitleBarViewBuilder.buildLeftTextView(getContext(), "查询历史", 3, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EQAction action = new EQGotoFrameAction(1, 3693);
                action.setParam(new RuntimeParam(8, true));
                MiddlewareProxy.executorAction(action);
            }
        });
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        leftParams.rightMargin = 10;
        titleLeftView.setLayoutParams(leftParams);
        titleStruct.setLeftView(titleLeftView);
        return titleStruct;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // A table with rows is parsed and shown; a zero-row table or a text struct shows the
        // no-data tip; any other struct type is ignored.
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuff;
            int rows = tableStruct.getRow();
            if (rows == 0) { //无数据
                if (listHandle != null) {
                    listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
                }
            } else { // 有数据
                ArrayList<NewStockInfo2> historyPurchaseList = handleReceiveData(tableStruct);
                Message msg = Message.obtain();
                msg.what = GET_PURCHASE_QUERY_DATA;
                msg.obj = historyPurchaseList;
                // The parsed list travels in msg.obj, and ListHandle casts it back to
                // ArrayList<NewStockInfo2>.
                listHandle.sendMessage(msg);

            }
        }else if (stuff instanceof StuffTextStruct) { // 无数据
            if (listHandle != null) {
                listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
            }
        }
    }

    /**
     * 转换从服务器返回的数据
     */
    private ArrayList<NewStockInfo2> handleReceiveData(StuffTableStruct stuffTableStruct) {
        // Each array is one column fetched by numeric id; a column may be null or shorter than
        // getRow().
        String[] purchaseDates = stuffTableStruct.getData(2104);
        String[] stockNames = stuffTableStruct.getData(2103);
        String[] stockCodes = stuffTableStruct.getData(2102);
        String[] stockPrices = stuffTableStruct.getData(2127);
        String[] column2135Data = stuffTableStruct.getData(2135);
        String[] column2105Data = stuffTableStruct.getData(2105);
        String[] purchaseNumbers = stuffTableStruct.getData(2126);
        String[] allotCounts = stuffTableStruct.getData(2111);
        String[] stateTexts = stuffTableStruct.getData(3421);
        String[] column3422Data = stuffTableStruct.getData(3422);
        String[] stateCodes = stuffTableStruct.getData(3420);
        String[] column2139Data = stuffTableStruct.getData(2139);
        String[] column2141Data = stuffTableStruct.getData(2141);
        String[] column2160Data = stuffTableStruct.getData(2160);
        String[] column2161Data = stuffTableStruct.getData(2161);
        String[] column2199Data = stuffTableStruct.getData(2199);
        String[] column3423Data = stuffTableStruct.getData(3423);
        String[] column3661Data = stuffTableStruct.getData(3661);
        String[] column2133Data = stuffTableStruct.getData(2133);
        String[] winCounts = stuffTableStruct.getData(2164);
        String[] column4004Data = stuffTableStruct.getData(4004);
        String[] debtFlags = stuffTableStruct.getData(3795);

        // 数据装配
        ArrayList<NewStockInfo2> historyPurchaseList = new ArrayList<NewStockInfo2>();
        // The row count comes from getRow(), and each field falls back to "" when its column is
        // missing or too short, so no field is left null.
        for (int i = 0; i < stuffTableStruct.getRow(); i++) {
            NewStockInfo2 stockInfo = new NewStockInfo2();
            stockInfo.purchaseDate = purchaseDates != null && purchaseDates.length > i ? purchaseDates[i] : "";
            stockInfo.stateText = stateTexts != null && stateTexts.length > i ? stateTexts[i] : "";
            stockInfo.stockName = stockNames != null && stockNames.length > i ? stockNames[i] : "";
            stockInfo.stockCode = stockCodes != null && stockCodes.length > i ? stockCodes[i] : "";
            stockInfo.purchaseNumber = purchaseNumbers != null && purchaseNumbers.length > i ? purchaseNumbers[i] : "";
            stockInfo.stateCode = stateCodes != null && stateCodes.length > i ? stateCodes[i] : "";
            stockInfo.stockPrice = stockPrices != null && stockPrices.length > i ? stockPrices[i] : "";
            stockInfo.allotCount = allotCounts != null && allotCounts.length > i ? allotCounts[i] : "";
            stockInfo.column2105 = column2105Data != null && column2105Data.length > i ? column2105Data[i] : "";
            stockInfo.column2139 = column2139Data != null && column2139Data.length > i ? column2139Data[i] : "";
            stockInfo.column2141 = column2141Data != null && column2141Data.length > i ? column2141Data[i] : "";
            stockInfo.column2199 = column2199Data != null && column2199Data.length > i ? column2199Data[i] : "";
            stockInfo.column2160 = column2160Data != null && column2160Data.length > i ? column2160Data[i] : "";
            stockInfo.column2161 = column2161Data != null && column2161Data.length > i ? column2161Data[i] : "";
            stockInfo.column3422 = column3422Data != null && column3422Data.length > i ? column3422Data[i] : "";
            stockInfo.column2135 = column2135Data != null && column2135Data.length > i ? column2135Data[i] : "";
            
            stockInfo.column3423 = column3423Data != null && column3423Data.length > i ? column3423Data[i] : "";
            stockInfo.column3661 = column3661Data != null && column3661Data.length > i ? column3661Data[i] : "";
            stockInfo.column2133 = column2133Data != null && column2133Data.length > i ? column2133Data[i] : "";
            stockInfo.winCount = winCounts != null && winCounts.length > i ? winCounts[i] : ""; //中签数量
            stockInfo.column4004 = column4004Data != null && column4004Data.length > i ? column4004Data[i] : "";
            
            stockInfo.debtFlag = debtFlags != null && debtFlags.length > i ? debtFlags[i] : ""; //"1"表示按张申购

            historyPurchaseList.add(stockInfo);
        }
        return historyPurchaseList;
    }

    /**
     * 显示或隐藏相应的控件
     */
    private void handleUiViews(int[] views, int viewState) {
        // Ids not found in this layout are skipped, so one missing view does not stop the others
        // from updating.
        if (views != null) {
            for (int id : views) {
                View view = findViewById(id);
                if (view != null) {
                    view.setVisibility(viewState);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the rule text is handled; its URL is read from a string resource and passed with
        // the title and "no" to createCommonBrowserEnity for the browser frame.
        if(view.getId() == tvRule.getId()){
            String helpUrl = getResources().getString(R.string.wt_stock_apply_help_url);
            EQAction action = new EQGotoFrameAction(1, 2804);
            action.setParam(new RuntimeParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity("新股新规", helpUrl, "no")));
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 处理列表数据与无数据提示的显示
     */
    public class ListHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // GET_PURCHASE_QUERY_DATA shows the list, hides the tip and installs a new adapter
            // from msg.obj; UPDATE_NODATE_VIEW reverses the visibility and leaves the old adapter
            // set; other codes do nothing.
            switch (msg.what) {
                case GET_PURCHASE_QUERY_DATA: // 有数据显示列表页面
                    handleUiViews(hasDataViews, View.VISIBLE);
                    handleUiViews(noDataViews, View.GONE);
                    ArrayList<NewStockInfo2> purchaseData = (ArrayList<NewStockInfo2>) msg.obj;
                    ListAdapter adapter = new ListAdapter(purchaseData);
                    lvStockInfo.setAdapter(adapter);
                    break;
                case UPDATE_NODATE_VIEW: // 无数据显示提示页面
                    handleUiViews(noDataViews, View.VISIBLE);
                    handleUiViews(hasDataViews, View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
