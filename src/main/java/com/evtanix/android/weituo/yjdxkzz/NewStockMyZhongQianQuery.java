/*
 * Shows a page where the user picks a start and end date, asks the middleware for winning
 * allotment records in that range, and lists them grouped by date. onPageFinishInflate binds the
 * views, fills default dates and sends the first request; the query button sends it again only
 * after isDateValid accepts the range. receive turns the reply into records and posts them to
 * ListHandle, which swaps between the list and the empty view and installs a fresh ListAdapter.
 * The two date TextViews are the shared state: they hold yyyy-MM-dd text that the request builder,
 * the validator and the date pickers all parse back. initTheme, run from onForeground, stores the
 * font colours that the adapter later applies to each record row.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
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
import java.util.TreeMap;

import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.DialogUtil;
import unnamed.InstanceRegistry;
import unnamed.NewStockInfo2;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class NewStockMyZhongQianQuery extends LinearLayout implements Component, DataReceiver, View.OnClickListener {
    /**
     * Message codes posted by receive and dispatched by ListHandle.handleMessage.
     */
    public static final int HANDLER_REQUEST = 1;
    public static final int HANDLER_NO_DATA = 0;
    public static final int HANDLER_ERROR = -1;

    /**
     * Shown for an empty table, and as the fallback when an error message carries no text.
     */
    public static final String EMPTY_TEXT_RECORD = "无中签记录，请继续努力~";
    public static final String EMPTY_TEXT_NEWSTOCK = "无新股中签，请继续努力";
    public static final String EMPTY_TEXT_NEWDEBT = "无新债中签，请继续努力";

    public TextView tvStartDate; //开始日期
    public TextView tvEndDate; //结束日期
    public Button btnQuery; //查询
    public ListView lvZQQuery; //列表
    public LinearLayout llEmptyView; //无记录
    public TextView tvEmpty; //空文本
    public TextView tvStartDateTitle; //开始日期 文本
    public TextView tvEndDateTitle; // 结束日期 文本
    /**
     * Created in onPageFinishInflate; receive posts every reply through it, so it must exist
     * before any reply arrives.
     */
    public ListHandle listHandle = null;
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;
    /**
     * Both colours are filled by initTheme and read by ListAdapter.showItemData; until initTheme
     * runs they are 0.
     */
    public int textGrayFont;
    public int textBlackFontColor;

    public static final String STATE_PRIZE_SUCCESS = "1"; //中签成功请求字段
    /**
     * Sent as the value for key 3630 in every request; its default equals STATE_PRIZE_SUCCESS.
     */
    public String requestStateCode = "1";

    public Context context;

    /**
     * Ids passed to showDatePickerDialog to choose which field and listener a picker uses.
     */
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    public static final int PAGE_ID_DEBT = 22554;
    /**
     * Not final: onPageFinishInflate switches it to 20505 when qsId is "128", before the first
     * request reads it.
     */
    public int PAGE_ID = 20500;
    /**
     * Keys pair with request values by position in getRequestStr; REQ_KEYS1 adds key 2017, which
     * is sent with the value "2" for qsId "128".
     */
    public static final int[] REQ_KEYS = {36633, 36634, 3630}; //3630:中签成功状态字段
    public static final int[] REQ_KEYS1 = {36633, 36634, 3630,2017};

    public NewStockMyZhongQianQuery(Context context) {
        super(context);
        this.context = context;
    }

    public NewStockMyZhongQianQuery(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
    }

    /**
     * Runs on the looper of the thread that created it in onPageFinishInflate, so all view changes
     * from a reply happen there.
     */
    public class ListHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ERROR:
                    // An error reply's text replaces the empty text; with no payload the generic
                    // empty-record message is used.
                    tvEmpty.setText(msg.obj != null ? msg.obj.toString() : EMPTY_TEXT_RECORD);
                    lvZQQuery.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_NO_DATA:
                    tvEmpty.setText(EMPTY_TEXT_RECORD);
                    lvZQQuery.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_REQUEST:
                    lvZQQuery.setVisibility(View.VISIBLE);
                    llEmptyView.setVisibility(View.GONE);
                    Object obj = msg.obj;
                    // Only an ArrayList payload installs a new adapter; any other payload shows
                    // the list with its previous adapter.
                    if (obj instanceof ArrayList) {
                        ListAdapter adapter = new ListAdapter((ArrayList<NewStockInfo2>) obj);
                        lvZQQuery.setAdapter(adapter);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    /**
     * Resets the empty text and re-reads the theme colours; it uses views bound in
     * onPageFinishInflate, so it must run after that.
     */
    @Override
    public void onForeground() {
        tvEmpty.setText(EMPTY_TEXT_RECORD);

        initTheme();
    }

    @Override
    public void onBackground() {

    }

    private void requestDirect() {
        // Request type 3055 goes to the current PAGE_ID with the dates read from the text fields
        // at call time; the instance id is -1 if the registry is full.
        MiddlewareProxy.request(3055, PAGE_ID, getInstanceId(), getRequestStr());
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        // Views must be bound first: the listeners, initDateDisplay and getRequestStr all
        // dereference these fields.
        tvStartDate = ((TextView) findViewById(R.id.tv_zqquery_start_date));
        tvEndDate = ((TextView) findViewById(R.id.tv_zqquery_end_date));
        btnQuery = ((Button) findViewById(R.id.btn_zqquery));

        lvZQQuery = ((ListView) findViewById(R.id.lv_zqquery));
        llEmptyView = (LinearLayout) findViewById(R.id.ll_zqquery_empty_view);

        tvEmpty = ((TextView) findViewById(R.id.tv_zq_empty));
        tvStartDateTitle = (TextView) findViewById(R.id.start_date);
        tvEndDateTitle = (TextView) findViewById(R.id.end_date);

        tvEndDate.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        // Each picker callback writes the chosen date back as yyyy-MM-dd, the format that
        // getRequestStr, isDateValid and parseToRequestDate expect.
        mStartDateSetListener =new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String decodeStartDate = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvStartDate.setText(decodeStartDate);
                Calendar ca = Calendar.getInstance();
                ca.set(year, monthOfYear, dayOfMonth);
            }

        };
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String decodeEndDate = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
                tvEndDate.setText(decodeEndDate);
            }
        };

        // The handler and the default dates are set before requestDirect, because the request
        // reads the date fields and its reply is posted through listHandle.
        listHandle = new ListHandle();
        initDateDisplay();

        // qsId "128" uses page 20505 here and the four-key request in getRequestStr; both checks
        // read the same id.
        if("128".equals(QsInfoManager.getInstance().qsId)){
            PAGE_ID=20505;
        }
        requestDirect();
    }


    /**
     * Turns the displayed yyyy-MM-dd dates into yyyyMMdd by dropping every dash, then packs them
     * with the state code into the request string.
     */
    private String getRequestStr() {
        String requestStartDate = tvStartDate.getText().toString().trim();
        String requestEndDate = tvEndDate.getText().toString().trim();

        if (requestStartDate != null) {
            requestStartDate = requestStartDate.replaceAll("-", "");
        }
        if (requestEndDate != null) {
            requestEndDate = requestEndDate.replaceAll("-", "");
        }
        if("128".equals(QsInfoManager.getInstance().qsId)){
            return RequestParamFactory.create(REQ_KEYS1, new String[]{requestStartDate, requestEndDate, requestStateCode,"2"}) .parseString();
        }
        String[] values = {requestStartDate, requestEndDate, requestStateCode};
        return RequestParamFactory.create(REQ_KEYS, values).parseString();
    }

    /**
     * Passes this view to InstanceRegistry for the id used by requestDirect; a QueueFullException
     * is only printed, leaving -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct struct) {

        // A table with zero rows shows the empty view; a text struct is treated as an error and
        // also shows the empty view, with its content shown as the empty text.
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            // A table with zero rows never reaches handleReceiveData; it goes straight to the
            // empty view.
            if (tableStruct.getRow() == 0) {
                listHandle.sendEmptyMessage(HANDLER_NO_DATA);
            } else {
                ArrayList<NewStockInfo2> purchaseList = handleReceiveData(tableStruct);
                Message message = Message.obtain();
                message.what = HANDLER_REQUEST;
                message.obj = purchaseList;
                listHandle.sendMessage(message);
            }
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            Message message = Message.obtain();
            message.what = HANDLER_ERROR;
            message.obj = textStruct.getContent();
            listHandle.sendMessage(message);
        }
    }

    @Override
    public void request() {

    }

    /**
     * Builds one record per table row by reading each column by id; a column that is absent (null)
     * or shorter than the row count gives "" for that field, so every one of getRow() rows yields
     * a record in row order.
     */
    private ArrayList<NewStockInfo2> handleReceiveData(StuffTableStruct data) {
        String[] stockCodes = data.getData(2102);
        String[] stockNames = data.getData(2103);
        String[] purchaseCodes = data.getData(2105);
        String[] stockOfPrices = data.getData(2127);
        String[] count = data.getData(2135);
        String[] businessDates = data.getData(2104);
        String[] zhongQianCounts = data.getData(2126);
        String[] businessTimes = data.getData(2111);
        String[] payStatus = data.getData(3421);
        String[] cancelType = data.getData(3422);
        String[] businessStatus = data.getData(3420);
        String[] happenAmount = data.getData(2139);
        String[] occurBalance = data.getData(2141);
        String[] extendField = data.getData(2160);
        String[] invitationCode = data.getData(2161);
        String[] occurInfo = data.getData(2199);
        String[] payMark = data.getData(3423);
        String[] buyEntrustCode = data.getData(3661);
        String[] checkCount = data.getData(2133);
        String[] zhongQianDebtCount = data.getData(2164);
        String[] tags = data.getData(4004);
        String[] mFinalDebt = data.getData(3795);

        ArrayList<NewStockInfo2> purchaseList = new ArrayList<NewStockInfo2>();

        // Index i is shared across all columns, so values line up only if the server returns
        // columns of equal order and length.
        for (int i = 0; i < data.getRow(); i++) {
            NewStockInfo2 purchaseRecord = new NewStockInfo2();
            purchaseRecord.date = (businessDates != null && businessDates.length > i) ? businessDates[i] : "";
            purchaseRecord.payStatus = (payStatus != null && payStatus.length > i) ? payStatus[i] : "";
            purchaseRecord.stockName = (stockNames != null && stockNames.length > i) ? stockNames[i] : "";
            purchaseRecord.stockCode = (stockCodes != null && stockCodes.length > i) ? stockCodes[i] : "";
            purchaseRecord.zhongQianCount = (zhongQianCounts != null && zhongQianCounts.length > i) ? zhongQianCounts[i] : "";
            purchaseRecord.businessStatus = (businessStatus != null && businessStatus.length > i) ? businessStatus[i] : "";
            purchaseRecord.price = (stockOfPrices != null && stockOfPrices.length > i) ? stockOfPrices[i] : "";
            purchaseRecord.businessTime = (businessTimes != null && businessTimes.length > i) ? businessTimes[i] : "";
            purchaseRecord.purchaseCode = (purchaseCodes != null && purchaseCodes.length > i) ? purchaseCodes[i] : "";
            purchaseRecord.happenAmount = (happenAmount != null && happenAmount.length > i) ? happenAmount[i] : "";
            purchaseRecord.occurBalance = (occurBalance != null && occurBalance.length > i) ? occurBalance[i] : "";
            purchaseRecord.occurInfo = (occurInfo != null && occurInfo.length > i) ? occurInfo[i] : "";
            purchaseRecord.extendField = (extendField != null && extendField.length > i) ? extendField[i] : "";
            purchaseRecord.invitationCode = (invitationCode != null && invitationCode.length > i) ? invitationCode[i] : "";
            purchaseRecord.payCondition = (cancelType != null && cancelType.length > i) ? cancelType[i] : "";
            purchaseRecord.buyCount = (count != null && count.length > i) ? count[i] : "";
            purchaseRecord.payMark = (payMark != null && payMark.length > i) ? payMark[i] : "";
            purchaseRecord.buyEntrustCode = (buyEntrustCode != null && buyEntrustCode.length > i) ? buyEntrustCode[i] : "";
            purchaseRecord.checkCount = (checkCount != null && checkCount.length > i) ? checkCount[i] : "";
            purchaseRecord.zhongQianNumber = (zhongQianDebtCount != null && zhongQianDebtCount.length > i) ? zhongQianDebtCount[i] : "";
            purchaseRecord.tag = (tags != null && tags.length > i) ? tags[i] : "";
            purchaseRecord.finalDebt = (mFinalDebt != null && mFinalDebt.length > i) ? mFinalDebt[i] : "";
            purchaseList.add(purchaseRecord);
        }
        return purchaseList;
    }

    @Override
    public void onClick(View v) {
        // The date fields open their pickers; the query button requests only when the range passes
        // isDateValid.
        int id = v.getId();
        if (id == R.id.tv_zqquery_start_date) {
            showDatePickerDialog(DIALOG_STARTTIME);
        } else if (id == R.id.tv_zqquery_end_date) {
            showDatePickerDialog(DIALOG_ENDTIME);
        } else if (id == R.id.btn_zqquery) {
            if (isDateValid()) {
                requestDirect();
            }
        }

    }

    /**
     * getInitDate returns yyyyMMdd strings, converted here to the yyyy-MM-dd display form; a
     * string that fails to parse shows as empty.
     */
    private void initDateDisplay() {
        String[] initDate = getInitDate();
        String startDataStr = parseToDisplayDateString(initDate[0]);
        String endDateStr = parseToDisplayDateString(initDate[1]);
        tvStartDate.setText(startDataStr);
        tvEndDate.setText(endDateStr);
    }

    /**
     * End is today; start is today minus the day count from the stock_zhongqian_query_interval
     * resource. MONTH is zero-based, hence +1, and pad keeps two digits, so the fourth month of a
     * year becomes "04".
     */
    private String[] getInitDate() {
        String[] initDate = new String[2];
        Calendar ca = Calendar.getInstance();
        String endYear = Integer.toString(ca.get(Calendar.YEAR));
        String endMonth = pad(ca.get(Calendar.MONTH) + 1);
        String endDay = pad(ca.get(Calendar.DAY_OF_MONTH));
        String endTimeStr = endYear + endMonth + endDay;
        Resources res = getResources();
        // This add changes ca in place, so the end strings must be read before it; Calendar.add
        // rolls back through month and year edges, e.g. going 10 days back from the 5th lands near
        // the end of the previous month.
        ca.add(Calendar.DAY_OF_MONTH, -res.getInteger(R.integer.stock_zhongqian_query_interval));

        String startYear = Integer.toString(ca.get(Calendar.YEAR));
        String startMonth = pad(ca.get(Calendar.MONTH) + 1);
        String startDay = pad(ca.get(Calendar.DAY_OF_MONTH));
        String startTimeStr = startYear + startMonth + startDay;
        initDate[0] = startTimeStr;
        initDate[1] = endTimeStr;
        return initDate;
    }

    /**
     * Parses yyyyMMdd and rebuilds it through decodeDateWithSymbol; Calendar.MONTH is zero-based,
     * which matches what decodeDateWithSymbol expects. SimpleDateFormat is lenient by default, so
     * out-of-range fields roll over instead of failing.
     */
    private String parseToDisplayDateString(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date result = null;
        try {
            result = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(result);
        int year = ca.get(Calendar.YEAR);
        int monthOfYear = ca.get(Calendar.MONTH);
        int dayOfMonth = ca.get(Calendar.DAY_OF_MONTH);
        return decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
    }

    /**
     * Reads fixed positions 0-4, 5-7 and 8-10, so the text must be yyyy-MM-dd; returns {year,
     * month 1-12, day}, null for empty or shorter text, and throws NumberFormatException if those
     * positions hold non-digits.
     */
    private int[] parseToRequestDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            String dateStr = date.trim();
            if (dateStr.length() >= 10) {
                int[] num = new int[3];
                String year = dateStr.substring(0, 4);
                String month = dateStr.substring(5, 7);
                String day = dateStr.substring(8, 10);
                num[0] = Integer.parseInt(year);
                num[1] = Integer.parseInt(month);
                num[2] = Integer.parseInt(day);
                return num;
            }
        }
        return null;
    }

    /**
     * Only an 8-character yyyyMMdd value gets dashes inserted; null, empty or any other length is
     * returned unchanged.
     */
    private String formatDate(String originalDate) {
        String formattedDate = originalDate;
        if (!TextUtils.isEmpty(originalDate) && originalDate.length() == 8) {
            formattedDate = originalDate.substring(0, 4) + "-" + originalDate.substring(4, 6) +
                    "-" + originalDate.substring(6, 8);
        }
        return formattedDate;
    }

    /**
     * Takes a zero-based month as DatePicker and Calendar give it, e.g. year Y, month 0, day 7
     * gives "Y-01-07".
     */
    private String decodeDateWithSymbol(int year, int monthOfYear, int dayOfMonth) {
        int realMonth = monthOfYear + 1;
        return year + "-" + pad(realMonth) + "-" + pad(dayOfMonth);
    }

    /**
     * The parsed month is 1-based, so 1 is subtracted for the DatePickerDialog; if the field text
     * cannot be parsed no dialog is shown.
     */
    private void showDatePickerDialog(int id) {
        DatePickerDialog dialog = null;
        if (id == DIALOG_STARTTIME) {
            String startDate = tvStartDate
                    .getText().toString();
            int[] startNum = parseToRequestDate(startDate);
            if (startNum != null && startNum.length >= 3) {
                dialog = new DatePickerDialog(
                        getContext(), mStartDateSetListener, startNum[0], startNum[1] - 1,
                        startNum[2]);
            }
        } else if (id == DIALOG_ENDTIME) {
            String endDate = tvEndDate.getText()
                    .toString();
            int[] endNum = parseToRequestDate(endDate);
            if (endNum != null && endNum.length >= 3) {
                dialog = new DatePickerDialog(
                        getContext(), mEndDateSetListener, endNum[0], endNum[1] - 1,
                        endNum[2]);
            }
        }
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Checks run in order and the first failure shows its error dialog and returns false: start
     * not after end, start not earlier than 365 days ago, neither date after now, and end at most
     * 30 days after start. A parse failure returns false without a dialog.
     */
    private boolean isDateValid() {
        String requestStartDate = tvStartDate.getText().toString().trim();
        String requestEndDate = tvEndDate.getText().toString().trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        Date startDate = null;
        Date endDate = null;
        // Now carries the current time of day while parsed dates are at midnight, so a range
        // ending today passes the "not after now" check.
        Date nowDate = new Date();
        try {
            startDate = format.parse(requestStartDate);
            endDate = format.parse(requestEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        if (startDate != null && startDate.compareTo(endDate) > 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_erro));
            return false;
        }

        Calendar calendarDate = Calendar.getInstance();
        // The cutoff keeps the current time of day, so a start exactly 365 days back (at midnight)
        // falls before it and is rejected; the earliest accepted start is 364 days back.
        calendarDate.add(Calendar.DAY_OF_MONTH, -365);
        Date oneYearDate = new Date(calendarDate.getTimeInMillis());
        if (startDate.compareTo(oneYearDate) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_less_one_year));
            return false;
        }
        // The same Calendar is reused and reset to the start date; with 30 days added, a start on
        // the 1st of a 31-day month allows an end up to the 31st.
        calendarDate.setTime(startDate);
        calendarDate.add(Calendar.DAY_OF_MONTH, 30);
        Date oneMonthAfterStartDate = new Date(calendarDate.getTimeInMillis());

        if (endDate.compareTo(nowDate) > 0 || startDate.compareTo(nowDate) > 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getResources().getString(R.string.date_error1));
            return false;
        }
        if (oneMonthAfterStartDate.compareTo(endDate) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_beyond_month));
            return false;
        }
        return true;

    }

    /**
     * Groups records by date: purchaseMap holds each date's records, while dateList keeps dates in
     * first-appearance order and drives one list row per date.
     */
    public class ListAdapter extends BaseAdapter {
        public TreeMap<String, ArrayList<NewStockInfo2>> purchaseMap;
        public List<String> dateList;
        public ArrayList<NewStockInfo2> infoList;

        public ListAdapter(ArrayList<NewStockInfo2> infoList) {
            this.infoList = infoList;
            convertList();
        }

        private void convertList() {
            purchaseMap = new TreeMap<String, ArrayList<NewStockInfo2>>();
            dateList = new ArrayList<String>();
            if (infoList != null && infoList.size() > 0) {
                for (NewStockInfo2 info : infoList) {
                    // Later records with an already-seen date are appended to that date's list, so
                    // each date appears once in dateList.
                    if (!purchaseMap.containsKey(info.date)) {
                        purchaseMap.put(info.date, new ArrayList<NewStockInfo2>());
                        dateList.add(info.date);
                    }
                    purchaseMap.get(info.date).add(info);
                }
            }
        }

        @Override
        public int getCount() {
            // Row count is the number of distinct dates, not records.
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
         * Reuses the row and its ViewHolder when recycled, but the inner container is rebuilt on
         * every bind by showItemData.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_list_newstock_zhongqian_query, parent, false);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
                holder = new ViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_purchase_date);
                holder.containerView = (LinearLayout) convertView.findViewById(R.id.ll_zhongqian_query_container);
                holder.dateView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_font_2));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Dates arrive as yyyyMMdd and are shown with dashes via formatDate.
            holder.dateView.setText(formatDate(dateList.get(position)));

            showItemData(holder.containerView, purchaseMap.get(dateList.get(position)));
            return convertView;
        }

        /**
         * Clears the container and inflates one inner row per record of the date. finalDebt "1"
         * switches the unit to 张 and the price title to 面值; any other value uses 股 and 申购价.
         */
        private void showItemData(LinearLayout containerView, List<NewStockInfo2> array) {
            containerView.removeAllViews();
            for (final NewStockInfo2 info : array) {
                final boolean isFinalDebt = "1".equals(info.finalDebt);
                View view = LayoutInflater.from(containerView.getContext()).inflate(R.layout.view_list_newstock_zhongqian_query_inside, null);
                TextView stockNameView = (TextView) view.findViewById(R.id.tv_stock_name);
                TextView stockCodeView = (TextView) view.findViewById(R.id.tv_stock_code);
                TextView shengouTitleView = (TextView) view.findViewById(R.id.shengou_price_title);
                TextView shengouPriceView = (TextView) view.findViewById(R.id.tv_shengou_price);
                TextView shengouNumberView = (TextView) view.findViewById(R.id.tv_shengou_number);
                TextView shengouNumberTitle = (TextView) view.findViewById(R.id.shengou_number_title);
                TextView zhongQianNumberView = (TextView) view.findViewById(R.id.tv_zhongQianNumber);
                TextView mPayConditionView = (TextView) view.findViewById(R.id.tv_payconditon);
                //动态改变颜色
                stockNameView.setTextColor(textBlackFontColor);
                stockCodeView.setTextColor(textGrayFont);
                shengouNumberView.setTextColor(textGrayFont);
                zhongQianNumberView.setTextColor(textBlackFontColor);
                shengouTitleView.setTextColor(textGrayFont);
                shengouNumberTitle.setTextColor(textGrayFont);
                mPayConditionView.setTextColor(textGrayFont);

                DimenUtils.INSTANCE.setTextSize(getContext(), stockNameView, R.dimen.font_small);
                DimenUtils.INSTANCE.setTextSize(getContext(), stockCodeView, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), shengouTitleView, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), shengouPriceView, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), shengouNumberTitle, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), shengouNumberView, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), zhongQianNumberView, R.dimen.font_smaller);
                DimenUtils.INSTANCE.setTextSize(getContext(), mPayConditionView, R.dimen.font_smaller);

                //插值
                stockNameView.setText(info.stockName);
                stockCodeView.setText(info.stockCode);
                shengouPriceView.setText(info.price);
                // This field shows zhongQianCount with the unit, while the next shows
                // zhongQianNumber.
                shengouNumberView.setText(info.zhongQianCount+(isFinalDebt?"张":"股"));
                zhongQianNumberView.setText("已中签"+info.zhongQianNumber+(isFinalDebt?"张":"股"));

                if (isFinalDebt) { //可转债
                    shengouTitleView.setText("面值:");
                } else {
                    shengouTitleView.setText("申购价:");
                }

                // 券商166不展示缴款条件
                if("166".equals(QsInfoManager.getInstance().qsId)){
                    mPayConditionView.setVisibility(View.GONE);
                }

                mPayConditionView.setText(info.payCondition);

                // payCondition is "" rather than null for records built by handleReceiveData when
                // the column is absent; only the two full or partial payment values turn red.
                if (info.payCondition.equals("全部缴款") || info.payCondition.equals("部分缴款")) {
                    mPayConditionView.setTextColor(getResources().getColor(com.weldera.R.color.red));
                } else {
                    mPayConditionView.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                }

                // Tapping a record opens frame 3695 with runtime parameter type 60, passing the
                // debt flag and the record itself.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<Object, Object> params = new HashMap<Object, Object>();
                        EQAction action = new EQGotoFrameAction(1, 3695);
                        params.put(NewStockPurchaseDetail.DataType.IS_DEBT, isFinalDebt);
                        params.put(NewStockPurchaseDetail.DataType.STOCK, info);
                        action.setParam(new RuntimeParam(60, params));
                        MiddlewareProxy.executorAction(action);
                    }
                });
                containerView.addView(view);
            }
        }
    }

    /**
     * Holds the date label and the container refilled by showItemData, stored as the row's tag for
     * reuse.
     */
    public static class ViewHolder {
        public TextView dateView;
        public LinearLayout containerView;

    }

    /**
     * 小于10的数字前填0
     */
    public static String pad(int source) {
        // Single digits get a leading zero, e.g. 7 gives "07" and 12 gives "12"; negative values
        // also take the prefix, e.g. -5 gives "0-5".
        if (source < 10) {
            return "0" + String.valueOf(source);
        } else {
            return String.valueOf(source);
        }
    }
    /**
     * Applies theme colours to the page and date fields now, and stores the gray and black font
     * colours that showItemData applies to rows built afterwards.
     */
    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.apply_content_bg_color);
        int color1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        textGrayFont = ThemeManager.getColor(getContext(), R.color.new_gray_font_2);
        //动态设置颜色
        textBlackFontColor = ThemeManager.getColor(getContext(), R.color.black_font);
        setBackgroundColor(color);
        tvStartDateTitle.setTextColor(color2);
        tvStartDate.setTextColor(color1);
        tvEndDateTitle.setTextColor(color2);
        tvEndDate.setTextColor(color1);
        tvEmpty.setTextColor(color2);
    }

}
