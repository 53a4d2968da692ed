/*
 * A table page that queries records over a date range chosen in a time-picker widget. The
 * constructor reads styled attributes for the picker style, the frame and page ids, and an
 * optional day limit. initLayout inflates the matching layout and registers a date listener that
 * checks the range and sends the request. The query button and request() go through
 * RequestFromMiddlewareProxy, which applies the same checks and also rejects a today-only range
 * when isLswt is set. Each request carries the reqctrl value, the start and end dates, and
 * anything a subclass adds in getRequestParam. refreshTableItems asks for a new row window when
 * the list scrolls outside the rows already loaded.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle2;
import com.evtanix.android.weituo.view.WTTimeSetViewStyle3;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 时间选择界面 当日委托
 */
public class WeiTuoQueryComponentBaseDate extends WeiTuoColumnDragableTable implements DataReceiver, View.OnClickListener {

    public WTTimeSetView wtTimeSetView;// 时间选择控件
    public Button btnCx;// 查询按钮
    /**
     * Control ids for the begin and end dates; getRequestDateInterval puts the picker's yyyyMMdd
     * strings under these keys.
     */
    public static final int REQUEST_START_DATE_KEY = 0x8f19;
    public static final int REQUEST_END_DATE_KEY = 0x8f1a;
    public static final int REQUEST_START_ROW = 0x8f56;// 36694 请求开始行
    public static final int REQUEST_ROW_COUNT = 0x8f57;// 36695 请求行数
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int TIME_SET_STYLE1 = 0;
    public static final int TIME_SET_STYLE2 = 1;
    public static final int TIME_SET_STYLE3 = 2;

    /**
     * Default frame id, replaced by styled attribute 3 when that attribute is present (not -1).
     */
    public int FRAME_ID = 2604;
    /**
     * A value of 0 makes request() send nothing; onRemove resets it to 0.
     */
    public int PAGE_ID = 0;
    /**
     * Value of the Reqctrl parameter that starts every date-range request string.
     */
    public String REQUEST_CTRL_VALUE = "2032";
    public boolean needCheckLoginState = true;// 请求数据时 是否需要检查登陆状态 如果没登陆，请求时跳转到登陆页面
    public boolean isLimitDate = false;// 查询日期是否有限制
    public boolean isDrwt = false;// 当日委托 对应查询名称

    /**
     * When true, the query button refuses a range whose begin and end dates are both today.
     */
    public boolean isLswt = false;
    /**
     * Read only when isLimitDate is true.
     */
    public int limitDays = 30;// 限定查询天数
    public int timeSetStlye = TIME_SET_STYLE1;// 默认1
    /**
     * Taken from styled attribute 1 (default 6); no other code in this class reads it.
     */
    public int querytime = 6;//查询时间

    public WeiTuoQueryComponentBaseDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeiTuoQueryComponentBaseDate(Context context) {
        this(context, null);
        init(context, null);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The attributes below are read by index into the WeiTuoQueryComponentBaseDate styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeiTuoQueryComponentBaseDate);

        timeSetStlye = typedArray.getInteger(2, TIME_SET_STYLE1);
        // Attribute 0 is the day limit; -1 means the attribute is absent and no limit applies.
        int num = typedArray.getInteger(0, -1);
        int frameId = typedArray.getInteger(3, -1);
        if (frameId != -1) {
            FRAME_ID = frameId;
        }
        int pageId = typedArray.getInteger(4, 0);
        if(pageId != 0){
            PAGE_ID = pageId;
        }
        querytime = typedArray.getInteger(1, 6);
        typedArray.recycle();
        // For example, attribute 0 = 90 gives isLimitDate true and limitDays 90. If the attribute
        // is absent, limitDays keeps its default of 30 but is never checked.
        if (num > -1) {
            isLimitDate = true;
            limitDays = num;
        } else {
            isLimitDate = false;
        }

    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Header sorting is turned off each time the data collect is built.
        setHeaderSortAble(false);// 关闭不应排序的栏目排序功能
        return new ColumnDragableTable.BaseDataCollect(-1, PAGE_ID, FRAME_ID, mPageType, null, null, null);
    }

    /**
     * 获取table的footer
     */
    @Override
    public View getFooterView() {
        return null;
    };

    @Override
    public void initLayout() {
        super.initLayout();
        // Each layout must contain R.id.timeset and R.id.btn_cx. A style value other than 0, 1 or
        // 2 inflates nothing here and leaves wtTimeSetView unset.
        if (timeSetStlye == TIME_SET_STYLE1) {
            inflater.inflate(R.layout.view_weituo_query_bases_date_style1, this);
            wtTimeSetView = (WTTimeSetView) findViewById(R.id.timeset);
        } else if (timeSetStlye == TIME_SET_STYLE2) {
            inflater.inflate(R.layout.view_weituo_query_bases_date_style2, this);
            wtTimeSetView = (WTTimeSetViewStyle2) findViewById(R.id.timeset);
        } else if (timeSetStlye == TIME_SET_STYLE3) {
            inflater.inflate(R.layout.view_weituo_query_bases_date_style3, this);
            wtTimeSetView = (WTTimeSetViewStyle3) findViewById(R.id.timeset);
        }
        btnCx = (Button) findViewById(R.id.btn_cx);
        btnCx.setOnClickListener(this);
        // Only the style-3 picker is linked to the query button.
        if (wtTimeSetView instanceof WTTimeSetViewStyle3) {
            ((WTTimeSetViewStyle3) wtTimeSetView).bindQuery(btnCx);//style3 的editText获取焦点后，判断输入的时间情况，并更改为查询按钮的状态
        }
        wtTimeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean dateCheck(String startDate, String endDate) {
            	// Reads the picker's current values, not the startDate and endDate arguments.
            	String beginTimes = wtTimeSetView.getBeginTime();
            	String endTimes = wtTimeSetView.getEndTime();
                // Dates are eight-digit yyyyMMdd strings, so integer order matches calendar order.
                // Both ends must be on or before today.
                if (Integer.parseInt(endTimes) <= Integer.parseInt(DateUtil.getCurrentDate())
                              && Integer.parseInt(beginTimes) <= Integer.parseInt(DateUtil.getCurrentDate())) {
                    if (Integer.parseInt(beginTimes) > Integer.parseInt(endTimes)) {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.date_error), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    } else if (isLimitDate) {
                        // The whole-day gap is the millisecond difference divided by 86,400,000
                        // and truncated. A 31-day span fails a 30-day limit; exactly 30 days
                        // passes.
                        int numDay = (int) ((DateUtil.parseToMillis(endTimes, "yyyyMMdd") - DateUtil
                                .parseToMillis(beginTimes, "yyyyMMdd")) / (1000 * 60 * 60 * 24));
                        if (numDay > limitDays) {
                            Toast.makeText(getContext(),
                                    "查询日期不得超过" + limitDays + "天", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else {
                    Toast.makeText(getContext(),
                            getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
                return true;
            }

            @Override
            public void onDateChangeRefresh(String startDate, String endDate) {
                // Sends the query using the dates passed to the callback.
                middlewareRequest(startDate, endDate);
            }
        });
    }

    public void middlewareRequest(String beginTimes, String endTimes) {
        // Builds the request string first, then sends it under this page's frame, page and
        // instance ids.
        String requestStr = getRequestDateInterval(beginTimes, endTimes);
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
    }

    public String getRequestDateInterval(String startTime, String endTime) {
        RequestParams requestNode = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
        requestNode.put(REQUEST_START_DATE_KEY, startTime);
        requestNode.put(REQUEST_END_DATE_KEY, endTime);
        // Lets a subclass add its own parameters before the node is serialized. The base version
        // adds nothing.
        this.getRequestParam(requestNode);
        return requestNode.parseString();
    }

    public void getRequestParam(RequestParams requestParams) {

    }

    @Override
    public void onClick(View v) {
        // Only the query button triggers a request; clicks from other views are ignored.
        if (v.getId() == R.id.btn_cx) {//如果btnCx不是在layout中添加的，是在java中直接new出来的，onClick就不要写在一个方法里
            RequestFromMiddlewareProxy();
        }
    }

    /**
     * Checks run in this order: a future date, a reversed range, a today-only history query, then
     * the day limit. Only a range that passes every check is sent. "Today" here comes from
     * getCurrentTime, not from DateUtil.getCurrentDate.
     */
    private void RequestFromMiddlewareProxy() {
        String beginTimes = wtTimeSetView.getBeginTime();
        String endTimes = wtTimeSetView.getEndTime();
        if (Integer.parseInt(endTimes) <= Integer.parseInt(getCurrentTime())
                      && Integer.parseInt(beginTimes) <= Integer.parseInt(getCurrentTime())) {
            if (Integer.parseInt(beginTimes) > Integer.parseInt(endTimes)) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
            } else if (isLswt && isToday(beginTimes) && isToday(endTimes)) {
                Toast.makeText(getContext(), "历史查询不能查询当日数据", Toast.LENGTH_SHORT).show();
            } else if (isLimitDate) {// 查询天数限制
                // 86,400,000 milliseconds in a day; this product fits in an int.
                long daymillon = 1000 * 60 * 60 * 24;

                int numDay = (int) ((DateUtil.parseToMillis(endTimes, "yyyyMMdd") - DateUtil
                        .parseToMillis(beginTimes, "yyyyMMdd")) / daymillon);
                if (numDay > limitDays) {
                    Toast.makeText(getContext(), "查询日期不得超过" + limitDays + "天", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    middlewareRequest(beginTimes, endTimes);
                }
            } else {
                middlewareRequest(beginTimes, endTimes);
            }

        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.date_error1),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 隐藏时间选择控件和查询按钮（当日查询不需要选择时间）
     */
    public void hideTimePicker() {
        // Null checks let this run before initLayout has created the views.
        if (wtTimeSetView != null) {
            wtTimeSetView.setVisibility(View.GONE);
        }
        if (btnCx != null) {
            btnCx.setVisibility(View.GONE);
        }
    }

    public boolean isToday(String time) {
        // An exact string match against the current date string, so both values must use the same
        // format.
        return time.equals(DateUtil.getCurrentDate());
    }
    
    /**
     * Passes Calendar's zero-based month unchanged to DateUtil.formatDate.
     */
    private String getCurrentTime() {
    	Calendar calendar = Calendar.getInstance();
    	int curentYear = calendar.get(Calendar.YEAR);
    	int curentMonth = calendar.get(Calendar.MONTH);
    	int curentDay = calendar.get(Calendar.DAY_OF_MONTH);
    	return DateUtil.formatDate(curentYear, curentMonth, curentDay);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Reapplies the themed background on every return to the foreground, so the button follows
        // the current theme.
        btnCx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_query_bg));
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After removal, request() sends nothing until PAGE_ID is set again.
        PAGE_ID = 0;
        if (wtTimeSetView != null) {
            wtTimeSetView.destroy();
        }
    }

    @Override
    public void request() {
        // 没有登录 进入登录页面
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState() && needCheckLoginState) {
            gotoWeituoLoginFirst();
        } else if(PAGE_ID != 0){
            RequestFromMiddlewareProxy();
        }
    }

    /**
     * Skips both the login check and the PAGE_ID check, but still validates the dates.
     */
    public void requestRefresh() {
        RequestFromMiddlewareProxy();
    }

    @Override
    public String getExtrRequestStr(boolean isRefresh) {
        return null;
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position,
            long id, EQBasicStockInfo info) {
    }

    /**
     * 刷新table中的数据
     */
    @Override
    public void refreshTableItems() {
        // Nothing to compare until both the list and the model exist.
        if (getListView() == null || getModel() == null)
            return;
        int firstVisibleIndex = getListView().getFirstVisiblePosition();
        int lastVisibleIndex = getListView().getLastVisiblePosition();

        int startOffset = getModel().getScrollPos();
        // Refetches when the first visible row is above the loaded window, or when the last
        // visible row is past the window end while the model has rows and that row is still inside
        // the total size.
        if (firstVisibleIndex < startOffset
                || (lastVisibleIndex >= startOffset + getModel().getRows() && (getModel().getRows() > 0 && lastVisibleIndex < getModel()
                        .getTotalSize()))) {
            // 在显示区域之上或之下，滚动出current page之后需要重新请求一下
            startOffset = Math.max(firstVisibleIndex - 14, 0);
            int rows = Math.max(lastVisibleIndex - firstVisibleIndex + 28,
                    20);
            // Sends only the row window, without the date parameters.
            RequestParams ert = RequestParamFactory.createBatch(new int[] {
                    REQUEST_START_ROW, REQUEST_ROW_COUNT
            }, new String[] {
                    String.valueOf(startOffset), String.valueOf(rows)
            });

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), ert.parseString());
        }
    }

}
