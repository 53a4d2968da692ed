/*
 * Shows the new-share subscriptions of the last seven days, with their allotment and lottery
 * state, and two summary amounts at the top. After inflation, onPageFinishInflate finds the views,
 * creates ListHandle and wires the links. request then sends the date-range query, and receive
 * parses a table reply into a PurchaseQueryData and posts it to ListHandle. The handler switches
 * between the has-data and no-data view sets, fills the top amounts and installs a
 * StockInfoAdapter. The adapter picks each row's texts, colors and icons from its stateCode, and a
 * tap on a row opens a detail frame with that row's NewStockInfo.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NewStockInfo;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.UrlUtils;

/**
 * Acts as page component, container and data receiver at once; as the receiver it registers itself
 * through getInstanceId before each request.
 */
public class NewStockTipsPurchaseQuery extends RelativeLayout implements Component,
        ComponentContainer, DataReceiver {

    /**
     * State codes compared with NewStockInfo.stateCode in the adapter: T_DAY and T_ADD_1_DAY show
     * the extra two-date section, while PURCHASE_FAIL, NOT_OBTAIN_PRIZE and OBTAIN_PRIZE hide it.
     */
    public static final String T_DAY = "T";

    public static final String T_ADD_1_DAY = "T+1";

    public static final String PURCHASE_FAIL = "-1";

    // 未中签
    public static final String NOT_OBTAIN_PRIZE = "0";

    // 已中签
    public static final String OBTAIN_PRIZE = "1";

    // 中签状态字符串
    public static final String GET_PRIZE_STATE_STR = "<font color='#898989'>中签状态</font>";

    // 未中签状态字符串
    public static final String NOT_GET_PRIZE_STR = "<font color='#4691ee'>%s</font>";

    // 已中签状态字符串
    public static final String GET_PRIZE_STR = "<font color='#e83030'>%s</font>";

    // 待中签状态字符串
    public static final String WAIT_GET_NUM_STR = "<font color='#e83030'>%s</font>";

    // 配号数量
    public static final String SHOW_NUMBER_COUNT = "<font color='#999999'>配号数量</font><font color='#ffa200'> %s </font><font color='#999999'>个</font>";
    // 中签数量
    public static final String SHOW_ZQ_NUM = "<font color='#999999'>中签数量</font><font color='#ffa200'> %s </font><font color='#999999'>股</font>";
    // 申购数量
    public static final String SHOW_PURCHASE_NUM = "<font color='#999999'>申购数量</font><font color='#ffa200'> %s </font><font color='#999999'>股</font>";

    // 配号信息公告日期
    public static final String NUMBER_INFO_DATE = "配号信息将于%s公布";

    // 中签信息公告日期
    public static final String PRIZE_INFO_DATE = "中签信息将于%s公布";

    /**
     * Page id sent as the second argument of the middleware query in request.
     */
    public static final int PAGE_ID = 20445;

    // 查询的起止日期
    public static final int[] REQ_KEYS = { 36633, 36634 };

    /**
     * Message codes for ListHandle: GET_PURCHASE_QUERY_DATA carries a PurchaseQueryData in
     * msg.obj, while UPDATE_NODATE_VIEW carries nothing and only switches to the no-data views.
     */
    public static final int GET_PURCHASE_QUERY_DATA = 0;

    public static final int UPDATE_NODATE_VIEW = 1;

    /**
     * Created in onPageFinishInflate and null until then; the empty-reply paths in receive skip
     * posting in that case.
     */
    public ListHandle listHandle;

    public Button transferBtn;

    // 无数据页面的内容
    public final int[] noDataViews = { R.id.llyt_no_data_tips };
    
    /**
     * Set to true only when the function switch reads 10000 and never reset, so once enabled the
     * rule link stays shown on later inflations of this instance.
     */
    public boolean isShowDaxinBtn = false;

    // 有数据页面的内容
    public final int[] hasDataViews = { 
                R.id.sperator_line1, 
                R.id.sperator_line2,
                R.id.in_page_weituo_newstock_purchase_query_top_for_zheshang,
                R.id.newstock_purchase_query_bottom_tips_area,
                R.id.lv_newstock_purchase_query_info };

    public TextView toTransfer;

    /**
     * Kept from the constructor for inflating list rows and reading colors in the adapter.
     */
    public Context context;

    public ListView lvStockInfo;

    /**
     * Top summary block; ListHandle searches inside it for the payable and gap amount views.
     */
    public View purchaseQueryTopPage;

    public NewStockTipsPurchaseQuery(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
    }

    public NewStockTipsPurchaseQuery(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
    }

    /**
     * Sends the query with an id from getInstanceId and the date range from getRequestStr; each
     * call registers the view again before sending.
     */
    @Override
    public void request() {
        MiddlewareProxy.request(3055, PAGE_ID, getInstanceId(), getRequestStr());
    }

    /**
     * A table with zero rows and any text reply both switch to the no-data views; a table with
     * rows is parsed here on the calling thread, and only the view update is posted to ListHandle.
     * Other struct types are ignored.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct recvData_table = (StuffTableStruct) data;
            if (recvData_table.getRow() == 0) {
                if (listHandle != null) {
                    listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
                }
            } else {
                // 正常返回数据
                PurchaseQueryData queryData = handleReceiveData(recvData_table);
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one per reply.
                Message msg = Message.obtain();
                msg.what = GET_PURCHASE_QUERY_DATA;
                msg.obj = queryData;
                listHandle.sendMessage(msg);
            }
        } else if (data instanceof StuffTextStruct) {
            if (listHandle != null) {
                listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
            }
        }

    }

    /**
     * The lifecycle, lock and unlock callbacks are left empty, so nothing happens on background,
     * foreground, activation, removal, lock or unlock.
     */
    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Ignores the argument and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Must run before any reply is handled, since it creates listHandle and looks up
     * purchaseQueryTopPage and lvStockInfo, which the handler uses.
     */
    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        purchaseQueryTopPage = findViewById(R.id.in_page_weituo_newstock_purchase_query_top_for_zheshang);
        lvStockInfo = (ListView) findViewById(R.id.lv_newstock_purchase_query_info);
        listHandle = new ListHandle();
        toTransfer = (TextView) findViewById(R.id.newstock_purchase_query_transfer_account_link);
        // The text link and the bank transfer button below open the same frame id, 2621.
        toTransfer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2621));
            }
        });

        transferBtn = (Button) findViewById(R.id.btn_bank_transfer);
        transferBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2621));
            }
        });
        //查看配售规则
        TextView toNewstockRule = (TextView)findViewById(R.id.to_newstock_rule);
        // Builds the rule page address from a string resource and opens it in an activity.
        toNewstockRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               String url = UrlUtils.formatUrl(getResources().getString(R.string.zs_newstock_rule),"");
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 1, false, url));
            }            
        });
        //根据功能开关判断配售规则入口是否显示
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A null function manager, a missing key (default 0) or any value other than 10000 leaves
        // the rule link hidden.
        if (functionManager != null) {
            if (functionManager.getInt("new_stock_purchase_three_daxin_show", 0) 
                                == 10000) {
                isShowDaxinBtn = true;
            }
        }
        if(isShowDaxinBtn) {
            toNewstockRule.setVisibility(View.VISIBLE);       
        }else {
            toNewstockRule.setVisibility(View.GONE);
        }
       
    }

    /**
     * Builds a title bar whose right side is a text view that opens the history frame, id 3484,
     * when tapped.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View v = TitleBarViewBuilder.buildRightTextView(getContext(), null, "查看历史", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看历史跳转
                int WEITUO_NEW_STOCK_HISTORY_PURCHASE_ID = 3484;
                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(
                        1, WEITUO_NEW_STOCK_HISTORY_PURCHASE_ID);
                MiddlewareProxy.executorAction(eqGotoFrameAction);
            }
        });
        // -2 is LayoutParams.WRAP_CONTENT for width and height; the right margin is in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.rightMargin = 10;
        v.setLayoutParams(params);
        titleStruct.setRightView(v);
        return titleStruct;
    }

    /**
     * Returns the id that InstanceRegistry.register gives this view; if the registry queue is
     * full, the exception is printed and -1 is returned.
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
     * Builds two yyyyMMdd strings, date1 seven days before today and date0 today, and pairs them
     * by position with the two REQ_KEYS, so the range runs from a week ago to today.
     */
    private String getRequestStr() {

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; pad keeps month and day at two digits, so
        // each date string has eight characters.
        String date0 = Integer.toString(calendar.get(Calendar.YEAR))
                + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DATE));
        // add moves back seven days across month and year boundaries, so date1 may fall in an
        // earlier month or year than date0.
        calendar.add(Calendar.DATE, -7);
        String date1 = Integer.toString(calendar.get(Calendar.YEAR))
                + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DATE));
        String[] data = new String[] { date1, date0 };
        return RequestParamFactory.create(REQ_KEYS, data).parseString();
    }

    /**
     * Zero-fills to two digits for month and day values: pad(7) gives "07", while pad(12) gives
     * "12" unchanged.
     */
    private String pad(int c) {
        if (c >= 10) {
            return Integer.toString(c);
        } else {
            return "0" + Integer.toString(c);
        }
    }

    /**
     * Shows or hides the fourth separator line and both the T-day and T+1-day detail blocks
     * together; only the T and T+1 branches pass true.
     */
    private void controlAdditionalInfoDisplay(ViewHolder holder, boolean isShow) {
        int visibility = View.GONE;
        if (isShow) {
            visibility = View.VISIBLE;
        }

        holder.fourthLineView.setVisibility(visibility);
        holder.tDayDetailLayout.setVisibility(visibility);
        holder.t1DayDetailLayout.setVisibility(visibility);
    }

    /**
     * Reads the two summary amounts from the extra data, then reads each field column by its id
     * and builds one NewStockInfo per table row. A missing column, or one shorter than the row
     * count, gives an empty string for that field instead of an exception.
     */
    private PurchaseQueryData handleReceiveData(StuffTableStruct recvStruct) {
        PurchaseQueryData data = new PurchaseQueryData();
        data.payableAmount = (String) recvStruct.getExtData(2160);
        data.gapAmount = (String) recvStruct.getExtData(2161);
        data.infoList = new ArrayList<NewStockInfo>();

        //申购日期
        String[] purchaseDateArray = recvStruct.getData(2104);
        //申购状态
        String[] purchaseStateArray = recvStruct.getData(3421);
        //股票名称
        String[] stockNameArray = recvStruct.getData(2103);
        //股票代码
        String[] stockCodeArray = recvStruct.getData(2102);
        //申购数量/中签数量
        String[] purchaseQuantityArray = recvStruct.getData(2126);
        //配号信息公布时间
        String[] numberInfoDateArray = recvStruct.getData(2139);
        //中签信息公布时间
        String[] prizeInfoDateArray = recvStruct.getData(2141);
        //中签状态
        String[] prizeStateArray = recvStruct.getData(3420);
        //配号数量
        String[] numberQuantityArray = recvStruct.getData(2111);
        //起始配号
        String[] startNumberArray = recvStruct.getData(2105);
        //申购价格
        String[] purchasePriceArray = recvStruct.getData(2127);
        
        // The loop count comes from getRow, not from any column length: with three rows and a
        // two-entry start number column, row index 2 gets "" as its startNumber.
        for (int i = 0; i < recvStruct.getRow(); i++) {
            NewStockInfo info = new NewStockInfo();
            info.purchaseDate = purchaseDateArray != null && purchaseDateArray.length > i ? purchaseDateArray[i] : "";
            info.purchaseState = purchaseStateArray != null && purchaseStateArray.length > i ? purchaseStateArray[i] : "";
            info.stockName = stockNameArray != null && stockNameArray.length > i ? stockNameArray[i] : "";
            info.stockCode = stockCodeArray != null && stockCodeArray.length > i ? stockCodeArray[i] : "";
            info.purchaseQuantity = purchaseQuantityArray != null && purchaseQuantityArray.length > i ? purchaseQuantityArray[i] : "";
            info.obtainNumberTime = numberInfoDateArray != null && numberInfoDateArray.length > i ? numberInfoDateArray[i] : "";
            info.obtainPrizeTime = prizeInfoDateArray != null && prizeInfoDateArray.length > i ? prizeInfoDateArray[i] : "";
            info.stateCode = prizeStateArray != null && prizeStateArray.length > i ? prizeStateArray[i] : "";
            info.numberQuantity = numberQuantityArray != null && numberQuantityArray.length > i ? numberQuantityArray[i] : "";
            info.startNumber = startNumberArray != null && startNumberArray.length > i ? startNumberArray[i] : "";
            info.purchasePrice = purchasePriceArray != null && purchasePriceArray.length > i ? purchasePriceArray[i] : "";
            data.infoList.add(info);
        }
        return data;
    }

    /**
     * Applies one visibility to every id in the array; a null array does nothing, and ids not
     * found in this layout are skipped.
     */
    private void handleUiViews(int[] viewsIds, int visiableLabel) {
        if (viewsIds != null) {
            for (int i = 0; i < viewsIds.length; i++) {
                View view = findViewById(viewsIds[i]);
                if (view != null) {
                    view.setVisibility(visiableLabel);
                }
            }
        }
    }

    /**
     * This method and onMenuItemSelected below both return false unconditionally.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The container callbacks and parseRuntimeParam are empty, so a RuntimeParam passed to this
     * page is ignored.
     */
    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups; it is filled once, when a row is inflated.
     */
    public class ViewHolder {
        // 时间
        public TextView purchaseTime;
        // 状态
        public TextView stateText;
        // 股票名称
        public TextView stockName;
        // 股票代码
        public TextView stockCode;
        // 申购数量或者中签数量或者配号数量
        public TextView quantityText;
        // 配号信息公布时间
        public TextView obtainNumberTime;
        // 中签信息公布时间
        public TextView obtainPrizeTime;
        //配号状态图标
        public ImageView numberStateIcon;
        //中签状态图标
        public ImageView prizeStateIcon;

        // 附加信息的横线
        public View fourthLineView;

        // T日方案
        public RelativeLayout tDayDetailLayout;

        // T+1日方案
        public RelativeLayout t1DayDetailLayout;
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that ran
     * onPageFinishInflate; every view change after a reply goes through here.
     */
    public class ListHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Data case: shows the list and summary views, hides the no-data tips, then sets both
            // amounts and a new adapter; each reply replaces the whole adapter.
            if (msg.what == GET_PURCHASE_QUERY_DATA) {
                handleUiViews(hasDataViews, View.VISIBLE);
                handleUiViews(noDataViews, View.GONE);
                PurchaseQueryData data = (PurchaseQueryData) msg.obj;
                // 绑定top的数据
                TextView payableAmount = (TextView) purchaseQueryTopPage
                        .findViewById(R.id.newstock_purchase_query_top_payable_content);
                TextView gapAmount = (TextView) purchaseQueryTopPage
                        .findViewById(R.id.newstock_purchase_query_top_gap_content);

                payableAmount.setText(data.payableAmount);
                gapAmount.setText(data.gapAmount);

                // 绑定下方的list的数据
                StockInfoAdapter adapter = new StockInfoAdapter(data.infoList);
                lvStockInfo.setAdapter(adapter);
            } else if (msg.what == UPDATE_NODATE_VIEW) {
                handleUiViews(noDataViews, View.VISIBLE);
                handleUiViews(hasDataViews, View.GONE);
            }
        }
    }

    /**
     * Binds NewStockInfo rows to list items; getCount and getItem treat a null list as empty.
     */
    public class StockInfoAdapter extends BaseAdapter {

        public ArrayList<NewStockInfo> infoList;

        public StockInfoAdapter(ArrayList<NewStockInfo> infoList) {
            this.infoList = infoList;
        }

        @Override
        public int getCount() {
            return infoList != null ? infoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infoList != null ? infoList.get(position) : null;
        }

        /**
         * Returns 0 for every position, so item ids do not tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is either a recycled row or null; showItemData handles both cases.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            rootView = showItemData(rootView, position, parent);
            return rootView;
        }

        /**
         * Inflates a row and its ViewHolder only when no recycled row is given, and otherwise
         * reuses the holder from the tag; it then fills the common fields and picks state-specific
         * texts by stateCode.
         */
        private View showItemData(View rootView, final int position, ViewGroup parent) {
            ViewHolder holder;
            if (rootView == null) {
                rootView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_newstock_purchase_query_info_for_three, parent, false);
                holder = new ViewHolder();

                holder.purchaseTime = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_time);
                holder.stateText = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_state);
                holder.stockName = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_stock_name);
                holder.stockCode = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_stock_code);
                holder.quantityText = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_stock_quantity);
                holder.obtainNumberTime = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_obtain_number_time);
                holder.obtainPrizeTime = (TextView) rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_obtain_prize_time);
                holder.numberStateIcon = (ImageView) rootView.findViewById(R.id.iv_obtain_number_time);
                holder.prizeStateIcon = (ImageView) rootView.findViewById(R.id.iv_obtain_prize_time);

                holder.fourthLineView = rootView
                        .findViewById(R.id.list_item_newstock_purchase_query_top_fourth_line);

                holder.tDayDetailLayout = (RelativeLayout) rootView.findViewById(R.id.rlly_t_day_detail);
                holder.t1DayDetailLayout = (RelativeLayout) rootView.findViewById(R.id.rlly_t1_day_detail);
                rootView.setTag(holder);
            } else {
                holder = (ViewHolder) rootView.getTag();
            }

            holder.purchaseTime.setText(infoList.get(position).purchaseDate);
            holder.stockName.setText(infoList.get(position).stockName);
            holder.stockCode.setText(infoList.get(position).stockCode);
            // For "0", the state line shows a grey label and the quantity line shows purchaseState
            // in blue. For "1", "T" and "T+1", purchaseState appears red on the state line, and
            // for "-1" blue. The quantity line uses SHOW_ZQ_NUM for "1", SHOW_NUMBER_COUNT for
            // "T+1" and SHOW_PURCHASE_NUM for "T" and "-1".
            if (NOT_OBTAIN_PRIZE.equals(infoList.get(position).stateCode)) {
                holder.stateText.setText(Html.fromHtml(GET_PRIZE_STATE_STR));
                holder.quantityText.setText(Html.fromHtml(String.format(NOT_GET_PRIZE_STR,
                        infoList.get(position).purchaseState)));
                controlAdditionalInfoDisplay(holder, false);
            } else if (OBTAIN_PRIZE.equals(infoList.get(position).stateCode)) {
                holder.stateText.setText(Html.fromHtml(String.format(GET_PRIZE_STR,
                        infoList.get(position).purchaseState)));
                holder.quantityText.setText(Html.fromHtml(String.format(SHOW_ZQ_NUM,
                        infoList.get(position).purchaseQuantity)));
                controlAdditionalInfoDisplay(holder, false);
            } else if (T_DAY.equals(infoList.get(position).stateCode)) {
                holder.stateText.setText(Html.fromHtml(String.format(WAIT_GET_NUM_STR,
                        infoList.get(position).purchaseState)));
                holder.quantityText.setText(Html.fromHtml(String.format(SHOW_PURCHASE_NUM,
                        infoList.get(position).purchaseQuantity)));
                // In the T branch both dates use the new_stock_quota color and both icons the
                // ongoing drawable.
                holder.obtainNumberTime.setTextColor(context.getResources().getColor(R.color.new_stock_quota));
                holder.obtainNumberTime.setText(String.format(NUMBER_INFO_DATE,
                        infoList.get(position).obtainNumberTime));
                holder.obtainPrizeTime.setTextColor(context.getResources().getColor(R.color.new_stock_quota));
                holder.obtainPrizeTime.setText(String.format(PRIZE_INFO_DATE,
                        infoList.get(position).obtainPrizeTime));
                
                holder.numberStateIcon.setImageResource(R.drawable.icon_newstock_purchase_detail_ongoing_state);
                holder.prizeStateIcon.setImageResource(R.drawable.icon_newstock_purchase_detail_ongoing_state);

                controlAdditionalInfoDisplay(holder, true);
            } else if (T_ADD_1_DAY.equals(infoList.get(position).stateCode)) {
                holder.stateText.setText(Html.fromHtml(String.format(GET_PRIZE_STR,
                        infoList.get(position).purchaseState)));
                holder.quantityText.setText(Html.fromHtml(String.format(SHOW_NUMBER_COUNT,
                        infoList.get(position).numberQuantity)));
                // Compared with the T branch, only the number date changes: it takes the subtext
                // color and a finished icon, while the prize date keeps the quota color and the
                // ongoing icon.
                holder.obtainNumberTime.setTextColor(context.getResources()
                        .getColor(R.color.new_stock_subtext));
                holder.obtainNumberTime.setText(String.format(NUMBER_INFO_DATE,
                        infoList.get(position).obtainNumberTime));
                holder.obtainPrizeTime.setTextColor(context.getResources().getColor(R.color.new_stock_quota));
                holder.obtainPrizeTime.setText(String.format(PRIZE_INFO_DATE,
                        infoList.get(position).obtainPrizeTime));

                holder.numberStateIcon.setImageResource(R.drawable.icon_list_item_newstock_purchase_query_finish_state);
                holder.prizeStateIcon.setImageResource(R.drawable.icon_newstock_purchase_detail_ongoing_state);
                
                controlAdditionalInfoDisplay(holder, true);
            } else if (PURCHASE_FAIL.equals(infoList.get(position).stateCode)) {
                holder.stateText.setText(Html.fromHtml(String.format(NOT_GET_PRIZE_STR,
                        infoList.get(position).purchaseState)));
                holder.quantityText.setText(Html.fromHtml(String.format(SHOW_PURCHASE_NUM,
                        infoList.get(position).purchaseQuantity)));
                controlAdditionalInfoDisplay(holder, false);
            }

            // A stateCode matching no branch leaves the state texts and extra-section visibility
            // as the recycled row last had them. The listener is set again on every bind and
            // replaces the old one, so it captures the current position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EQAction action = new EQGotoFrameAction(
                            1, 3483, false);
                    // Passes the tapped row's NewStockInfo as a RuntimeParam of type 26 to frame
                    // 3483.
                    action.setParam(new RuntimeParam(26,
                            infoList.get(position)));
                    MiddlewareProxy.executorAction(action);
                }
            });
            return rootView;
        }
    }

    /**
     * Carries one parsed reply from receive to ListHandle in msg.obj; only handleReceiveData
     * builds it.
     */
    public class PurchaseQueryData {
        // 可缴款金额
        public String payableAmount;
        // 缺口金额
        public String gapAmount;
        // 申购股票信息
        public ArrayList<NewStockInfo> infoList;
    }
}
