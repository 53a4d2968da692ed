/*
 * Shows a query result table inside an action-bar frame, with an optional date range picker for
 * history queries. Styled XML attributes supply the frame id, page id and history flag, and
 * onFinishInflate wires up the time-set view, the table view and the query button. request and
 * refreshRequest send requests through MiddlewareProxy, using request text built from the chosen
 * date range. receive copies the returned columns, in ids order, into the shared values/colors
 * arrays, can merge in a time column and sort rows, then posts the result to the table view.
 * Frames 4643 and 6011 set flags that send requests to frame 2609 with a type control value.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTQueryView;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import unnamed.IntPair;
import unnamed.DateUtil;
import unnamed.RuntimeParam;
import unnamed.InstanceIdManager;
import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;
import unnamed.StatUtils;
import unnamed.TitleStruct;

/**
 * Registers itself as the DataReceiver for its own requests and as the click listener for btnCx.
 */
public class WeituoQuery extends WeiTuoActionbarFrame implements DataReceiver, View.OnClickListener {

    public static final String TAG = "WeituoQuery";

    /**
     * Read from styled attribute indexes 0 and 3; init throws unless both are positive.
     */
    public int mFrameId;
    public int mPageId;

    public WTQueryView mWtQueryView;
    public WTTimeSetView mTimesetView;
    public String today;

    public Button btnCx;
    public static final String SEPARATOR = "\r\n";
    /**
     * isHistoryQuery comes from attribute index 1 and isHistoryNeedShowTime from a boolean
     * resource; with isRequestForToday they decide whether changeValues merges the time column.
     */
    public boolean isHistoryQuery = false, isHistoryNeedShowTime;
    public boolean isGznhg = false;    // 国债逆回购匹配

    public boolean ishlt = false; //统一 货币

    public boolean isNeedSortByTime = false; //是否按时间排序

    /**
     * Column ids to read from each result table; their order sets the column order of values and
     * colors, and init swaps 2140 for 2139 in the second slot for history queries.
     */
    public int[] ids = {//图标上需要显示的列
            2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102
    };

    /**
     * Empty until the first table arrives; indexed as [row][index into ids].
     */
    public String[][] values = new String[0][0];;

    /**
     * Parallel to values: colors[j][i] is the text color for values[j][i].
     */
    public int[][] colors;//字体颜色值

    public WeituoQuery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WeituoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * This constructor skips init, so mFrameId and mPageId stay 0 and every flag keeps its
     * default.
     */
    public WeituoQuery(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are only read when both arguments are non-null, so the validation below is
        // skipped otherwise.
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
            mFrameId = ta.getInteger(0, 0);
            mPageId = ta.getInteger(3, 0);
            isHistoryQuery = ta.getBoolean(1, false);
            ta.recycle();
            if (mFrameId <= 0 || mPageId <= 0) {
                throw new IllegalArgumentException("Param error! frameid=" + mFrameId + ", pageid=" + mPageId);
            }
            if (isHistoryQuery) {
                ids = new int[]{2103, 2139, 2127, 2129, 2126, 2128, 2109, 2105, 2102};
            }
            // Read before handlePage; changeValues uses it to keep the time column for ranges that
            // are not only today.
            isHistoryNeedShowTime = getResources().getBoolean(R.bool.is_weituo_history_query_show_time);

            //根据传过来的page特殊处理
            handlePage(mFrameId);
        }

    }

    /**
     * 请求的页面做特殊的处理，抽取相同的代码
     *
     * @param frameId
     */
    private void handlePage(int frameId) {
        // Flags are only ever set here, never cleared, so a later call with another id leaves an
        // earlier flag on.
        if (frameId == 4643) {
            isGznhg = true;
        } else if (frameId == 6011) {
            ishlt = true;
        }
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Arrays are filled on the calling thread, and view updates are deferred through post onto
        // the view's message queue.
        if (struct instanceof StuffTableStruct) {
            final StuffTableStruct table = (StuffTableStruct) struct;
            final int rowCount = table.getRow();
            // Both arrays are re-created with one row per table row, so a column whose data or
            // color array is null stays null or 0 in every row.
            colors = new int[rowCount][ids.length];
            values = new String[rowCount][ids.length];
            for (int i = 0; i < ids.length && i < ids.length; i++) {
                int id = ids[i];
                String[] value = table.getData(id);
                int[] color = table.getDataColor(id);
                if (value != null && color != null) {
                    // Reads rowCount entries from both the data array and the color array of this
                    // column.
                    for (int j = 0; j < rowCount; j++) {
                        values[j][i] = value[j];
                        colors[j][i] = color[j];
                    }
                }
                // Runs after this column is copied, so the 2139 column already holds its own
                // values when the time text is merged in.
                changeValues(table, i);
            }

            post(new Runnable() {
                @Override
                public void run() {
                    // An empty table shows the no-data message instead of pushing empty arrays to
                    // the view.
                    if (rowCount != 0) {
                        if (isNeedSortByTime) {
                            sortByDealTime();
                        }
                        mWtQueryView.setData(values, colors);
                        mWtQueryView.notifyDataChanged();
                    } else {
                        mWtQueryView.showEmptyView(getResources().getString(R.string.jt_nodata_drwt));
                    }
                }
            });
        } else if (struct instanceof StuffTextStruct) {
            // A text reply is shown as the empty-view message in place of the table.
            final String content = ((StuffTextStruct) struct).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    mWtQueryView.showEmptyView(content);
                }
            });
        }
    }

    /**
     * 根据按时间排序
     */
    private void sortByDealTime() {
        // Wraps each row so its values and colors move together while sorting.
        ValueRow[] valueRows = new ValueRow[values.length];
        ValueRow valueRow;
        for (int i = 0; i < values.length; i++) {
            valueRow = new ValueRow();
            valueRow.values = values[i];// String[]
            valueRow.colors = colors[i];// int[]
            valueRows[i] = valueRow;
        }

        // Column 1 is the second entry of ids, which is 2140 or, for history queries, 2139.
        sortByTime(valueRows, 1);

        //将排完序的数据返回给values和colors
        colors = new int[valueRows.length][];
        // Writes the sorted rows back into fresh outer arrays that share the original row arrays.
        values = new String[valueRows.length][];
        ValueRow row;
        for (int i = 0; i < valueRows.length; i++) {
            row = valueRows[i];
            values[i] = row.values;
            colors[i] = row.colors;
        }
    }

    // 排序
    private void sortByTime(ValueRow[] valueRows, final int column) {
        // Compares the column index with the row count, so with column 1 a table of 0 or 1 rows is
        // left as it is.
        if (column >= valueRows.length) {
            return;
        }
        Arrays.sort(valueRows, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;
                boolean isOk = false;
                ValueRow value1 = null, value2 = null;
                value1 = ((ValueRow) o1);
                value2 = ((ValueRow) o2);
                String v1 = null, v2 = null;
                // If either cell is null, the pair compares as equal (result 0) and is never
                // reversed.
                if (value1.values[column] != null && value2.values[column] != null) {
                    v1 = value1.values[column];
                    v2 = value2.values[column];
                    // Case-insensitive text order matches time order only when both strings have
                    // the same layout and width.
                    result = (v1.compareToIgnoreCase(v2));
                    isOk = true;
                }

                if (isOk) {
                    FunctionManager manager = MiddlewareProxy.getFunctionManager();
                    // The manager is looked up on every comparison; any value other than 10000,
                    // including a missing manager, flips the result to descending order.
                    int sort = manager == null ? 0 : manager.getFunctionValue("is_sort_zx", 0);
                    if (sort != 10000) {
                        result = 0 - result;
                    }
                }
                return result;
            }
        });
    }

    /**
     * Holder that pairs a row's value array with its color array for sorting.
     */
    public class ValueRow {
        public String[] values;
        public int[] colors;
    }

    /**
     * 根据时间对值进行换列。
     *
     * @param struct 数据
     * @param i      索引
     */
    public void changeValues(StuffTableStruct struct, int i) {

        // Merging runs only for history queries where either the show-time resource is true or the
        // range is exactly today; for example, history, resource false and range not today returns
        // at once.
        if (!isHistoryQuery || (!isHistoryNeedShowTime && !isRequestForToday())) {
            return;
        }
        // Only the 2139 column is changed: an empty cell takes the 2140 time and its color (0 if
        // no colors), and a filled cell gets the time appended on a new line.
        if (ids[i] == 2139) {
            String[] time = struct.getData(2140);
            int[] colors = struct.getDataColor(2140);
            if (time != null) {
                // Loops over the length of the time array rather than rowCount, so a longer time
                // array would index past values.
                for (int j = 0; j < time.length; j++) {
                    if (TextUtils.isEmpty(WeituoQuery.this.values[j][i])) {
                        WeituoQuery.this.values[j][i] = time[j];
                        // The local colors hides the field, which is why the field is reached
                        // through WeituoQuery.this.
                        WeituoQuery.this.colors[j][i] = colors != null ? colors[j] : 0;
                    } else {
                        WeituoQuery.this.values[j][i] += ("\n" + time[j]);
                    }
                }
            }
        }
    }


    /**
     * Builds the request text for the 4643/6011 frames: the type value is "gznhg", "hlt" or empty,
     * and it is sent as control 2109.
     */
    private String getRequestTextForType() {
        String type = "";
        if (isGznhg) {
            type = "gznhg";
        } else if (ishlt) {
            type = "hlt";
        }
        StringBuilder sb = new StringBuilder();
        // Today's or non-history queries send only the type control; otherwise the begin and end
        // dates from the time-set view are added as controls 36633 and 36634.
        if (!isHistoryQuery || isRequestForToday()) {
            sb.append("ctrlcount=1" + SEPARATOR
                    + "ctrlid_0=2109" + SEPARATOR + "ctrlvalue_0=" + type);
        } else {
            String startDate = mTimesetView.getBeginTime();
            String endDate = mTimesetView.getEndTime();
            sb.append("ctrlcount=5" + SEPARATOR +
                    "ctrlid_2=36633" + SEPARATOR +
                    "ctrlvalue_2=" + startDate + SEPARATOR +
                    "ctrlid_3=36634" + SEPARATOR +
                    "ctrlvalue_3=" + endDate + SEPARATOR +
                    "ctrlid_4=2109" + SEPARATOR +
                    "ctrlvalue_4=" + type + SEPARATOR +
                    "reqctrl=2025" + SEPARATOR);
        }
        return sb.toString();
    }

    @Override
    public void request() {
        // Normal frames send their own frame and page ids; flagged frames go to frame 2609, with
        // page 20507 for history and 20506 otherwise, whatever the date range.
        if (!isGznhg && !ishlt) {
            MiddlewareProxy.addRequestToBuffer(mFrameId, mPageId, getInstanceId(), getRequestText());
        } else {

            //统一历史和当日查询
            if (isHistoryQuery) {
                MiddlewareProxy.addRequestToBuffer(2609, 20507, getInstanceId(), getRequestTextForType());
            } else {
                MiddlewareProxy.addRequestToBuffer(2609, 20506, getInstanceId(), getRequestTextForType());
            }

        }

    }

    @Override
    public TitleStruct getTitleStruct() {

        // The refresh image in the right slot calls refreshRequest.
        TitleStruct titleStruct = new TitleStruct();

        View refreshBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refreshBtn.setTag("hexintj_shuaxin");
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRequest();
            }
        });
        titleStruct.setRightView(refreshBtn);
        // A title is only set when the focused UI controller is an HXPageNavi and the matching
        // string resource is non-empty.
        if (MiddlewareProxy.getUiManager().getCurFocusUIController() instanceof HXPageNavi) {
            if (!isHistoryQuery && !TextUtils.isEmpty(getResources().getString(R.string.today_deal_title))) {
                titleStruct.setTitle(getResources().getString(R.string.today_deal_title));
            } else if (isHistoryQuery && !TextUtils.isEmpty(getResources().getString(R.string.history_deal_title))) {
                titleStruct.setTitle(getResources().getString(R.string.history_deal_title));
            }
        }

        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sorting by time is turned on only when the function value is exactly 10000.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_need_sort_by_time", 0) == 10000) {
            isNeedSortByTime = true;
        }

        // today must be set before isRequestForToday can match the picker's dates.
        initToday();
        mTimesetView = (WTTimeSetView) findViewById(R.id.timeset);
        mWtQueryView = (WTQueryView) findViewById(R.id.wtqueryview);
        btnCx = (Button) findViewById(R.id.btn_cx);
        btnCx.setOnClickListener(this);
        btnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        if (!isHistoryQuery) {
            // Today queries hide the picker's refresh button, and onForeground also hides the
            // whole picker.
            mTimesetView.ignoreRefreshButton(true);
        }
        mTimesetView.setQueryTimetoT(7, 1);

        mTimesetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean dateCheck(String beginTime, String endTime) {
                // Dates are yyyyMMdd strings parsed as integers, so numeric order is date order;
                // an end or begin later than the current date is rejected with a toast.
                if (Integer.parseInt(endTime) > Integer.parseInt(DateUtil.getCurrentDate()) || Integer.parseInt(beginTime) > Integer.parseInt(DateUtil.getCurrentDate())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
                    return false;
                }
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                // The day limit comes from a string resource only when the flag is 10000;
                // otherwise 0 is passed to HexinUtils.
                int limit = functionManager.getFunctionValue("history_query_is_limit", 0);
                int days = 0;
                if (limit == 10000) {
                    days = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
                }
                HexinUtils.setLimitDays(days);
                // Checks the picker's current begin and end values rather than the callback
                // arguments; error code 5 means the range is accepted.
                int error = HexinUtils.checkQueryDate("yyyyMMdd", WeituoQuery.this.mTimesetView
                        .getBeginTime(), WeituoQuery.this.mTimesetView.getEndTime());
                if (error == 5) {
                    return true;
                } else {
                    String info = HexinUtils.getErrorDescription(getContext(), error);
                    showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), info);
                    return false;
                }
            }

            @Override
            public void onDateChangeRefresh(String beginTime, String endTime) {
                // Each accepted date change sends a fresh request at once.
                refreshRequest();

            }
        });
    }

    /**
     * 显示提示框
     *
     * @param titleStr
     * @param contentStr
     */
    public void showDialog(final String titleStr, final String contentStr) {
        // Posted so the dialog is built and shown from the view's message queue; dismissing it
        // logs a tech event with mFrameId.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog tipDialog = DialogFactory.createPromptDialog(getContext(), titleStr, contentStr,
                        getResources().getString(R.string.button_ok));
                tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        StatUtils.logTechEvent(mFrameId, 0);

                    }
                });
                View btnok = tipDialog.findViewById(R.id.ok_btn);
                btnok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Runs the same checks as dateCheck, but against getCurrentTime, and only sends a request
        // when checkQueryDate returns 5.
        if (v == btnCx) {
            String sdTime = mTimesetView.getBeginTime();
            String edTime = mTimesetView.getEndTime();
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            int limit = functionManager.getFunctionValue("history_query_is_limit", 0);
            int days = 0;
            if (limit == 10000) {
                days = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
            }
            if (Integer.parseInt(edTime) > Integer.parseInt(getCurrentTime()) || Integer.parseInt(sdTime) > Integer.parseInt(getCurrentTime())) {
                Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (Integer.parseInt(sdTime) > Integer.parseInt(edTime)) {
                Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
                return;
            }
            HexinUtils.setLimitDays(days);
            int error = HexinUtils.checkQueryDate("yyyyMMdd", sdTime, edTime);
            if (error == 5) {
                refreshRequest();
                return;
            }
            String info = HexinUtils.getErrorDescription(getContext(), error);
            showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), info);
        }


    }

    /**
     * Builds today's date from Calendar year, month and day fields through DateUtil.formatDate for
     * the future-date check in onClick.
     */
    private String getCurrentTime() {

        Calendar calendar = Calendar.getInstance();
        return DateUtil.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Non-history or today-only queries send no controls; a history range sends begin and end
     * dates, reqctrl=2025 and a row count of 200.
     */
    public String getRequestText() {
        if (!isHistoryQuery || isRequestForToday()) {
            return "";
        }
        String startDate = mTimesetView.getBeginTime();
        String endDate = mTimesetView.getEndTime();
        StringBuilder sb = new StringBuilder();
        sb.append("ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=").append(startDate).append("\r\nctrlid_1=36634\r\n")
                .append("ctrlvalue_1=").append(endDate).append("\r\n").append("reqctrl=2025\r\nrowcount=200");
        return sb.toString();
    }

    /**
     * Returns false before onFinishInflate has found the picker, and true only when begin and end
     * both equal today.
     */
    public boolean isRequestForToday() {
        if (mTimesetView == null) {
            return false;
        }
        if (TextUtils.equals(today, mTimesetView.getEndTime()) && TextUtils
                .equals(today, mTimesetView.getBeginTime())) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshRequest() {
        if (!isGznhg && !ishlt) {
            // A today-only range goes to page 1811 with empty request text, since getRequestText
            // returns "" for today.
            if (isRequestForToday()) {
                MiddlewareProxy.request(mFrameId, 1811, getInstanceId(), getRequestText());
            } else {
                MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), getRequestText());
            }
        } else {
            // Unlike request, a history query whose range is only today falls back to the today
            // page 20506.
            if (isHistoryQuery && !isRequestForToday()) {
                MiddlewareProxy.request(2609, 20507, getInstanceId(), getRequestTextForType());

            } else {//默认查询当日
                MiddlewareProxy.request(2609, 20506, getInstanceId(), getRequestTextForType());
            }
        }
    }

    @Override
    public void onRemove() {
        // Releases the id obtained through getInstanceId so it can be reused.
        InstanceIdManager.releaseInstanceId(this);
    }

    /**
     * A full id queue is swallowed and the request goes out with instance id -1.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceIdManager.obtainInstanceId(this);
        } catch (QueueFullException e) {
        }

        return instanceId;
    }

    private void initToday() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Formatted as yyyyMMdd in the default time zone, the same layout isRequestForToday
        // compares against the picker values.
        today = format.format(date);
    }

    @Override
    public void onForeground() {
        // The date picker is only visible for history queries; both views reload their theme
        // backgrounds on every return to the foreground.
        if (isHistoryQuery) {
            mTimesetView.setVisibility(View.VISIBLE);
            mTimesetView.initBackgroundRes();
        } else {
            mTimesetView.setVisibility(View.GONE);
        }
        mWtQueryView.initBackgroundRes();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
        // Value type 30 carries an IntPair whose start picks the action (6813 refreshes, 6812
        // jumps to frame 1722); type 5 carries a page id that is passed to handlePage.
        int vt = arg.getValueType();
        if (vt == 30) {
            IntPair act = (IntPair) arg.getValue();

            switch (act.getStart()) {
                case 6813:
                    refreshRequest();
                    break;
                case 6812:
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                    break;
                default:
                    break;
            }
        } else if (vt == 5) {
            int pageId = (Integer) arg.getValue();
            handlePage(pageId);
        }
    }


}
