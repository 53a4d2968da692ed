/*
 * A custom layout that acts as a query page for new-share purchase history. It offers start and
 * end date fields, a purchase-state chooser, a query button and a list of results grouped by one
 * field of each record. onPageFinishInflate binds the views, fills in a default seven-day range,
 * picks the state labels and sends the first request; the query button sends the same request once
 * isDateValid accepts the range. receive turns each reply into a message for ListHandle, which
 * switches between the list and an empty notice on the thread that created it. The state dialog
 * listener keeps requestStateCode, checkedItemIndex and the shown label in step, and getRequestStr
 * reads all three inputs each time a request is built.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import unnamed.QsInfoManager;
import unnamed.NewStockInfo;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.DialogUtil;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

public class NewStockHistoryPurchase extends RelativeLayout implements Component, DataReceiver, View.OnClickListener {
    /**
     * PURCHASE_FAIL and NOT_OBTAIN_PRIZE are compared with field f of each record in
     * showItemStockInfo to choose the state text color; any other value gets the third color.
     */
    public static final String PURCHASE_FAIL = "-1";
    public static final String NOT_OBTAIN_PRIZE = "0";
    /**
     * These two codes are sent only for dialog choices 4 and 5, which exist only in the six-label
     * list STATE_DIALOG_CONTENT_HY.
     */
    public static final String STATE_BUY_SUCCESS = "2";
    public static final String STATE_BUY_FAILED = "3";

    /**
     * Request codes for dialog choices 0 to 3. STATE_PRIZE_FAILED shares the value "0" with
     * NOT_OBTAIN_PRIZE, but one is sent in requests and the other is compared against received
     * data.
     */
    public static final String STATE_PURCHASE_SUCCESS = "T";
    public static final String STATE_PEIHAO_SUCCESS = "T+1";
    public static final String STATE_PRIZE_SUCCESS = "1";
    public static final String STATE_PRIZE_FAILED = "0";
    public static final String STATE_DIALOG_TITLE = "请选择申购状态";
    /**
     * Both label lists share their first four entries, so choices 0 to 3 map to the same codes
     * whichever list is active. A position in these arrays must match its case in
     * dialogInterfaceListener.
     */
    public static final String[] STATE_DIALOG_CONTENT_SW = {"已申购", "已配号", "已中签", "未中签"};
    public static final String[] STATE_DIALOG_CONTENT_HY = {"已申购", "已配号", "已中签", "未中签", "认购成功", "认购失败"};
    public Context context;
    public TextView tvStartDate;    //开始日期
    public TextView tvEndDate;      //结束日期
    public TextView tvPurchaseState;//申购状态

    public View startDateArea;
    public View endDateArea;
    public View purchaseStateArea;

    public LinearLayout llNoData;    //无数据提示
    public TextView tvNoDataNotice;    //无数据提示
    public Button btnQueryHistory;  //查询历史
    public android.app.DatePickerDialog.OnDateSetListener mStartDateSetListener; //开始日期监听
    public android.app.DatePickerDialog.OnDateSetListener mEndDateSetListener;   //结束日期监听
    /**
     * Passed as the page id in both MiddlewareProxy.request calls.
     */
    public static final int PAGE_ID = 20445;   //新股申购记录页面ID

    /**
     * Paired by position with the three values built in getRequestStr (start date, end date, state
     * code), so order and length must stay aligned.
     */
    public static final int[] REQ_KEYS = new int[]{36633, 36634, 3630};
    /**
     * Select which text view is read and which listener receives the picked date in
     * showDatePickerDialog.
     */
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    /**
     * Assigned in onPageFinishInflate. It supplies the dialog items, the state label and the
     * empty-list notice, and is indexed by checkedItemIndex.
     */
    public String[] strStates;
    public HexinDialog stateDialog;  // 申购状态框
    /**
     * The default "T" matches checkedItemIndex 0, the first label, so a request made before any
     * dialog choice asks for the first state.
     */
    public String requestStateCode = STATE_PURCHASE_SUCCESS;
    public int checkedItemIndex = 0; //选中的申购状态位置
    public ListHandle listHandle;
    public ListView lvStockInfo;
    /**
     * Message what codes handled by ListHandle.
     */
    public static final int HANDLER_NO_DATA = 0;
    public static final int HANDLER_REQUEST = 1;
    public static final int HANDLER_ERROR = -1;

    public NewStockHistoryPurchase(Context context) {
        super(context);
        this.context = context;
    }

    public NewStockHistoryPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 申购记录查询请求参数
     * 开始日期，结束日期，申购状态
     */
    private String getRequestStr() {
        // The text views hold yyyy-MM-dd. Removing the dashes gives the yyyyMMdd form placed in
        // the request, for example "2000-01-02" becomes "20000102".
        String startDate = tvStartDate.getText().toString().trim();
        String endDate = tvEndDate.getText().toString().trim();
        if (startDate != null) {
            startDate = startDate.replaceAll("-", "");
        }
        if (endDate != null) {
            endDate = endDate.replaceAll("-", "");
        }
        String[] reqValue = new String[]{
                startDate,
                endDate,
                requestStateCode
        };
        // Keys and values are combined position by position into the request string.
        String reqStr = RequestParamFactory.create(REQ_KEYS, reqValue).parseString();
        return reqStr;
    }

    /**
     * 初始化日期显示
     */
    private void initDateDisplay() {
        // getInitDate yields yyyyMMdd strings. They are turned into the yyyy-MM-dd form that
        // parseToRequestDate, isDateValid and getRequestStr later read back from the views.
        String[] initDates = getInitDate();
        String initStartDate = parseToDisplayDateString(initDates[0]);
        String initEndDate = parseToDisplayDateString(initDates[1]);
        tvStartDate.setText(initStartDate);
        tvEndDate.setText(initEndDate);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        // Everything else depends on this method running first: clicks, receive and ListHandle all
        // use the views and handler assigned here.
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvPurchaseState = (TextView) findViewById(R.id.tv_purchase_state);
        llNoData = (LinearLayout) findViewById(R.id.ll_zqquery_empty_view);
        tvNoDataNotice = (TextView) findViewById(R.id.no_data_notice);
        btnQueryHistory = (Button) findViewById(R.id.btn_query_history);

        startDateArea = findViewById(R.id.start_date_area);
        endDateArea = findViewById(R.id.end_date_area);
        purchaseStateArea = findViewById(R.id.purchase_state_area);

        // This one listener serves all four views, and onClick tells them apart by view id.
        btnQueryHistory.setOnClickListener(this);
        startDateArea.setOnClickListener(this);
        endDateArea.setOnClickListener(this);
        purchaseStateArea.setOnClickListener(this);

        lvStockInfo = (ListView) findViewById(R.id.lv_stock_info);
        // The Handler is created on the calling thread, so ListHandle runs handleMessage on that
        // thread's looper no matter which thread calls receive.
        listHandle = new ListHandle();
        // The picker reports a zero-based month, and decodeDateWithSymbol adds 1 before the date
        // is written back as yyyy-MM-dd.
        mStartDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvStartDate.setText(date);
            }
        };
        mEndDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvEndDate.setText(date);
            }
        };
        // The dates must be shown before getRequestStr runs, because the first request reads them
        // from the text views.
        initDateDisplay();
        // When qsId equals "302" the six-label list is used, which makes choices 4 and 5
        // available; otherwise four labels are offered. This must be set before any dialog or
        // empty notice reads strStates.
        if ("302".equals(QsInfoManager.getInstance().qsId)) {
            strStates = STATE_DIALOG_CONTENT_HY;
        } else {
            strStates = STATE_DIALOG_CONTENT_SW;
        }
        //请求数据
        MiddlewareProxy.request(3488, PAGE_ID, getInstanceId(),
                getRequestStr());
    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // A table with zero rows gives the empty state. Any other table is converted here and
        // posted to the list, and a text reply is posted as an error carrying its content. Replies
        // of any other type are ignored.
        if (paramStuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct baseStruct = (StuffTableStruct) paramStuffBaseStruct;
            if (baseStruct.getRow() == 0) {
                listHandle.sendEmptyMessage(HANDLER_NO_DATA);
            } else {
                ArrayList<NewStockInfo> infoList = handleReceiveData(baseStruct);
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = HANDLER_REQUEST;
                msg.obj = infoList;
                listHandle.sendMessage(msg);
            }
        } else if (paramStuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct baseStruct = (StuffTextStruct) paramStuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = HANDLER_ERROR;
            msg.obj = baseStruct.getContent();
            listHandle.sendMessage(msg);
        }
    }

    /**
     * 处理申购记录
     */
    private ArrayList<NewStockInfo> handleReceiveData(StuffTableStruct baseStruct) {
        // Each array is one column, looked up by numeric id. A column may be null or shorter than
        // the row count, and the loop below covers both cases.
        String[] datas_2104 = baseStruct.getData(2104);
        String[] datas_2103 = baseStruct.getData(2103);
        String[] datas_2102 = baseStruct.getData(2102);
        String[] datas_2127 = baseStruct.getData(2127);
        String[] datas_2135 = baseStruct.getData(2135);
        String[] datas_2105 = baseStruct.getData(2105);
        String[] datas_2126 = baseStruct.getData(2126);
        String[] datas_2111 = baseStruct.getData(2111);

        String[] datas_3421 = baseStruct.getData(3421);
        String[] datas_3422 = baseStruct.getData(3422);
        String[] datas_3420 = baseStruct.getData(3420);
        String[] datas_2139 = baseStruct.getData(2139);
        String[] datas_2141 = baseStruct.getData(2141);
        String[] datas_2160 = baseStruct.getData(2160);
        String[] datas_2161 = baseStruct.getData(2161);
        String[] datas_2199 = baseStruct.getData(2199);
        String[] datas_3423 = baseStruct.getData(3423);
        String[] datas_3661 = baseStruct.getData(3661);
        String[] datas_2133 = baseStruct.getData(2133);
        String[] datas_2164 = baseStruct.getData(2164);
        String[] datas_4004 = baseStruct.getData(4004);

        // The loop runs up to getRow. Any cell missing from its column becomes "", so a short or
        // absent column never throws here.
        int count = baseStruct.getRow();
        ArrayList<NewStockInfo> infoList = new ArrayList<NewStockInfo>();
        NewStockInfo info = null;
        for (int i = 0; i < count; i++) {
            // A new object for every row keeps list entries from sharing state.
            info = new NewStockInfo();
            info.d = (datas_2104 != null && datas_2104.length > i) ? datas_2104[i] : "";
            info.e = (datas_3421 != null && datas_3421.length > i) ? datas_3421[i] : "";
            info.a = (datas_2103 != null && datas_2103.length > i) ? datas_2103[i] : "";
            info.b = (datas_2102 != null && datas_2102.length > i) ? datas_2102[i] : "";
            info.g = (datas_2126 != null && datas_2126.length > i) ? datas_2126[i] : "";
            info.f = (datas_3420 != null && datas_3420.length > i) ? datas_3420[i] : "";
            info.c = (datas_2127 != null && datas_2127.length > i) ? datas_2127[i] : "";
            info.h = (datas_2111 != null && datas_2111.length > i) ? datas_2111[i] : "";
            info.i = (datas_2105 != null && datas_2105.length > i) ? datas_2105[i] : "";
            info.j = (datas_2139 != null && datas_2139.length > i) ? datas_2139[i] : "";
            info.k = (datas_2141 != null && datas_2141.length > i) ? datas_2141[i] : "";
            info.l = (datas_2199 != null && datas_2199.length > i) ? datas_2199[i] : "";
            info.n = (datas_2160 != null && datas_2160.length > i) ? datas_2160[i] : "";
            info.o = (datas_2161 != null && datas_2161.length > i) ? datas_2161[i] : "";
            info.m = (datas_3422 != null && datas_3422.length > i) ? datas_3422[i] : "";
            info.p = (datas_2135 != null && datas_2135.length > i) ? datas_2135[i] : "";
            info.r = (datas_3423 != null && datas_3423.length > i) ? datas_3423[i] : "";
            info.s = (datas_3661 != null && datas_3661.length > i) ? datas_3661[i] : "";
            info.t = (datas_2133 != null && datas_2133.length > i) ? datas_2133[i] : "";
            info.q = (datas_2164 != null && datas_2164.length > i) ? datas_2164[i] : "";
            info.u = (datas_4004 != null && datas_4004.length > i) ? datas_4004[i] : "";
            infoList.add(info);
        }
        return infoList;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view, one branch for each of the four views wired in
        // onPageFinishInflate.
        int id = v.getId();
        if (id == R.id.start_date_area) {
            showDatePickerDialog(DIALOG_STARTTIME);
        } else if (id == R.id.end_date_area) {
            showDatePickerDialog(DIALOG_ENDTIME);
        } else if (id == R.id.purchase_state_area) {
            // The dialog is built fresh on every click, with the last choice, checkedItemIndex,
            // preselected. The selection is handled by dialogInterfaceListener.
            stateDialog = DialogFactory.createSingleChoiceDialog(getContext(), STATE_DIALOG_TITLE, strStates, "取消", checkedItemIndex, dialogInterfaceListener);
            stateDialog.show();
        } else if (id == R.id.btn_query_history) {
            // A query is sent only when the range passes isDateValid, which shows its own alert
            // for range errors.
            if (isDateValid()) {
                //查询申购记录
                MiddlewareProxy.request(3488,
                        PAGE_ID,
                        getInstanceId(),
                        getRequestStr());
            }
        }
    }


    /**
     * The lifecycle and control callbacks below have empty bodies, so the page does nothing when
     * moved to the foreground or background, locked, removed or asked to request.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void request() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Runtime parameters passed to this page are ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
    }

    /**
     * 日期选择框
     *
     * @param dateType 1 = 开始日期，2 = 结束日期
     */
    private void showDatePickerDialog(int dateType) {
        // The current text of the chosen field seeds the picker. Its month is reduced by 1 because
        // DatePickerDialog expects a zero-based month: "yyyy-03-dd" opens on month index 2. If the
        // text is shorter than ten characters, parseToRequestDate returns null and no dialog
        // appears.
        int year;
        int month;
        int day;
        int[] varDate;
        DatePickerDialog mDatePickerDialog = null;
        if (dateType == DIALOG_STARTTIME) {
            varDate = parseToRequestDate(tvStartDate.getText().toString());
            if (varDate != null && varDate.length >= 3) {
                year = varDate[0];
                month = varDate[1] - 1;
                day = varDate[2];
                mDatePickerDialog = new DatePickerDialog(getContext(), mStartDateSetListener, year, month,
                        day);
            }
        } else if (dateType == DIALOG_ENDTIME) {
            varDate = parseToRequestDate(tvEndDate.getText().toString());
            if (varDate != null && varDate.length >= 3) {
                year = varDate[0];
                month = varDate[1] - 1;
                day = varDate[2];
                mDatePickerDialog = new DatePickerDialog(getContext(), mEndDateSetListener, year, month,
                        day);
            }
        }
        if (mDatePickerDialog != null) {
            mDatePickerDialog.show();
        }

    }

    /**
     * 显示日期   2014-12-10
     */
    private String parseToDisplayDateString(String str) {
        // Parses yyyyMMdd into a Calendar. Calendar.MONTH is zero-based, and decodeDateWithSymbol
        // adds the 1 back. If parsing fails, an empty string is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return decodeDateWithSymbol(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 返回  [年,月,日] 为查询接口使用   年 DATA[0] 月.DATA[1] 日.DATA[2]
     */
    private int[] parseToRequestDate(String str) {
        // The fixed positions 0-4, 5-7 and 8-10 assume the yyyy-MM-dd layout. Empty text or text
        // under ten characters gives null, and non-digits in those positions make Integer.parseInt
        // throw NumberFormatException.
        int[] DATA;
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            if (str.length() >= 10) {
                DATA = new int[3];
                DATA[0] = Integer.parseInt(str.substring(0, 4));
                DATA[1] = Integer.parseInt(str.substring(5, 7));
                DATA[2] = Integer.parseInt(str.substring(8, 10));
                return DATA;
            }
        }
        return null;
    }

    /**
     * 年月日补全
     */
    public static String pad(int c) {
        // Left-pads single digits to two characters: 7 gives "07", while 12 is returned as "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * 返回日期
     *
     * @return 0 = 起始日期，1= 结束日期
     */
    private String[] getInitDate() {
        // The end date is today. The start date is seven days earlier, and Calendar.add carries
        // across month and year boundaries, so the 3rd of a month yields a day in the previous
        // month. MONTH is zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        String endDateStr = Integer.toString(calendar.get(Calendar.YEAR)) + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String startDateStr = Integer.toString(calendar.get(Calendar.YEAR)) + pad(calendar.get(Calendar.MONTH) + 1) + pad(calendar.get(Calendar.DAY_OF_MONTH));
        return new String[]{startDateStr, endDateStr};
    }

    /**
     * Applies reply messages to the views on the handler's thread.
     */
    public class ListHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_NO_DATA:
                    lvStockInfo.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    // The empty notice fills the resource format with the label of the current
                    // state choice.
                    tvNoDataNotice.setText(String.format(getResources().getString(R.string.noapply_thistype), strStates[checkedItemIndex]));
                    break;
                case HANDLER_ERROR:
                    String content = (String) msg.obj;
                    // An error reply shows its text in a dialog and then leaves the page in the
                    // same empty state as a zero-row reply.
                    DialogUtil.showDialog(context, "提示", content);
                    lvStockInfo.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    tvNoDataNotice.setText(String.format(getResources().getString(R.string.noapply_thistype), strStates[checkedItemIndex]));
                    break;
                case HANDLER_REQUEST:
                    lvStockInfo.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    Object obj = msg.obj;
                    // The instanceof check guards the cast. Each successful reply gets a new
                    // adapter that replaces the previous one.
                    if (obj instanceof ArrayList) {
                        ArrayList<NewStockInfo> infoList = (ArrayList<NewStockInfo>) obj;
                        ListAdapter mInfoAdapter = new ListAdapter(infoList);
                        lvStockInfo.setAdapter(mInfoAdapter);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Registers this view on every call and returns the id. If the registry throws
     * QueueFullException, -1 is returned and passed on to the request.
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
     * Shows one list row per distinct value of field d, each row holding every record that shares
     * that value.
     */
    public class ListAdapter extends BaseAdapter {
        public ArrayList<NewStockInfo> infoList;
        public TreeMap<String, ArrayList<NewStockInfo>> purchaseMap;
        public List<String> dateList;

        public ListAdapter(ArrayList<NewStockInfo> infoList) {
            this.infoList = infoList;
            convertList();
        }

        // 按申购日期分组
        private void convertList() {
            // The TreeMap serves lookups only. Row order comes from dateList, which keeps the
            // order in which each key first appears, not the map's sorted order.
            purchaseMap = new TreeMap<String, ArrayList<NewStockInfo>>();
            dateList = new ArrayList<String>();
            if (infoList != null && infoList.size() > 0) {
                for (NewStockInfo info : infoList) {
                    // A key's first occurrence creates its group and records its position; later
                    // records with the same key join that group.
                    if (!purchaseMap.containsKey(info.d)) {
                        purchaseMap.put(info.d, new ArrayList<NewStockInfo>());
                        dateList.add(info.d);
                    }
                    purchaseMap.get(info.d).add(info);
                }
            }
        }

        @Override
        public int getCount() {
            // The row count is the number of distinct groups, not the number of records.
            return dateList != null ? dateList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided; each record view inside a row sets up its own
            // click handling in showItemStockInfo.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PurchaseDateHolder holder = null;
            // The holder saved in the tag avoids repeating the findViewById lookups when a
            // recycled row view is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_list_newstock_history_purchase, parent, false);
                holder = new PurchaseDateHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_purchase_date);
                holder.purchaseContainer = (LinearLayout) convertView.findViewById(R.id.ll_purchase_history_container);
                convertView.setTag(holder);
            } else {
                holder = (PurchaseDateHolder) convertView.getTag();
            }
            // The group key is shown through formatDate, and the same key fetches the group's
            // records from purchaseMap.
            holder.dateView.setText(formatDate(dateList.get(position)));
            showItemStockInfo(holder.purchaseContainer, purchaseMap.get(dateList.get(position)));
            return convertView;
        }

        private void showItemStockInfo(LinearLayout purchaseContainer,
                                       List<NewStockInfo> infoList) {
            // Recycled row views still hold the child views of an earlier group. Clearing them
            // first stops old records from piling up under the new date.
            purchaseContainer.removeAllViews();
            LayoutInflater inflater = null;
            TextView tvStockName = null;
            TextView tvStockCode = null;
            TextView tvStockPrice = null;
            TextView tvPurchaseNumber = null;
            TextView tvPurchaseState = null;
            View itemView = null;
            for (NewStockInfo tempInfo : infoList) {
                // The final copy lets the click listener below capture this record and not a later
                // one.
                final NewStockInfo info = tempInfo;
                inflater = LayoutInflater.from(purchaseContainer.getContext());
                itemView = inflater.inflate(R.layout.view_list_newstock_history_purchase_inside, null);
                tvStockName = (TextView) itemView.findViewById(R.id.tv_stock_name);
                tvStockCode = (TextView) itemView.findViewById(R.id.tv_stock_code);
                tvStockPrice = (TextView) itemView.findViewById(R.id.tv_stock_price);
                tvPurchaseNumber = (TextView) itemView.findViewById(R.id.tv_purchase_number);
                tvPurchaseState = (TextView) itemView.findViewById(R.id.tv_purchase_state);

                tvStockName.setText(info.a);
                tvStockCode.setText(info.b);
                // The value of field g is shown with the share-count suffix "股".
                tvPurchaseNumber.setText(info.g + "股");
                tvStockPrice.setText(info.c);
                tvPurchaseState.setText(info.e);
                // The color depends on field f: PURCHASE_FAIL, NOT_OBTAIN_PRIZE, or any other
                // value.
                if (PURCHASE_FAIL.equals(info.f)) {
                    tvPurchaseState.setTextColor(getResources().getColor(R.color.new_stock_btn_bg));
                } else if (NOT_OBTAIN_PRIZE.equals(info.f)) {
                    tvPurchaseState.setTextColor(getResources().getColor(R.color.new_gray_font_dark));
                } else {
                    tvPurchaseState.setTextColor(getResources().getColor(R.color.new_stock_quota));
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a record runs a frame-change action that carries that record as
                        // its runtime parameter.
                        EQAction eqAction = new EQGotoFrameAction(1, 3490);
                        eqAction.setParam(new RuntimeParam(60, info));
                        MiddlewareProxy.executorAction(eqAction);
                    }
                });
                purchaseContainer.addView(itemView);
            }
        }
    }

    /**
     * Caches the two child views of a row layout so getView can reuse them.
     */
    public static class PurchaseDateHolder {
        public TextView dateView;
        public LinearLayout purchaseContainer;
    }

    /**
     * 格式化日期拼接   2014-05-06
     *
     * @param monthOfYear 从0开始的月份
     */
    private String decodeDateWithSymbol(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so (y, 0, 5) becomes "y-01-05".
        StringBuilder dateStr = new StringBuilder();
        dateStr.append(year).append("-").append(pad((monthOfYear + 1))).append("-").append(pad(dayOfMonth));
        return dateStr.toString();
    }

    /*
    * 格式化日期 从20121201变成2012-12-01
    */
    private String formatDate(String dateStr) {
        String startDate = "";
        String endDate = "";
        String newStr = dateStr;
        // Only strings of exactly eight characters are split into yyyy-MM-dd. Empty or
        // other-length input is returned unchanged.
        if (!TextUtils.isEmpty(dateStr) && dateStr.length() == 8) {
            startDate = dateStr.substring(0, 4);
            endDate = dateStr.substring(4, 6);
            String endtime = dateStr.substring(6, 8);
            newStr = startDate + "-" + endDate + "-" + endtime;
        }
        return newStr;
    }

    /**
     * 是否查询的时间段符合规则
     */
    private boolean isDateValid() {
        // Both fields are parsed as yyyy-MM-dd. A parse failure returns false without showing any
        // alert, so the query is silently skipped.
        String startDateStr = tvStartDate.getText().toString().trim();
        String endDateStr = tvEndDate.getText().toString().trim();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(startDateStr);
            endDate = sdf.parse(endDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        //开始日期不能晚于结束日期
        if (startDate != null && startDate.compareTo(endDate) > 0) {
            DialogUtil.showAlert(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_erro));
            return false;
        }
        //开始日期不能早于一年前
        Calendar calendar = Calendar.getInstance();
        // The limit is 365 days before the current moment, time of day included. startDate is
        // midnight, so a start date exactly 365 days ago falls before the limit and is rejected.
        calendar.add(Calendar.DAY_OF_MONTH, -1 * 365);
        if (startDate.compareTo(new Date(calendar.getTimeInMillis())) < 0) {
            DialogUtil.showAlert(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_less_one_year));
            return false;
        }
        //结束日期不能晚于开始日期30天之后
        calendar.setTime(startDate);
        // The limit is start plus 30 days at midnight, compared with end at midnight. An end
        // exactly 30 days after the start passes, while 31 days fails.
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        if (new Date(calendar.getTimeInMillis()).compareTo(endDate) < 0) {
            DialogUtil.showAlert(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_beyond_month));
            return false;
        }
        return true;
    }

    /**
     * Maps the chosen position to the request code: 0 "T", 1 "T+1", 2 "1", 3 "0", 4 "2", 5 "3". An
     * index outside 0 to 5 leaves the code unchanged.
     */
    public DialogInterface.OnClickListener dialogInterfaceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            switch (paramInt) {
                default:
                    break;
                case 5://认购失败
                    requestStateCode = STATE_BUY_FAILED;
                    break;
                case 4://认购成功
                    requestStateCode = STATE_BUY_SUCCESS;
                    break;
                case 3:
                    requestStateCode = STATE_PRIZE_FAILED;
                    break;
                case 2:
                    requestStateCode = STATE_PRIZE_SUCCESS;
                    break;
                case 1:
                    requestStateCode = STATE_PEIHAO_SUCCESS;
                    break;
                case 0:
                    requestStateCode = STATE_PURCHASE_SUCCESS;
                    break;
            }
            // The label and checkedItemIndex are updated for every choice, so the empty notice and
            // the next dialog both reflect it.
            tvPurchaseState.setText(strStates[paramInt]);
            checkedItemIndex = paramInt;
        }
    };

}
