/*
 * Shows a list of past deals for a date range picked in a WTTimeSetView. The query button, the
 * refresh title button or a date change checks the range and sends a request through
 * MiddlewareProxy, and the reply comes back in receive. A table reply is copied column by column
 * into the shared values and colors arrays, optionally sorted by time, and handed to
 * SimpleTableAdapter; a text reply replaces the list with its message. The isGznhg and ishlt
 * flags, set from a layout attribute or a runtime parameter, switch the request page ids and add a
 * filter on control 2109. onFinishInflate must run before any request, since the request builders
 * read today and the picker it sets up.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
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

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.DateUtil;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 历史成交查询
 */
public class WeituoHistoryQuery extends WeiTuoActionbarFrame
        implements DataReceiver, View.OnFocusChangeListener, View.OnClickListener {

    public static final String TAG = "WeituoHistoryQuery";

    public TextView mEmptyView;
    public WTTimeSetView mTimeSetview;
    public ListView listView;
    public SimpleTableAdapter simpleTableAdapter;
    public Button btnCx;

    /**
     * 保存从网络请求中获取的列表数据
     */
    public String[][] values = new String[0][0];
    /**
     * Per-row text colors kept parallel to values; null until the first table reply, then created
     * with the same row and column counts as values.
     */
    public int[][] colors;

    /**
     * Dialog id passed to CbasTracker.logTechEvent when the prompt dialog from showDialog is
     * dismissed.
     */
    public int DIALOGID_0 = 0;              //弹框id
    /**
     * Set by handlePage for key 4643; copied into the adapter once in initView to hide the
     * buy/sell icon, and read on each request to pick the gznhg page ids and filter text.
     */
    public boolean isGznhg;

    /**
     * Read from a boolean resource after inflation; when true, setTimeData shows the date-time
     * column for every range, not only for today-only queries.
     */
    public boolean isNeedShowTime;
    /**
     * Today as yyyyMMdd, captured once in onFinishInflate and compared with the picker's begin and
     * end strings to detect a today-only query.
     */
    public String today;
    public boolean ishlt;
    /**
     * Turned on in onForeground when the config value is 10000; nothing in this class turns it
     * back off.
     */
    public boolean isNeedSortByTime = false;

    /**
     * Server column ids in display order; the position here is the column index in values and
     * colors, so getView's fixed indexes (6 for the operation, 9 for the date-time) depend on this
     * order. A column whose data or colors come back null stays null in values and 0 in colors.
     */
    public int[] ids = new int[]{
            2103, //成交日期
            2141,//成交时间
            2129,//证券名称
            0,             //类型
            2128,// 证券代码
            2117,//成交数量
            2109,//操作
            2131,//成交均价
            2102, //委托日期
            2142, //成交日期时间
    };

    public WeituoHistoryQuery(Context context) {
        super(context);
    }

    public WeituoHistoryQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the page key; the single-argument constructor leaves both
        // mode flags false.
        initAttributeSet(context, attrs);
    }

    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        // Index 0 of the WTQUERY styleable; the default -1 matches neither key in handlePage, so a
        // missing attribute keeps the default mode.
        int mKey = typedArray.getInteger(0, -1);
        typedArray.recycle();
        handlePage(mKey);
    }

    private void handlePage(int mKey) {
        // Only sets flags and never clears them, so a later key other than 4643 or 6011 leaves an
        // earlier mode in place.
        if (mKey == 4643) {
            isGznhg = true;
        } else if (mKey == 6011) {
            ishlt = true;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // today must be set and the views found before any request builds its page id or text from
        // them.
        initToday();
        initView();
        Resources res = getResources();
        isNeedShowTime = res.getBoolean(R.bool.is_weituo_history_query_show_time);
    }

    @Override
    public void onForeground() {
        // Checked on each return to the foreground, so the flag takes effect from the next table
        // reply.
        if (MiddlewareProxy.getFunctionManager().getInt("is_need_sort_by_time", 0) == 10000) {
            isNeedSortByTime = true;
        }
        initTheme();
    }

    private void initTheme() {
        // Re-applied on every onForeground so the list, picker, header labels and button follow
        // the current theme; it uses listView, mTimeSetview and btnCx, so initView must have run
        // first.
        int plate_titleup_textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int plate_titledown_textcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        mTimeSetview.initBackgroundRes();
        mEmptyView.setTextColor(plate_titleup_textcolor);
        ((TextView) findViewById(R.id.shizhi)).setTextColor(plate_titleup_textcolor);
        ((TextView) findViewById(R.id.start_time_str)).setTextColor(plate_titledown_textcolor);
        ((TextView) findViewById(R.id.end_time_str)).setTextColor(plate_titledown_textcolor);
        ((TextView) findViewById(R.id.yingkui)).setTextColor(plate_titleup_textcolor);
        ((TextView) findViewById(R.id.chicangandcanuse)).setTextColor(plate_titleup_textcolor);
        ((TextView) findViewById(R.id.chengbenandnewprice)).setTextColor(plate_titleup_textcolor);
        ((RelativeLayout) findViewById(R.id.title1)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));

        btnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
    }

    private void initToday() {
        Date date = new Date(); // 获取当前系统时间
        // The same pattern that is passed to checkQueryDate, so the TextUtils.equals checks
        // against the picker's begin and end strings compare like with like.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        today = sdf.format(date);
    }

    private void initView() {
        mTimeSetview = (WTTimeSetView) findViewById(R.id.timeset);
        mEmptyView = (TextView) findViewById(R.id.empty_note);
        listView = (ListView) findViewById(R.id.codelist);
        simpleTableAdapter = new SimpleTableAdapter();
        simpleTableAdapter.setHideImg(isGznhg);
        listView.setAdapter(simpleTableAdapter);

        btnCx = (Button) findViewById(R.id.btn_cx);
        btnCx.setOnClickListener(this);

        mTimeSetview.setQueryTimetoT(7,1);
        mTimeSetview.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean dateCheck(String startDate, String endDate) {
                // The yyyyMMdd strings are parsed as ints, where numeric order equals date order
                // because each has eight digits; a begin or end later than the current date is
                // rejected with a toast.
                if (Integer.parseInt(endDate) > Integer.parseInt(DateUtil.getCurrentDateString())
                        || Integer.parseInt(startDate) > Integer.parseInt(DateUtil.getCurrentDateString())) {
                    String info = getResources().getString(R.string.date_error1);
                    Toast.makeText(WeituoHistoryQuery.this.getContext(),
                            info, Toast.LENGTH_SHORT).show();
                    return false;

                }
                // This check runs only after the future-date check, so a range that is both in the
                // future and reversed shows only date_error1.
                if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
                    String info = getResources().getString(R.string.date_error);
                    Toast.makeText(WeituoHistoryQuery.this.getContext(),
                            info, Toast.LENGTH_SHORT).show();
                    return false;
                }

                FunctionManager mFM;
                mFM = MiddlewareProxy.getFunctionManager();
                int limitDay = 0;
                // The day limit comes from a string resource only when the config flag equals
                // 10000; otherwise 0 is passed to setLimitDays.
                if (mFM.getInt("history_query_is_limit", 0) == 10000) {
                    limitDay = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
                }
                // Called before checkQueryDate on every check, the same order queryHistoryWt uses.
                HexinUtils.setLimitDays(limitDay);

                int errorCode = HexinUtils.checkQueryDate("yyyyMMdd", startDate, endDate);
                // Error code 5 is the only result treated as passing; any other code becomes a
                // message in a prompt dialog and the check returns false.
                if (errorCode == 5) {
                    return true;

                } else {
                    String errorDescription = HexinUtils.getErrorDescription(getContext(), errorCode);
                    showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), errorDescription);
                    return false;
                }
            }

            @Override
            public void onDateChangeRefresh(String startDate, String endDate) {
                // The passed dates are ignored; requestRefresh rebuilds the request from the
                // picker's current begin and end times.
                requestRefresh();
            }
        });

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleS = new TitleStruct();
        // The refresh button runs the full checks in queryHistoryWt rather than requestRefresh, so
        // an invalid range shows a message instead of being sent.
        View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        view.setTag("hexintj_shuaxin");
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                queryHistoryWt();
            }
        });
        titleS.addRightView(view);
        // The title is set only when the focused UI controller is an HXPageNavi and the resource
        // string is non-empty.
        if (MiddlewareProxy.getUiManager().getCurFocusUIController() instanceof HXPageNavi) {
            String title = getResources().getString(R.string.history_deal_title);
            if (!TextUtils.isEmpty(title)) {
                titleS.setTitle(title);
            }
        }
        return titleS;
    }

    @Override
    public void request() {
        // Sends the current range without the date checks that queryHistoryWt performs.
        requestRefresh();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;

    }

    /**
     * 获取当前的date
     */
    private String getCurrentTime() {
        // Builds the current date through DateUtil.formatDate from the year, month and day fields;
        // queryHistoryWt parses the result as an int to compare with the picker strings.
        Calendar calendar = Calendar.getInstance();
        String currentData = DateUtil.formatDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return currentData;
    }

    @Override
    public void onRemove() {
        // Drops the registration that getInstanceId makes on each request.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Type 30 carries an IntPair whose start picks an action: 6812 opens frame 1722 through
        // EQGotoFrameAction and 6813 resends the current query; other starts do nothing. Type 5
        // carries a page key handled like the layout attribute.
        if (runtimeParam.getValueType() == 30) {
            int value1 = ((IntPair) runtimeParam.getValue()).getStart();
            if (value1 == 6812) {
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 1722);
                MiddlewareProxy.executorAction(gotoFrameAction);
            } else if (value1 == 6813) {
                requestRefresh();
            }
        } else if (runtimeParam.getValueType() == 5) {
            int key = (Integer) runtimeParam.getValue();
            handlePage(key);
        }
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
            // Both arrays are sized rows by ids.length, so 3 rows give two 3 by 10 arrays, and
            // both are replaced on every table reply.
            final int rowCount = stuffTableStruct.getRow();
            int column = ids.length;
            colors = new int[rowCount][column];
            values = new String[rowCount][column];
            for (int i = 0; i < column; i++) {
                if (i >= ids.length) {
                    break;
                }
                int id = ids[i];
                String[] data = stuffTableStruct.getData(id);
                int[] colorArray = stuffTableStruct.getDataColor(id);
                // A column is filled only when both its text and color arrays exist; each must
                // hold at least rowCount entries or the copy throws
                // ArrayIndexOutOfBoundsException.
                if (data != null && colorArray != null) {
                    for (int j = 0; j < rowCount; j++) {
                        values[j][i] = data[j];
                        colors[j][i] = colorArray[j];
                    }
                }
            }


            // View.post moves the sort and the adapter update onto the UI thread's message queue,
            // so the list is only touched there.
            post(new Runnable() {
                @Override
                public void run() {
                    // An empty reply shows the no-data message and leaves the adapter's earlier
                    // rows in place, since setData is not called.
                    if (rowCount != 0) {
                        if (isNeedSortByTime) {
                            // Sorting replaces values and colors with reordered arrays before they
                            // are handed to the adapter.
                            sortByDealTime();
                        }
                        simpleTableAdapter.setData(values, colors);
                        notifyDataChanged();
                    } else {
                        showEmptyView(getResources().getString(R.string.jt_nodata_lscj));
                    }
                }
            });
        }
        // A text reply hides the list and shows its content in the empty view.
        if (struct instanceof StuffTextStruct) {
            final String content = ((StuffTextStruct) struct).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showEmptyView(content);
                }
            });
        }
    }

    /**
     * Pairs one row's texts and colors so the sort moves them together.
     */
    public class SortRow {
        public String[] values;
        public int[] colors;
    }

    /**
     * 按成交日期时间进行排序
     */
    private void sortByDealTime() {
        SortRow[] original = new SortRow[values.length];
        for (int i = 0; i < values.length; i++) {
            SortRow row = new SortRow();
            row.values = values[i];
            row.colors = colors[i];
            original[i] = row;
        }

        // With the current ids, findIndex(2141) gives 1 and findIndex(2142) gives 9, so the sort
        // key is column 1 followed by column 9.
        int startIndex = findIndex(2141);
        int endIndex = findIndex(2142);
        sortByTime(original, startIndex, endIndex);

        // Rows are rebuilt from the sorted wrappers; the inner row arrays are reused, not copied.
        colors = new int[original.length][];
        values = new String[original.length][];
        for (int i = 0; i < original.length; i++) {
            values[i] = original[i].values;
            colors[i] = original[i].colors;
        }
    }

    /**
     * Linear search over ids; returns ids.length as a not-found marker, which sortByTime checks
     * before indexing.
     */
    private int findIndex(int targetId) {
        for (int columnIndex = 0; columnIndex < ids.length; columnIndex++) {
            if (targetId == ids[columnIndex]) {
                return columnIndex;
            }
        }
        return ids.length;
    }

    private void sortByTime(SortRow[] objects, final int startIndex, final int endIndex) {
        // If either column is absent (index equal to ids.length) the rows stay in received order.
        if (startIndex >= ids.length || endIndex >= ids.length) {
            return;
        }
        // Arrays.sort on objects is stable, so rows with equal keys keep their received order.
        Arrays.sort(objects, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                SortRow lrow = (SortRow) lhs;
                SortRow rrow = (SortRow) rhs;
                // The key joins the two column strings and compares them as text ignoring case, so
                // "09"+"X" sorts before "10"+"A" at the first character; a null cell joins as the
                // text "null".
                String lValue = lrow.values[startIndex] + lrow.values[endIndex];
                String rValue = rrow.values[startIndex] + rrow.values[endIndex];
                int result = lValue.compareToIgnoreCase(rValue);
                FunctionManager fm = MiddlewareProxy.getFunctionManager();
                // Order is ascending unless is_sort_cj_data equals 10000, which negates every
                // comparison to sort descending; the config is read again on each comparison.
                if (fm != null && fm.getInt("is_sort_cj_data") == 10000) {
                    result = -result;
                }
                return result;
            }
        });
    }

    // 数据有了现实更新列表
    private void notifyDataChanged() {
        // Hides the message and shows the list; showEmptyView does the reverse.
        mEmptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        simpleTableAdapter.notifyDataSetChanged();
    }

    private void showEmptyView(String emptyMessage) {
        listView.setVisibility(GONE);
        // A null message hides the list without changing or showing the empty view.
        if (emptyMessage != null) {
            mEmptyView.setText(emptyMessage);
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public void requestRefresh() {

        // Each request registers this view again through getInstanceId, which gives -1 when the
        // registry queue is full.
        MiddlewareProxy.request(
                2611,
                getReqPageId(),
                getInstanceId(),
                getRequestText());
    }

    /**
     * QueueFullException is only printed; the -1 default is then sent as the instance id.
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

    private int getReqPageId() {
        int reqPageId = 0;
        // Example: ishlt true with begin and end both equal to today gives 20508; the same range
        // with neither flag gives 1810; any other range gives 20509 or 1824.
        if (isGznhg || ishlt) {
            reqPageId = 20509;
        } else {
            reqPageId = 1824;
        }
        if (TextUtils.equals(today, mTimeSetview.getBeginTime()) && (TextUtils.equals(mTimeSetview.getBeginTime(),
                mTimeSetview.getEndTime()))) {
            if (isGznhg || ishlt) {
                reqPageId = 20508;
            } else {
                reqPageId = 1810;
            }
        }
        return reqPageId;
    }

    private String getRequestText() {
        // A today-only query sends either no controls or just the 2109 filter; the date controls
        // 36633 and 36634 and the reqctrl and rowcount lines are added only for other ranges.
        if (TextUtils.equals(today, mTimeSetview.getBeginTime())
                && TextUtils.equals(mTimeSetview.getBeginTime(), mTimeSetview.getEndTime())) {
            if (isGznhg) {
                return "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg";
            } else if (ishlt) {
                return "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=hlt";
            } else {
                return "";
            }
        }
        StringBuffer reqText = new StringBuffer();
        reqText.append("ctrlcount=3")
                .append("\r\nctrlid_0=36633")
                .append("\r\nctrlvalue_0=").append(mTimeSetview.getBeginTime())
                .append("\r\nctrlid_1=36634")
                .append("\r\nctrlvalue_1=")
                .append(mTimeSetview.getEndTime());
        // The 2109 filter is added only in the two flagged modes; isGznhg wins if both flags are
        // set.
        if (isGznhg || ishlt) {
            reqText.append("\r\nctrlid_2=2109")
                    .append("\r\nctrlvalue_2=").append(isGznhg ? "gznhg" : "hlt");
        }
        reqText.append("\r\nreqctrl=4223\r\nrowcount=400\r\n");
        return reqText.toString();
    }

    /**
     * Checks the range like dateCheck but against getCurrentTime rather than
     * DateUtil.getCurrentDateString, and sends the request only when checkQueryDate returns 5.
     */
    private void queryHistoryWt() {
        String beginTime = mTimeSetview.getBeginTime();
        String endTime = mTimeSetview.getEndTime();
        FunctionManager mFM;
        mFM = MiddlewareProxy.getFunctionManager();
        int limitDay = 0;
        if (mFM.getInt("history_query_is_limit", 0) == 10000) {
            limitDay = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
        }
        if (Integer.parseInt(endTime) > Integer.parseInt(getCurrentTime())
                || Integer.parseInt(beginTime) > Integer.parseInt(getCurrentTime())) {
            String info = getResources().getString(R.string.date_error1);
            Toast.makeText(WeituoHistoryQuery.this.getContext(),
                    info, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Integer.parseInt(beginTime) > Integer.parseInt(endTime)) {
            String info = getResources().getString(R.string.date_error);
            Toast.makeText(WeituoHistoryQuery.this.getContext(),
                    info, Toast.LENGTH_SHORT).show();
            return;
        }
        HexinUtils.setLimitDays(limitDay);
        int errorCode = HexinUtils.checkQueryDate("yyyyMMdd", beginTime, endTime);
        if (errorCode == 5) {
            requestRefresh();
        } else {
            String errorDescription = HexinUtils.getErrorDescription(getContext(), errorCode);
            showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), errorDescription);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the query button is handled here; the refresh title view has its own listener.
        if (v.getId() == R.id.btn_cx) {
            queryHistoryWt();
        }
    }

    /**
     * The null check covers calls made before initView; true only when both ends of the picker
     * equal today, and setTimeData calls it for every row drawn.
     */
    public boolean isRequestForToday() {
        if (mTimeSetview == null) {
            return false;
        }
        return TextUtils.equals(today, mTimeSetview.getEndTime())
                && TextUtils.equals(today, mTimeSetview.getBeginTime());

    }

    /**
     * Draws rows of values with view_result_table_history_item; it keeps references to the arrays
     * given in setData rather than copies.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;
        public int[][] mColors;
        public boolean isHideImg;

        public SimpleTableAdapter() {
            super();
        }

        public void setHideImg(boolean isHideImg) {
            this.isHideImg = isHideImg;
        }

        /**
         * Null, length-mismatched or empty input is ignored, so the previous rows stay shown until
         * a non-empty table arrives.
         */
        public void setData(String[][] values, int[][] colors) {
            if (values == null || colors == null
                    || values.length != colors.length) {
                return;
            }
            if (values.length > 0) {
                mValues = values;
                mColors = colors;
            }
        }

        @Override
        public int getCount() {
            // The count follows mValues only; getView reads mColors at the same position, relying
            // on the equal-length check in setData.
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int position) {
            if (mValues == null || mValues.length == 0) {
                return 0;
            }
            return mValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent; a recycled convertView is reused, and every
                // field is set again below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_history_item, null);

            }
            int defultColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            ImageView buysaleImageView = (ImageView) convertView.findViewById(R.id.buysale_image);
            // Icon choice: hidden in gznhg mode; otherwise the buy or sell character in the column
            // 6 operation text picks the icon, and only when neither matches is the column 6 color
            // compared with two fixed values, leaving no icon if none match.
            if (isHideImg) {
                buysaleImageView.setVisibility(View.INVISIBLE);
            } else if (mValues[position][6].contains("买")) {
                buysaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (mValues[position][6].contains("卖")) {
                buysaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else {
                // This reads mColors, which always holds the same rows as mValues.
                if (mColors[position][6] == -65536) {
                    buysaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
                } else if (mColors[position][6] == -16711681) {
                    buysaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
                } else {
                    buysaleImageView.setImageBitmap(null);
                }
            }
            TextView result0TextView = (TextView) convertView.findViewById(R.id.result0);
            setData(result0TextView, mValues[position][0], mColors[position][0]);
            TextView result1TextView = (TextView) convertView.findViewById(R.id.result1);

            setData(result1TextView, mValues[position][1],
                    mColors[position][1]);
            // The date-time from column 9 goes to a view from com.weldera.R; setTimeData may write
            // it into result1 instead when that cell is blank.
            setTimeData((TextView) convertView.findViewById(com.weldera.R.id.result),
                    mValues[position][9],
                    mColors[position][9], result1TextView);
            setData((TextView) convertView.findViewById(R.id.result2),
                    mValues[position][2],
                    mColors[position][2]);
            setData((TextView) convertView.findViewById(R.id.result3),
                    mValues[position][3], mColors[position][3]);
            setData((TextView) convertView.findViewById(R.id.result4),
                    mValues[position][4], mColors[position][4]);
            setData((TextView) convertView.findViewById(R.id.result5), mValues[position][5], mColors[position][5]);
            setData((TextView) convertView.findViewById(R.id.result6),
                    mValues[position][6],
                    mColors[position][6]);
            setData((TextView) convertView.findViewById(R.id.result7),
                    mValues[position][7], mColors[position][7]);

            // The content description is the list_description format filled with the row position.
            convertView.setContentDescription(String.format(getContext().getString(R.string.list_description),
                    position));
            return convertView;
        }


        private void setData(TextView tv, String value, int color) {
            if (tv != null) {
                tv.setText(value);
                // Raw server colors are mapped through HexinUtils.getTransformedColor before use.
                tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            }

        }

        private void setTimeData(TextView tv, String value, int color,
                                 TextView currentRowFirevalueTV) {
            if (tv == null) {
                return;
            }
            // Hidden first so a recycled row never keeps a date-time shown for an earlier
            // position.
            tv.setVisibility(View.GONE);
            if (isNeedShowTime || isRequestForToday()) {
                // When the deal-time cell is blank, the date-time value and its color fill that
                // cell and the separate view stays hidden; otherwise both are shown.
                if (TextUtils.isEmpty(currentRowFirevalueTV.getText().toString().trim())) {
                    setData(currentRowFirevalueTV, value, color);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    setData(tv, value, color);
                }
            }
        }

    }

    public void showDialog(final String title, final String errorDescription) {
        // Posted so the dialog is built and shown from the view's UI thread queue, whatever thread
        // calls this.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog tipDialog = DialogFactory.createPromptDialog(getContext(),
                        title, errorDescription,
                        getResources().getString(R.string.button_ok));
                tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every dismissal, whether through the OK button or otherwise, logs 2611
                        // with DIALOGID_0.
                        CbasTracker.logTechEvent(2611, DIALOGID_0);
                    }
                });
                tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        });
    }


}
