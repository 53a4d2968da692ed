/*
 * Shows a page that queries new-stock subscription records over a date range and lists them
 * grouped by subscription date. onPageFinishInflate binds the views, fills the date fields with a
 * default range from 30 days ago to today, and sends the first request. Tapping a date field opens
 * a DatePickerDialog whose listener writes a yyyy-MM-dd value back into that field. The query
 * button sends a new request only after isDateValid passes. The two date TextViews are the shared
 * state: request building, validation and picker seeding all read their text. Replies arrive
 * through receive, are turned into NewStockInfo lists and are posted to ListHandle, which swaps
 * between the list and the empty view and installs a ListAdapter.
 */
package com.evtanix.android.weituo.yjdx;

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
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import unnamed.DialogUtil;
import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NewStockInfo;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.StuffBaseStruct;

/**
 * 中签查询
 */
public class NewStockZhongQianQuery extends LinearLayout implements Component,
        DataReceiver, View.OnClickListener {

    /**
     * Passed as the page id in every MiddlewareProxy.request made by this view.
     */
    public static final int PAGE_ID = 20500;

    /**
     * 显示筛选的开始日期的对话框
     */
    public static final int DIALOG_STARTTIME = 1;
    /**
     * 显示筛选的结束日期的对话框
     */
    public static final int DIALOG_ENDTIME = 2;

    /**
     * Message codes that receive sends to ListHandle and that handleMessage switches on.
     */
    public static final int HANDLER_NO_DATA = 0;
    public static final int HANDLER_REQUEST = 1;
    public static final int HANDLER_ERROR   = -1;

    /**
     * Default value of the third request parameter, the one paired with REQ_KEYS[2].
     */
    public static final String STATE_PRIZE_SUCCESS = "1";

    /**
     * Keys are matched by position with the values array built in getRequestStr, so this order
     * must stay start date, end date, state code.
     */
    public static final int[] REQ_KEYS = {
            36633, // 开始时间
            36634, // 结束时间
            3630, // 中签标志

    };
    /**
     * Sent as the third value of every request.
     */
    public String requestStateCode = STATE_PRIZE_SUCCESS; // 默认是中签
    public Button btnQuery;
    /**
     * Kept so ListHandle and ListAdapter can inflate layouts and show dialogs.
     */
    public Context context;

    public TextView tvStartDate;
    public TextView tvEndDate;
    public ListView lvZQQuery;

    /**
     * Created in onPageFinishInflate; receive dereferences it, so replies can be handled only
     * after that method has run.
     */
    public ListHandle listHandle;
    public LinearLayout llEmptyView;

    /**
     * Both listeners are built in onPageFinishInflate and handed to the DatePickerDialog by
     * showDatePickerDialog.
     */
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    /**
     * Only the context is stored here; child views are looked up later, in onPageFinishInflate.
     */
    public NewStockZhongQianQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewStockZhongQianQuery(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Views must be bound before initDateDisplay writes the default dates, and those dates must be
     * set before getRequestStr reads them, so the first request always covers the default range.
     */
    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        tvStartDate = (TextView) findViewById(R.id.tv_zqquery_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_zqquery_end_date);
        btnQuery = (Button) findViewById(R.id.btn_zqquery);
        lvZQQuery = (ListView) findViewById(R.id.lv_zqquery);
        llEmptyView = (LinearLayout) findViewById(R.id.ll_zqquery_empty_view);

        tvEndDate.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        btnQuery.setOnClickListener(this);

        // DatePicker passes a zero-based month, and decodeDateWithSymbol adds one, so month 0 and
        // day 5 give "-01-05" after the year.
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String str = decodeDateWithSymbol(year, month, day);
                tvStartDate.setText(str);

                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
            }
        };

        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String str = decodeDateWithSymbol(year, month, day);
                tvEndDate.setText(str);
            }
        };

        // A Handler built with no Looper binds to the current thread's Looper, so messages posted
        // from receive are handled on the thread running this method.
        listHandle = new ListHandle();

        initDateDisplay();

        // Sends the initial query with the default 30-day range, so results show without pressing
        // the button.
        MiddlewareProxy.request(3489, PAGE_ID, getInstanceId(), getRequestStr());

    }


    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Sends nothing; this page issues requests from onPageFinishInflate and from the query button
     * through requestDirect.
     */
    @Override
    public void request() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Replies are passed to ListHandle as messages rather than touching views here. A table with
     * zero rows shows the empty view. A text reply is treated as an error and also shows the empty
     * view; its content is shown in a dialog.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
            // An empty table skips parsing and shows the empty view.
            if (tableStruct.getRow() == 0) {
                listHandle.sendEmptyMessage(HANDLER_NO_DATA);
            } else {
                // Parsing runs on the thread that called receive; only the finished list is passed
                // to the handler.
                ArrayList<NewStockInfo> infoList = handleReceiveData(tableStruct);
                Message message = Message.obtain();
                message.what = HANDLER_REQUEST;
                message.obj = infoList;
                listHandle.sendMessage(message);
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            Message message = Message.obtain();
            message.what = HANDLER_ERROR;
            // The reply text goes in as the message object, and ListHandle casts it to String for
            // the dialog.
            message.obj = textStruct.getContent();
            listHandle.sendMessage(message);

        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }


    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    /**
     * Fetches each column once by its numeric id, then builds one NewStockInfo per table row. A
     * column that is null or shorter than the row count leaves "" in that field instead of
     * throwing. For example, with 3 rows and a column holding 2 values, the third record gets ""
     * for that field.
     */
    private ArrayList<NewStockInfo> handleReceiveData(StuffTableStruct tableStruct) {
        String[] sgrq = tableStruct.getData(2104); //申购日期
        String[] gpmc = tableStruct.getData(2103); //股票名称
        String[] gpdm = tableStruct.getData(2102); //股票代码
        String[] fxj = tableStruct.getData(2127); //发行价
        String[] ssrq = tableStruct.getData(2135);
        String[] sgjsl = tableStruct.getData(2111);
        String[] fxl = tableStruct.getData(2105);
        String[] sgsx = tableStruct.getData(4004);
        String[] sgsl = tableStruct.getData(2126);// 申购数量
        String[] market = tableStruct.getData(3421);
        String[] fxlx = tableStruct.getData(3422); // 缴款条件
        String[] fxsl = tableStruct.getData(3420);
        String[] djzj = tableStruct.getData(2139);
        String[] fstgf = tableStruct.getData(2141);
        String[] sxq = tableStruct.getData(2160);
        String[] sxx = tableStruct.getData(2161);
        String[] xgl = tableStruct.getData(2199);
        String[] sgqx = tableStruct.getData(3423);
        String[] syl = tableStruct.getData(3661);
        String[] hysyl = tableStruct.getData(2133);
        String[] zqh = tableStruct.getData(2164); // 中签数量

        ArrayList<NewStockInfo> infoList = new ArrayList<NewStockInfo>();
        // The loop bound comes from getRow and not from any column's length, which is why every
        // read checks the column's length first.
        for (int i = 0; i < tableStruct.getRow(); i++) {
            NewStockInfo info = new NewStockInfo();

            // 申购日期
            info.purchaseDate = (sgrq != null && sgrq.length > i) ? sgrq[i] : "";
            info.market = (market != null && market.length > i) ? market[i] : "";
            info.stockName = (gpmc != null && gpmc.length > i) ? gpmc[i] : "";
            info.stockCode = (gpdm != null && gpdm.length > i) ? gpdm[i] : "";
            info.subscribeShares = (sgsl != null && sgsl.length > i) ? sgsl[i] : "";
            info.feeAmount = (fxsl != null && fxsl.length > i) ? fxsl[i] : "";
            info.issuePrice = (fxj != null && fxj.length > i) ? fxj[i] : "";
            info.appliedShares = (sgjsl != null && sgjsl.length > i) ? sgjsl[i] : "";
            info.issueShares = (fxl != null && fxl.length > i) ? fxl[i] : "";
            info.refundAmount = (djzj != null && djzj.length > i) ? djzj[i] : "";
            info.frozenAmount = (fstgf != null && fstgf.length > i) ? fstgf[i] : "";
            info.ratio = (xgl != null && xgl.length > i) ? xgl[i] : "";
            info.minShares = (sxq != null && sxq.length > i) ? sxq[i] : "";
            info.maxShares = (sxx != null && sxx.length > i) ? sxx[i] : "";
            info.payCondition = (fxlx != null && fxlx.length > i) ? fxlx[i] : "";
            info.listingDate = (ssrq != null && ssrq.length > i) ? ssrq[i] : "";
            info.remark1 = (sgqx != null && sgqx.length > i) ? sgqx[i] : "";
            info.remark2 = (syl != null && syl.length > i) ? syl[i] : "";
            info.remark3 = (hysyl != null && hysyl.length > i) ? hysyl[i] : "";
            info.winningShares = (zqh != null && zqh.length > i) ? zqh[i] : "";
            info.remark4 = (sgsx !=null && sgsx.length > i)? sgsx[i]:"";

            infoList.add(info);
        }

        return infoList;
    }


    /**
     * Returns {start, end} as yyyyMMdd strings. End is today, and start is 30 days earlier.
     * Calendar.MONTH is zero-based, hence the +1. Calendar.add moves across month and year
     * boundaries, so day 10 of a month gives a start date in the previous month.
     */
    private String[] getInitDate() {

        Calendar cal = Calendar.getInstance();

        String endDate = Integer.toString(cal.get(Calendar.YEAR)) + pad(cal.get(Calendar.MONTH) + 1) + pad(cal.get(Calendar.DAY_OF_MONTH)); //结束时间
        cal.add(Calendar.DATE, -30); // 默认是30天
        String startDate = Integer.toString(cal.get(Calendar.YEAR)) + pad(cal.get(Calendar.MONTH) + 1) + pad(cal.get(Calendar.DAY_OF_MONTH)); //开始时间

        return new String[]{startDate, endDate};
    }

    /**
     * Converts both yyyyMMdd strings to the yyyy-MM-dd form that isDateValid, getRequestStr and
     * parseToRequestDate read back from the fields.
     */
    private void initDateDisplay() {
        String[] strDates = getInitDate();

        String startDate = parseToDisplayDateString(strDates[0]);
        String endDate = parseToDisplayDateString(strDates[1]);

        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
    }


    /**
     * Parses a yyyyMMdd string and re-emits it through decodeDateWithSymbol. Calendar.MONTH is
     * already zero-based, which is what that method expects. On a parse failure it returns "", and
     * isDateValid would then reject the field as unparseable.
     */
    private String parseToDisplayDateString(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

        Date dtDate = null;
        try {
            dtDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtDate);

        String strDate = decodeDateWithSymbol(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        return strDate;
    }

    /**
     * Only an input of exactly eight characters is split into yyyy-MM-dd. Null, empty or any other
     * length is returned unchanged.
     */
    private String formatDate(String date) {
        String ret = date;
        if (!TextUtils.isEmpty(date) && date.length() == 8) {
            //yyyy-MM-dd
            ret = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        }
        return ret;
    }


    /**
     * 2012-03-04 -> {2012, 3, 4}
     */
    private int[] parseToRequestDate(String date) {
        // Reads fixed positions 0-3, 5-6 and 8-9, so it expects yyyy-MM-dd with one-character
        // separators. Empty input or input under 10 characters gives null. Non-digits at those
        // positions throw NumberFormatException. The month comes back one-based, and callers
        // subtract 1 for DatePickerDialog.
        if (!TextUtils.isEmpty(date)) {
            String newDate = date.trim();
            if (newDate.length() >= 10) {
                int year = Integer.parseInt(newDate.substring(0, 4));
                int month = Integer.parseInt(newDate.substring(5, 7));
                int day = Integer.parseInt(newDate.substring(8, 10));
                return new int[]{year, month, day};
            }

        }
        return null;
    }

    /**
     * 日期前加前置0.
     */
    public static String pad(int c) {
        // Pads only single-digit values, so 3 becomes "03" and 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * 将日期转化成指定格式的字符串
     *
     * @param year  年
     * @param month 月(从0开始)
     * @param day   日
     * @return yyyy-MM-dd
     */
    private String decodeDateWithSymbol(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append('-');
        // Converts the zero-based month from Calendar or DatePicker to the one-based month shown;
        // the year is written unpadded.
        sb.append(pad(month + 1));
        sb.append('-');
        sb.append(pad(day));
        return sb.toString();
    }

    /**
     * Parses both fields as yyyy-MM-dd. If either fails to parse, it returns false without a
     * dialog. It then runs three checks in order, and the first failure shows an error dialog and
     * returns false: start after end, start more than 365 days back, and a span over 30 days.
     */
    private boolean isDateValid() {
        String sDate = tvStartDate.getText().toString().trim();
        String eDate = tvEndDate.getText().toString().trim();
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sfd.parse(sDate);
            endDate = sfd.parse(eDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return false;
        }

        //开始时间大于结束时间
        if (startDate != null && startDate.compareTo(endDate) > 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_erro));
            return false;
        }

        //开始时间不能早于当前日期减去365天
        Calendar calendar = Calendar.getInstance();
        // Parsed dates fall at midnight, but compareDate keeps the current time of day. A start
        // exactly 365 days back is therefore already earlier and is rejected, while one 364 days
        // back passes.
        calendar.add(Calendar.DATE, -365);
        Date compareDate = new Date(calendar.getTimeInMillis());
        if (startDate.compareTo(compareDate) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_less_one_year));
            return false;
        }

        //查询起止日期不超过30天
        Calendar monthAferCalendar = Calendar.getInstance();
        monthAferCalendar.setTime(startDate);
        // An end exactly 30 days after start passes this check, and one 31 days after fails.
        monthAferCalendar.add(Calendar.DAY_OF_MONTH, 30);
        Date monthAfer = new Date(monthAferCalendar.getTimeInMillis());

        if (monthAfer.compareTo(endDate) < 0) {
            DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.error), getContext().getResources().getString(R.string.date_beyond_month));
            return false;
        }


        return true;
    }

    /**
     * Strips the dashes so the displayed yyyy-MM-dd is sent as yyyyMMdd. The values array must
     * stay in REQ_KEYS order.
     */
    private String getRequestStr() {
        String startDate = tvStartDate.getText().toString().trim();
        startDate = startDate != null ? startDate.replaceAll("-", "") : startDate;
        String endDate = tvEndDate.getText().toString().trim();
        endDate = endDate != null ? endDate.replaceAll("-", "") : endDate;
        String[] strDates = {startDate,
                endDate,
                requestStateCode
        };

        RequestParamFactory.create(REQ_KEYS, strDates).parseString();
        return RequestParamFactory.create(REQ_KEYS, strDates).parseString();
    }


    /**
     * 获取该页面的实例Id.
     */
    private int getInstanceId() {
        // If register throws QueueFullException, -1 is returned and the request is still sent with
        // it.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 直接请求的方式.
     */
    private void requestDirect() {
        // Makes the same call as the initial request, so the current field texts and
        // requestStateCode are sent.
        MiddlewareProxy.request(3489, PAGE_ID, getInstanceId(), getRequestStr());
    }


    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id: the date fields open pickers, and the button
        // queries only when isDateValid returns true.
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
     * 用日期选择的方式选择开始日期和结束日期.
     */
    private void showDatePickerDialog(int dialog) {
        // Seeds the picker with the field's current date, subtracting 1 from the month for the
        // zero-based picker. If the text does not parse, or the id matches neither constant, no
        // dialog is shown.
        DatePickerDialog dialog1 = null;
        if (dialog == DIALOG_STARTTIME) {
            int[] date = parseToRequestDate(tvStartDate.getText().toString());
            if (date != null && date.length >= 3) {
                dialog1 = new DatePickerDialog(getContext(), mStartDateSetListener, date[0], date[1] - 1, date[2]);
            }
        } else if (dialog == DIALOG_ENDTIME) {
            int[] date = parseToRequestDate(tvEndDate.getText().toString());
            if (date != null && date.length >= 3) {
                dialog1 = new DatePickerDialog(getContext(), mEndDateSetListener, date[0], date[1] - 1, date[2]);
            }
        }

        if (dialog1 != null) {
            dialog1.show();
        }
    }

    /**
     * Handles reply messages on the thread it was created on, which is where the views are
     * updated. NO_DATA and ERROR both hide the list and show the empty view; ERROR also shows the
     * reply text in a dialog. REQUEST shows the list.
     */
    public class ListHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_NO_DATA:
                    //暂无数据 数据为空
                    lvZQQuery.setVisibility(GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_ERROR:
                    DialogUtil.showDialog(context, "提示", (String) msg.obj);
                    //展示无数据
                    lvZQQuery.setVisibility(GONE);
                    llEmptyView.setVisibility(View.VISIBLE);
                    break;
                // Each successful reply installs a new adapter, replacing the previous results
                // entirely.
                case HANDLER_REQUEST:
                    lvZQQuery.setVisibility(View.VISIBLE);
                    llEmptyView.setVisibility(GONE);
                    // The instanceof check guards the cast; the element type is not checked and
                    // relies on receive posting an ArrayList of NewStockInfo.
                    if (msg.obj instanceof ArrayList) {
                        //向listadapter中添加得到的数据
                        ArrayList<NewStockInfo> dataList = (ArrayList<NewStockInfo>) msg.obj;
                        ListAdapter adapter = new ListAdapter(dataList);
                        lvZQQuery.setAdapter(adapter);

                    }

                    break;
            }
        }
    }


    /**
     * Produces one list row per distinct purchase date, and each row holds one inner view per
     * record from that date.
     */
    public  class ListAdapter extends BaseAdapter {

        public ArrayList<NewStockInfo> infoList;
        public TreeMap<String, ArrayList<NewStockInfo>> purchaseMap;
        public List<String> dateList;

        public ListAdapter(ArrayList<NewStockInfo> infoList) {
            this.infoList = infoList;
            convertList();
        }

        /**
         * 将列表数据按照申购日期分组，日期按出现顺序存入dateList
         */
        private void convertList() {
            // The TreeMap serves only for lookup by date. Row order comes from dateList, which
            // keeps the order in which each date first appears. Dates A, B, A give dateList [A,
            // B], with two records under A and one under B. A null or empty list leaves zero rows.
            purchaseMap = new TreeMap<String, ArrayList<NewStockInfo>>();
            dateList = new ArrayList<String>();
            if (infoList != null && infoList.size() > 0) {
                for (NewStockInfo info : infoList) {
                    if (!purchaseMap.containsKey(info.purchaseDate)) {
                        ArrayList<NewStockInfo> dataList = new ArrayList<NewStockInfo>();
                        purchaseMap.put(info.purchaseDate, dataList);
                        dateList.add(info.purchaseDate);
                    }
                    purchaseMap.get(info.purchaseDate).add(info);
                }
            }
        }

        private void showItemData(LinearLayout parent, List<NewStockInfo> infoList) {
            // The container comes from a possibly recycled row, so it is cleared first; otherwise
            // items from the date it showed before would remain.
            parent.removeAllViews();
            for (final NewStockInfo info : infoList) {
                View itemLayout = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_list_newstock_zhongqian_query_inside, null);

                TextView tvStockName = (TextView) itemLayout.findViewById(R.id.tv_stock_name);
                TextView tvStockCode = (TextView) itemLayout.findViewById(R.id.tv_stock_code);
                TextView tvPriceBuy = (TextView) itemLayout.findViewById(R.id.tv_shengou_price);
                TextView tvNumberBuy = (TextView) itemLayout.findViewById(R.id.tv_shengou_number);
                TextView tvNumberWin = (TextView) itemLayout.findViewById(R.id.tv_zhongQianNumber);
                TextView tvPayCondition = (TextView) itemLayout.findViewById(R.id.tv_payconditon);

                tvStockName.setText(info.stockName);
                tvStockCode.setText(info.stockCode);
                tvNumberBuy.setText(info.subscribeShares + "股");
                tvPriceBuy.setText(info.issuePrice);
                tvNumberWin.setText("已中签" + info.winningShares + "股");

                String qsid = QsInfoManager.getInstance().qsId;
                // When qsId equals "166", the pay-condition label is hidden, though its text is
                // still set below.
                if ("166".equals(qsid)) {
                    tvPayCondition.setVisibility(GONE);
                }
                tvPayCondition.setText(info.payCondition);
                // Records from handleReceiveData never have a null payCondition because missing
                // values become "". Those two values are shown in red, and everything else in
                // gray.
                if (info.payCondition.equals("全部缴款") || info.payCondition.equals("部分缴款")) {
                    tvPayCondition.setTextColor(getResources().getColor(com.weldera.R.color.red));
                } else {
                    tvPayCondition.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                }

                // Tapping an item runs a frame action, passing this record in a RuntimeParam so
                // the target page receives it.
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 3490);
                        EQAction action = eqGotoFrameAction;
                        action.setParam(new RuntimeParam(60, info));
                        MiddlewareProxy.executorAction(action);

                    }
                });

                parent.addView(itemLayout);
            }

        }

        @Override
        public int getCount() {
            // Counts distinct purchase dates, not records.
            return dateList != null ? dateList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0; getView builds rows only from dateList and purchaseMap.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // Inflates the row layout only when there is nothing to recycle, and stores a holder
            // in the view's tag so reused rows skip findViewById.
            PurchaseViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_list_newstock_zhongqian_query, viewGroup, false);
                holder = new PurchaseViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_purchase_date);
                holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.ll_zhongqian_query_container);
                convertView.setTag(holder);
            } else {
                holder = (PurchaseViewHolder) convertView.getTag();
            }

            // Purchase dates are shown through formatDate, so an eight-character yyyyMMdd value
            // appears as yyyy-MM-dd and anything else appears as is.
            holder.dateView.setText(formatDate(dateList.get(position)));

            showItemData(holder.itemContainer, purchaseMap.get(dateList.get(position)));

            return convertView;

        }

    }

    /**
     * Holds one row's date label and its container of per-record item views, kept as that row's
     * tag.
     */
    public static class PurchaseViewHolder {
        public LinearLayout itemContainer;
        public TextView dateView;
    }
}
