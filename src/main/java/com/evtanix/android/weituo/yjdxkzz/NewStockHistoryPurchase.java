/*
 * Shows a user's new-stock purchase history for a chosen date range and lists the results grouped
 * by purchase date. onPageFinishInflate binds the views, fills the date fields with the last seven
 * days, applies theme colors and sends the first request; after that the query button resends it,
 * but only once isDateValid accepts the range. The two date text views are the shared state: the
 * pickers write them as yyyy-MM-dd, and both isDateValid and getRequestStr read them back. receive
 * turns each response into a message for ListHandle, which switches between the empty view and the
 * list and builds a new ListAdapter. Tapping a stock row opens a detail frame and passes it that
 * row's data.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.DatePickerDialog;
import android.content.Context;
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

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NewStockInfo2;
import unnamed.InstanceRegistry;
import unnamed.DialogUtil;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

public class NewStockHistoryPurchase extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener {
    public Context context;

    public ListView lvStockInfo;
    public LinearLayout llNoData;
    public String[] strStates;
    /**
     * Created in onPageFinishInflate; receive only posts messages to it, so the list and
     * empty-view changes run on the thread that created it, not on the thread that delivers the
     * response.
     */
    public ListHandle listHandle;

    public TextView tvStartDate;
    public TextView tvEndDate;
    public TextView tvPurchaseState;

    public Button btnQueryHistory;

    public View startDateArea;
    public View endDateArea;

    /**
     * Both listeners are created in onPageFinishInflate, so showDatePickerDialog must not run
     * before that method has run.
     */
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;
    public TextView tvStartDateTitle;
    public TextView tvEndDateTitle;

    /**
     * Compared with each row's stateType in showItemStockInfo to choose the color of the state
     * text; any value other than these two gets the third color.
     */
    public static final String PURCHASE_FAIL = "-1";         // 失败
    public static final String NOT_OBTAIN_PRIZE = "0";       // 未获配

    public TextView tvNoDataNotice;
    /**
     * Read only by showItemStockInfo, and only for rows whose debtFlag is "1": value 1 changes the
     * quantity text and value 2 changes the state text. Any other value, including the default 0,
     * keeps the plain texts.
     */
    public int checkedItemIndex = 0;

    public NewStockHistoryPurchase(Context context){
        super(context);
        this.context = context;
    }

    public NewStockHistoryPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sent with every request from this view, both the first one in onPageFinishInflate and each
     * one from the query button.
     */
    public static final int PAGE_ID = 20445;

    /**
     * Paired by position with the params array in getRequestStr: start date, end date, then an
     * empty query type.
     */
    public static final int[] REQ_KEYS = {
            36633, //开始日期
            36634, //结束日期
            3630 //查询类型
    };
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;

    /**
     * Message codes match HANDLER_ERROR (-1), HANDLER_NO_DATA (0) and HANDLER_REQUEST (1). Both -1
     * and 0 show the empty view; the error text in msg.obj is also shown in a dialog. Code 1
     * builds a new adapter on every result.
     */
    public class ListHandle extends Handler{
        public void handleMessage(Message msg){
            switch (msg.what){
                case -1:
                    String message = (String) msg.obj;
                    DialogUtil.showDialog(context, "提示", message);
                    lvStockInfo.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    lvStockInfo.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    lvStockInfo.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    Object obj = msg.obj;
                    // Any other payload leaves the list visible with whatever adapter it already
                    // had. The cast to ArrayList of NewStockInfo2 is unchecked, because receive is
                    // the only sender and it sends the list from handleReceiveData.
                    if (obj instanceof ArrayList<?>){
                        ArrayList<?> stockList = (ArrayList<?>) obj;
                        ListAdapter listAdapter = new ListAdapter( (ArrayList<NewStockInfo2>)stockList);
                        lvStockInfo.setAdapter(listAdapter);
                    }
                    break;
            }
        }
    }

    /**
     * The two date areas open a picker seeded from the current field. The query button sends a
     * request only when isDateValid passes, so an invalid range shows a dialog and sends nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_area:
                showDatePickerDialog(DIALOG_STARTTIME);
                break;
            case R.id.end_date_area:
                showDatePickerDialog(DIALOG_ENDTIME);
                break;
            case R.id.btn_query_history:
                if (isDateValid()) {
                    MiddlewareProxy.request(3055, PAGE_ID, getInstanceId(), getRequestStr());
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so only one dialog is
     * shown: start after end, then start more than a year back, then either date after today, then
     * a span over 30 days. A field that does not parse as yyyy-MM-dd fails silently, with no
     * dialog.
     */
    private boolean isDateValid() {
        String startDataString = tvStartDate.getText().toString().trim();
        String endDataString = tvEndDate.getText().toString().trim();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        Date today = new Date();
        Date startDate, endDate;
        try {
            startDate = simpleDateFormat.parse(startDataString);
            endDate = simpleDateFormat.parse(endDataString);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // ParseException is the only failure path from parse in the block above, so both dates are
        // set when execution reaches this check.
        if (null != startDate && startDate.compareTo(endDate) > 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources()
                    .getString(R.string.error), getContext().getResources()
                    .getString(R.string.date_erro));
            return false;
        }
        // The limit is the current moment minus 365 days, time of day included, while startDate is
        // midnight. A start date exactly 365 days back is therefore earlier than the limit and
        // rejected, unless the check runs exactly at midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -365);
        if(startDate.compareTo(new Date(calendar.getTimeInMillis())) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_less_one_year));
            return false;
        }
        // temp is the start date plus 30 days. For a start on day D, an end on day D+30 passes and
        // an end on day D+31 is rejected by the last check.
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, 30);
        Date temp = new Date(calendar.getTimeInMillis());
        // today includes the current time and the parsed dates are midnight, so today's date is
        // accepted as either start or end.
        if (endDate.compareTo(today) > 0 || startDate.compareTo(today) > 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources()
                    .getString(R.string.error),
                    getResources().getString(R.string.date_error1));
            return false;
        }
        if (temp.compareTo(endDate) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources()
                    .getString(R.string.error), getContext().getResources()
                    .getString(R.string.date_beyond_month));
            return false;
        }
        return true;
    }

    /**
     * If the field text cannot be split into a date, no picker is shown. The month read from the
     * field is 1-based, and one is subtracted because DatePickerDialog takes a 0-based month.
     */
    private void showDatePickerDialog(int type) {
        DatePickerDialog datePickerDialog = null;
        if (type == DIALOG_STARTTIME) {
            int[] date = parseToRequestDate(tvStartDate.getText().toString());
            if (date != null && date.length >= 3) {
                datePickerDialog = new DatePickerDialog(getContext(),
                        mStartDateSetListener, date[0], date[1] - 1, date[2]);
            }
        } else if (type == DIALOG_ENDTIME) {
            int[] date = parseToRequestDate(tvEndDate.getText().toString());
            if (date != null && date.length >= 3) {
                datePickerDialog = new DatePickerDialog(getContext(),
                        mEndDateSetListener, date[0], date[1] - 1, date[2]);
            }
        }
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }
    }

    /**
     * Reads fixed positions of a yyyy-MM-dd string, as in 2013-01-13: year from characters 0 to 3,
     * month from 5 to 6, day from 8 to 9. It returns null for empty text or text under 10
     * characters. Non-digits at those positions make Integer.parseInt throw NumberFormatException.
     */
    private int[] parseToRequestDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            date = date.trim();
            if (date.length() >= 10) {
                return new int[]{Integer.parseInt(date.substring(0, 4)),
                        Integer.parseInt(date.substring(5, 7)),
                        Integer.parseInt(date.substring(8, 10))};
            }
        }
        return null;
    }

    /**
     * 默认显示设置7天内的日期
     */
    private String[] getInitDate() {
        // Index 1 is today and index 0 is seven days earlier, both as yyyyMMdd with zero-padded
        // month and day. Calendar.add rolls the month and year back when the seven days cross
        // their start.
        String[] dates = new String[2];
        Calendar calendar = Calendar.getInstance();
        dates[1] = Integer.toString(calendar.get(Calendar.YEAR))
                + pad(calendar.get(Calendar.MONTH) + 1)
                + pad(calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        dates[0] = Integer.toString(calendar.get(Calendar.YEAR))
                + pad(calendar.get(Calendar.MONTH) + 1)
                + pad(calendar.get(Calendar.DAY_OF_MONTH));
        return dates;
    }

    /**
     * Converts the yyyyMMdd pair to the yyyy-MM-dd display form that isDateValid and
     * parseToRequestDate expect. A value that fails to parse would leave the field empty.
     */
    private void initDateDisplay(){
        String[] initDate = getInitDate();
        String strStartDate = parseToDisplayDateString(initDate[0]);
        String strEndDate = parseToDisplayDateString(initDate[1]);
        tvStartDate.setText(strStartDate);
        tvEndDate.setText(strEndDate);
    }

    /**
     * 主题变化
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.apply_content_bg_color));
        int textColorBlack = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int textColorGray = ThemeManager.getColor(getContext(),
                R.color.apply_text_dark_color);
        tvStartDateTitle.setTextColor(textColorGray);
        tvStartDate.setTextColor(textColorBlack);
        tvEndDateTitle.setTextColor(textColorGray);
        tvEndDate.setTextColor(textColorBlack);
        tvNoDataNotice.setTextColor(textColorGray);
    }

    @Override
    public void onForeground() {
    }

    /**
     * Registers this view again on every call, so each request gets a new registration. If the
     * registry throws QueueFullException, the error is only printed and -1 is returned and passed
     * to the request.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam parm) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public int OnNotifyProcess(String notice) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void request() {
    }

    /**
     * Used by receive as the message codes handled by ListHandle.
     */
    public static final int HANDLER_ERROR = -1;
    public static final int HANDLER_NO_DATA = 0;
    public static final int HANDLER_REQUEST = 1;

    /**
     * Order matters: all views are looked up first, and listHandle exists before the request at
     * the end. initDateDisplay must fill the date fields before getRequestStr reads them for the
     * first request.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvPurchaseState = (TextView) findViewById(R.id.tv_purchase_state);

        llNoData = (LinearLayout) findViewById(R.id.ll_zqquery_empty_view);
        tvNoDataNotice = (TextView) findViewById(R.id.no_data_notice);

        btnQueryHistory = (Button) findViewById(R.id.btn_query_history);

        startDateArea = findViewById(R.id.start_date_area);
        endDateArea = findViewById(R.id.end_date_area);

        btnQueryHistory.setOnClickListener(this);
        startDateArea.setOnClickListener(this);
        endDateArea.setOnClickListener(this);

        lvStockInfo = (ListView) findViewById(R.id.lv_stock_info);
        listHandle = new ListHandle();

        tvStartDateTitle = (TextView) findViewById(R.id.start_date);
        tvEndDateTitle = (TextView) findViewById(R.id.end_date);

        // Both listeners write the picked date as yyyy-MM-dd. decodeDateWithSymbol turns the
        // picker's 0-based month back into a 1-based one.
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                String currentDate = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvStartDate.setText(currentDate);
            }
        };

        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                String currentDate = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvEndDate.setText(currentDate);
            }
        };

        initDateDisplay();
        initTheme();
        MiddlewareProxy.request(3055, PAGE_ID, getInstanceId(), getRequestStr());
    }

    /**
     * Removing the hyphens turns the displayed yyyy-MM-dd into yyyyMMdd, for example 2013-01-13
     * becomes 20130113. The values go into params in the same order as REQ_KEYS.
     */
    private String getRequestStr(){
        String startDate = tvStartDate.getText().toString().trim();
        String endDate = tvEndDate.getText().toString().trim();
        if (null != startDate) {
            startDate = startDate.replaceAll("-", "");// e.g:2013-01-13
        }
        if (null != endDate) {
            endDate = endDate.replaceAll("-", "");
        }
        String params[] = new String[]{
                startDate,
                endDate,
                ""
        };
        return RequestParamFactory.create(REQ_KEYS, params).parseString();
    }

    /**
     * A table with zero rows shows the empty view; any other table is converted row by row and
     * sent for display. A text struct is treated as an error and its content is shown in a dialog.
     * Any other struct type is ignored, and the screen stays as it was.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct){
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
            if (stuffTableStruct.getRow() == 0){
                listHandle.sendEmptyMessage(HANDLER_NO_DATA);
            }else {
                ArrayList<NewStockInfo2> infoList = handleReceiveData(stuffTableStruct);
                Message msg1 = Message.obtain();
                msg1.what = HANDLER_REQUEST;
                msg1.obj = infoList;
                listHandle.sendMessage(msg1);
            }

        }
        else if (stuffBaseStruct instanceof StuffTextStruct){
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = HANDLER_ERROR;
            msg.obj = stuffTextStruct.getContent();
            listHandle.sendMessage(msg);
        }
    }

    /**
     * Each column is fetched once by its id. A column can be null or shorter than the row count,
     * so every cell is checked, and a missing cell becomes an empty string rather than throwing.
     * Exactly one NewStockInfo2 is built per row, in row order.
     */
    private ArrayList<NewStockInfo2> handleReceiveData(StuffTableStruct tableStruct){
        ArrayList<NewStockInfo2> infoList = null;
        String[] idsList1 = tableStruct.getData(2104);// 申购日期
        String[] idsList2 = tableStruct.getData(2103);// 股票名称
        String[] idsList3 = tableStruct.getData(2102);// 股票代码
        String[] idsList4 = tableStruct.getData(2127);// 发行价
        String[] idsList5 = tableStruct.getData(2135);// 配号
        String[] idsList6 = tableStruct.getData(2105);// 申购单位
        String[] idsList7 = tableStruct.getData(2126);// 申购数量
        String[] idsList8 = tableStruct.getData(2111);// 申购上限
        String[] idsList9 = tableStruct.getData(3421);// 申购状态
        String[] idsList10 = tableStruct.getData(3422);// 中签未缴款数
        String[] idsList11 = tableStruct.getData(3420);// 冻结资金类型
        String[] idsList12 = tableStruct.getData(2139);// 市盈率
        String[] idsList13 = tableStruct.getData(2141);// 打新市值上限
        String[] idsList14 = tableStruct.getData(2160);// 每日申购额度
        String[] idsList15 = tableStruct.getData(2161);// 每日申购数上限
        String[] idsList16 = tableStruct.getData(2199);// 申购T+n日
        String[] idsList17 = tableStruct.getData(3423);// 冻结资金
        String[] idsList18 = tableStruct.getData(3661);// 中签可缴款数
        String[] idsList19 = tableStruct.getData(2133);// n日配售比例(%)
        String[] idsList20 = tableStruct.getData(2164);// 中签数
        String[] idsList21 = tableStruct.getData(4004);// 交易市场
        String[] idsList22 = tableStruct.getData(3795);// 是否可转债,0不是 1是
        infoList = new ArrayList<NewStockInfo2>();
        for (int i = 0; i < tableStruct.getRow(); i++) {
            NewStockInfo2 info = new NewStockInfo2();
            info.purchaseDate = (null != idsList1 && idsList1.length > i) ? idsList1[i] : "";
            info.purchaseState = (null != idsList9 && idsList9.length > i) ? idsList9[i] : "";
            info.stockName = (null != idsList2 && idsList2.length > i) ? idsList2[i] : "";
            info.stockCode = (null != idsList3 && idsList3.length > i) ? idsList3[i] : "";
            info.purchaseCount = (null != idsList7 && idsList7.length > i) ? idsList7[i] : "";
            info.stateType = (null != idsList11 && idsList11.length > i) ? idsList11[i] : "";
            info.issuePrice = (null != idsList4 && idsList4.length > i) ? idsList4[i] : "";
            info.purchaseLimit = (null != idsList8 && idsList8.length > i) ? idsList8[i] : "";
            info.purchaseUnit = (null != idsList6 && idsList6.length > i) ? idsList6[i] : "";
            info.peRatio = (null != idsList12 && idsList12.length > i) ? idsList12[i] : "";
            info.marketValueLimit = (null != idsList13 && idsList13.length > i) ? idsList13[i] : "";
            info.purchaseDayOffset =  (null != idsList16 && idsList16.length > i) ? idsList16[i] : "";
            info.dailyPurchaseAmount = (null != idsList14 && idsList14.length > i) ? idsList14[i] : "";
            info.dailyPurchaseLimit = (null != idsList15 && idsList15.length > i) ? idsList15[i] : "";
            info.unpaidWinCount = (null != idsList10 && idsList10.length > i) ? idsList10[i] : "";
            info.allotmentNumber = (null != idsList5 && idsList5.length > i) ? idsList5[i] : "";
            info.frozenFunds = (null != idsList17 && idsList17.length > i) ? idsList17[i] : "";
            info.payableWinCount = (null != idsList18 && idsList18.length > i) ? idsList18[i] : "";
            info.placementRatio = (null != idsList19 && idsList19.length > i) ? idsList19[i] : "";
            info.winCount = (null != idsList20 && idsList20.length > i) ? idsList20[i] : "";
            info.market = (null != idsList21 && idsList21.length > i) ? idsList21[i] : "";
            info.debtFlag = (null != idsList22 && idsList22.length > i) ? idsList22[i] : "";
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * Takes a 0-based month, as DatePicker and Calendar give it. For year 2013, month 0 and day 5
     * it returns 2013-01-05.
     */
    private String decodeDateWithSymbol(int year, int monthOfYear, int dayOfMonth) {
        String dateString = year + "-" + pad(monthOfYear + 1) + "-"
                + pad(dayOfMonth);
        return dateString;
    }

    /**
     * Parses yyyyMMdd with SimpleDateFormat, then rebuilds the text through Calendar fields so the
     * result uses the same padding as the picker output. On a parse failure it returns an empty
     * string.
     */
    private String parseToDisplayDateString(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.CHINA);
        Date date1;
        try {
            date1 = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        return decodeDateWithSymbol(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only an 8-character value is split as yyyyMMdd into yyyy-MM-dd, for example 20130113 becomes
     * 2013-01-13. Empty values and other lengths are returned unchanged, so server dates in
     * another form are shown as received.
     */
    private String formatDate(String date){
        if (TextUtils.isEmpty(date) || date.length() != 8){
            return date;
        }
        String showDate = date.substring(0, 4) + "-" +
                date.substring(4, 6) + "-" +
                date.substring(6, 8);
        return showDate;
    }

    /**
     * Zero-pads to two digits for month and day: 7 gives "07", while 10 and above are returned as
     * they are.
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * View holder for one date row: the date label and the container that showItemStockInfo
     * refills with that date's stocks.
     */
    public static class PurchaseDateHolder{
        public TextView dateText;
        public LinearLayout purchaseContainer;
    }

    /**
     * Each list row is one purchase date, and every stock bought on that date is shown inside that
     * row rather than as a row of its own.
     */
    public class ListAdapter extends BaseAdapter{

        public List<String> dateList;

        public ArrayList<NewStockInfo2> infoList;

        /**
         * Used only to look up a date's stocks. Row order comes from dateList, not from the sorted
         * keys of this map.
         */
        public TreeMap<String, ArrayList<NewStockInfo2>> purchaseMap;

        public ListAdapter(ArrayList<NewStockInfo2> infoList) {
            this.infoList = infoList;
            convertList();
        }

        /**
         * dateList keeps dates in the order they first appear in the server rows. Rows with the
         * same purchaseDate go into one group even when they are not next to each other, for
         * example rows dated A, B, A give two list rows, A holding two stocks and B one.
         */
        private void convertList(){
            purchaseMap = new TreeMap<String, ArrayList<NewStockInfo2>>();
            dateList = new ArrayList<String>();
            if (infoList != null && infoList.size() > 0){
                for (NewStockInfo2 info : infoList){
                    if (!purchaseMap.containsKey(info.purchaseDate)){
                        purchaseMap.put(info.purchaseDate, new ArrayList<NewStockInfo2>());
                        dateList.add(info.purchaseDate);
                    }
                    purchaseMap.get(info.purchaseDate).add(info);
                }
            }

        }

        @Override
        public int getCount() {
            return dateList != null ? dateList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Theme colors are set only when a row view is first inflated, so a recycled view keeps
         * the colors it was created with. The date label and the stocks are rebound for the
         * current position every time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final PurchaseDateHolder holder;
            if (v == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.view_list_newstock_history_purchase, parent, false);
                v.setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.apply_content_bg_color));
                holder = new PurchaseDateHolder();
                holder.dateText = (TextView) v.findViewById(R.id.tv_purchase_date);
                holder.dateText.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                holder.purchaseContainer = (LinearLayout)v.findViewById(R.id.ll_purchase_history_container);
                v.setTag(holder);
            }else {
                holder = (PurchaseDateHolder) v.getTag();
            }
            holder.dateText.setText(formatDate(dateList.get(position)));
            showItemStockInfo(holder.purchaseContainer, purchaseMap.get(dateList.get(position)));
            return v;
        }

        /**
         * The container belongs to a recycled row, so its old children are removed before one
         * child view is inflated and added per stock of this date.
         */
        private void showItemStockInfo(LinearLayout container, final List<NewStockInfo2> stockInfos){
            container.removeAllViews();
            int textColorBlack = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            int textColorGray = ThemeManager.getColor(getContext(),
                    R.color.apply_text_dark_color);

            for (final NewStockInfo2 info : stockInfos){
                // Only a debtFlag of exactly "1" counts as debt; this changes the titles, the unit
                // (张 instead of 股) and the text variants chosen by checkedItemIndex.
                final boolean finalIsDebt = "1".equals(info.debtFlag);
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                View v = inflater.inflate(R.layout.view_list_newstock_history_purchase_inside, null);
                TextView tvStockName = (TextView) v.findViewById(R.id.tv_stock_name);
                TextView tvStockCode = (TextView) v.findViewById(R.id.tv_stock_code);
                TextView tvApplyPrice = (TextView) v.findViewById(R.id.tv_stock_price);
                TextView tvApplyPriceTitle = (TextView)v.findViewById(R.id.tv_purchase_price_title);
                TextView tvApplyNumberTitle = (TextView)v.findViewById(R.id.tv_purchase_number_title);
                TextView tvApplyNumber = (TextView) v.findViewById(R.id.tv_purchase_number);
                TextView tvState = (TextView) v.findViewById(R.id.tv_purchase_state);

                tvStockName.setTextColor(textColorBlack);
                tvStockCode.setTextColor(textColorGray);
                tvApplyPriceTitle.setTextColor(textColorGray);
                tvApplyNumberTitle.setTextColor(textColorGray);
                tvApplyNumber.setTextColor(textColorBlack);

                if(finalIsDebt){
                    tvApplyPriceTitle.setText("面值:");
                    tvApplyNumberTitle.setText("申购数量:");
                }else{
                    tvApplyPriceTitle.setText("申购价:");
                    tvApplyNumberTitle.setText("申购数:");
                }

                tvStockName.setText(info.stockName);
                tvStockCode.setText(info.stockCode);
                if (finalIsDebt && checkedItemIndex == 1) {
                    tvApplyNumber.setText(String.format("申购%s张,配号%s个", info.purchaseCount, info.purchaseLimit));
                }else {
                    tvApplyNumber.setText(info.purchaseCount + (finalIsDebt?"张":"股"));
                }
                tvApplyPrice.setText(info.issuePrice);

                if (finalIsDebt && checkedItemIndex == 2) {
                    tvState.setText(String.format("中签%s张", info.winCount));
                }else {
                    tvState.setText(info.purchaseState);
                }
                if (PURCHASE_FAIL.equals(info.stateType)) {
                    tvState.setTextColor(getResources().getColor(R.color.new_stock_btn_bg));
                } else if (NOT_OBTAIN_PRIZE.equals(info.stateType)) {
                    tvState.setTextColor(getResources().getColor(R.color.new_gray_font_dark));
                } else {
                    tvState.setTextColor(getResources().getColor(R.color.new_stock_quota));
                }

                // The click handler captures this row's info and debt flag and puts both into the
                // map passed to the detail frame under the IS_DEBT and STOCK keys.
                v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						 EQAction action = new EQGotoFrameAction(1, 3695);
	                     Map<NewStockPurchaseDetail.DataType, Object> map = new HashMap<NewStockPurchaseDetail.DataType, Object>();
	                     map.put(NewStockPurchaseDetail.DataType.IS_DEBT, finalIsDebt);
	                     map.put(NewStockPurchaseDetail.DataType.STOCK, info);
	                     RuntimeParam param = new RuntimeParam(60, map);
	                     action.setParam(param);
	                     MiddlewareProxy.executorAction(action);
					}
				});
                container.addView(v);
            }

        }
    }
}
