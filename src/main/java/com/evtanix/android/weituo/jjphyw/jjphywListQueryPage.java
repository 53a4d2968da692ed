/*
 * Lists order or trade records as a paged table, either for today or for a date range.
 * parseRuntimeParam maps the incoming frame id to a pair of page ids, a title and the time-picker
 * visibility. The request methods build control strings for a window of rows from the list's
 * visible range and send them through MiddlewareProxy under FRAME_ID_CJ. isDay picks the page: the
 * today page id (pageIdDr) or the history page id (pageIdLs). startRow, rowcount and isMmfw are
 * shared state that every request builder reads.
 */
package com.evtanix.android.weituo.jjphyw;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 委托、成交查询界面
 *
 */
public class jjphywListQueryPage extends WeiTuoQueryComponentBaseDate {
    /**
     * Page id used for today's query; set per frame id in parseRuntimeParam and also copied into
     * PAGE_ID there.
     */
    public int pageIdDr;
    /**
     * Page id used for date-range queries; frame 4000 sets it to -1 and frame 4001 sets pageIdDr
     * to -1 instead.
     */
    public int pageIdLs;
    /**
     * Format template whose two %s slots take startRow and rowcount in that order;
     * REQUEST_STRING_2 may be appended for a third control.
     */
    public String REQUEST_STRING = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    public static final int FRAME_ID_CJ = 3130;
    public static final int PAGE_ID_DRWT = 21976;
    public static final int PAGE_ID_LSWT = 21977;
    public static final int PAGE_ID_DRCJ = 21978;
    public static final int PAGE_ID_LSCJ = 21979;
    public static final int PAGE_ID_TPCX = 22314;//上海投票查询
    /**
     * 当前日期
     */
    public Boolean isDay = false;
    /**
     * Not read or written by any method shown here.
     */
    public StringBuffer sb = null;

    /**
     * 空闲 刷新的时候，之前应开始listview的位置
     */
    public int startRow = 0;
    /**
     * Number of rows asked for; reset to 20 by initRequestParam and recomputed from the visible
     * range in getRequestText.
     */
    public int rowcount = 20;
    /**
     * Set only for frames 4000, 4001 and 3894; while null, getTitleStruct returns null.
     */
    public String strTitle;

    public jjphywListQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public jjphywListQueryPage(Context context) {
        super(context);
    }

    /**
     * Reads the date-limit switch, then sets the picker to a zero-day range so that isDay starts
     * true when both ends fall on today.
     */
    private void init() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager.getInt("jjphyw_query_is_limit", 0) == 10000) {
            isLimitDate = true;
            try {
                // Any parse failure of the resource, including a non-numeric string, falls back to
                // 30 days.
                this.limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
        }

        wtTimeSetView.setQueryTime(0);
        String beginTime = wtTimeSetView.getBeginTime();
        String endTime = wtTimeSetView.getEndTime();
        if (isToday(beginTime) && isToday(endTime)) {
            //当日的
            isDay = true;
        }
    }

    /**
     * Builds the paging request from the current scroll window; for example, first visible 30 and
     * last visible 40 give startRow 28 and rowcount max(40-30+28, 20) = 38.
     */
    private String getRequestText() {
        if (this.model != null && this.model.rows > 0) {
            int listviewLastDateCount = listview.getFirstVisiblePosition();
            int listviewFirstDateCount = listview.getLastVisiblePosition();
            // Starts two rows above the first visible row and is clamped at 0, so first visible 1
            // gives 0.
            startRow = Math.max(listviewLastDateCount - 2, 0);//listview第一条数据的位置，注意这是距离整张表最开始数据的位置
            rowcount = Math.max(listviewFirstDateCount - listviewLastDateCount + 28, 20);
        }
        MarketListState marketListState = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
        // A saved scroll start other than -1 overrides the computed start, so a restored list asks
        // for the rows it last showed.
        if (marketListState != null) {
            int savedStart = marketListState.scrollStartRow;
            if (savedStart != -1) {
                startRow = savedStart;
            }
        }
        if (isDay) {
            String requestStr = String.format(REQUEST_STRING, Integer.valueOf(startRow), Integer.valueOf(rowcount));
            if ("mmfw".equals(isMmfw)) {
                requestStr += REQUEST_STRING_2 + isMmfw;
            }
            return requestStr;
        } else {
            // The history branch reuses the startRow and rowcount worked out above through
            // getRequestDateInterval.
            String beginTime = wtTimeSetView.getBeginTime();
            String endTime = wtTimeSetView.getEndTime();
            String requestStr = getRequestDateInterval(beginTime, endTime);
            return requestStr;
        }
    }

    /**
     * Resets paging to the first 20 rows before a new date-range query.
     */
    private void initRequestParam() {
        startRow = 0;
        rowcount = 20;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            int frameId = 0;
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) param.getValue();
                frameId = item.frameId;
            } else if (param.getValue() instanceof Integer) {
                frameId = (Integer) param.getValue();
            } else if (param.getValue() instanceof String) {
                frameId = Integer.parseInt(param.getValue().toString());
            }
            // Cleared on each call so a value of "mmfw" left from an earlier frame does not add
            // the third control to later requests.
            isMmfw = "";
            if (frameId == 3455) {
                pageIdDr = 21978;
                pageIdLs = 21979;
            } else if (frameId == 3456) {
                pageIdDr = 21976;
                pageIdLs = 21977;
            } else if (frameId == 4000) {
                pageIdDr = 21976;
                pageIdLs = -1;
                hideTimePicker();
                strTitle = "当日委托";
                isDrwt = true;
            } else if (frameId == 4001) {
                pageIdDr = -1;
                pageIdLs = 21977;
                isDay = false;
                wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
                strTitle = "历史委托";
                isLswt = true;
            } else if (frameId == 3840) {
                pageIdDr = getResources().getInteger(R.integer.page_weituo_shvote_vote_query);
                pageIdLs = getResources().getInteger(R.integer.page_weituo_shvote_vote_query_history);
                // Posted, so the config check and any hiding run on the view's message queue after
                // this call returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        showTimePicker();
                    }
                });
            } else if (frameId == 3894) {
                pageIdDr = getResources().getInteger(R.integer.page_weituo_shvote_mmfw_query);
                pageIdLs = getResources().getInteger(R.integer.page_weituo_shvote_mmfw_query);
                isMmfw = "mmfw";
                strTitle = getResources().getString(R.string.shvote_fwmm_query_title);
                // On the main thread the visibility change runs at once; on any other thread it is
                // posted to the view.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    showTimePickForMmfw();
                } else {

                    post(new Runnable() {
                        @Override
                        public void run() {
                            showTimePickForMmfw();
                        }
                    });
                }
            }
            FRAME_ID = FRAME_ID_CJ;
            PAGE_ID = pageIdDr;

        }
    }

    private void showTimePickForMmfw() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }
        int dateFlag = functionManager.getInt("shvote_mmfw_search_support_timepicker", 0);
        // The time picker and the query button are shown only when the flag equals 10000; any
        // other value hides both.
        if (dateFlag == 10000) {//10000 支持查询 配置是否支持时间查询
            wtTimeSetView.setVisibility(View.VISIBLE);
            btnCx.setVisibility(View.VISIBLE);
        } else {
            wtTimeSetView.setVisibility(View.GONE);
            btnCx.setVisibility(View.GONE);
        }
    }

    private void showTimePicker() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }
        int dateFlag = functionManager.getInt("shvote_search_support_timepicker", 0);
        // Only a value of exactly 10000 keeps the picker; a missing key falls back to the default
        // 0 and hides it.
        if (dateFlag != 10000) {//10000 支持查询 配置是否支持时间查询
            hideTimePicker();
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int listviewLastDateCount = listview.getFirstVisiblePosition();
        int listviewFirstDateCount = listview.getLastVisiblePosition();
        if (listviewLastDateCount >= model.scrollPos) {
            if (listviewFirstDateCount < model.scrollPos + model.rows || model.rows <= 0)
                return;
        }
        if (isDay) {
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdDr, getInstanceId(), getRequestText());
        } else {
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdLs, getInstanceId(), getRequestText());
        }
    }

    @Override
    public String getNoDataTipStr() {
        return this.getResources().getString(R.string.no_data_return);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // When this config flag equals 10000, refreshing data while scrolling is turned off.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null && functionManager.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            isRefreshData = false;
        }
        // Runs after super.onFinishInflate, because init reads wtTimeSetView.
        init();
    }

    /**
     * Builds a Reqctrl parameter set holding the paging window, the date range and, for the mmfw
     * query, the extra 36625 value.
     */
    @Override
    public String getRequestDateInterval(String beginTime, String endTime) {
        // 开始日期
        String query_beginTime = beginTime;
        // 结束日期
        String query_endTime = endTime;
        RequestParams param = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
        param.put(36694, String.valueOf(startRow));
        param.put(36695, String.valueOf(rowcount));
        param.put(36633, query_beginTime);
        param.put(36634, query_endTime);
        if ("mmfw".equals(isMmfw)) {
            param.put(36625, isMmfw);
        }
        return param.parseString();
    }

    @Override
    public TitleStruct getTitleStruct() {
        if (strTitle == null) {
            return null;
        }
        TitleStruct mTitleStruct = new TitleStruct();
        mTitleStruct.setTitle(strTitle);
        mTitleStruct.setBackVisible(true);
        mTitleStruct.setTitleVisible(true);
        return mTitleStruct;
    }

    @Override
    public void middlewareRequest(String beginTime, String endTime) {
        if (isToday(beginTime) && isToday(endTime)) {
            isDay = true;
            String requestText = String.format(REQUEST_STRING, Integer.valueOf(0), Integer.valueOf(40));
            if ("mmfw".equals(isMmfw)) {
                requestText += REQUEST_STRING_2 + isMmfw;
            }
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdDr, getInstanceId(), requestText);
        } else {
            isDay = false;
            initRequestParam();
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdLs, getInstanceId(), getRequestDateInterval(beginTime, endTime));
        }
    }

    public void showDialog(final String title, final String content) {
        // Posted so the dialog can be created from any thread; the OK button only dismisses it.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog tipDialog = DialogFactory.createPromptDialog(jjphywListQueryPage.this.getContext(), title, content, getResources().getString(R.string.button_ok));
                View submitButton = tipDialog.findViewById(R.id.ok_btn);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            }
        });
    }

    /**
     * Holds "mmfw" only after frame 3894; the request builders compare it with that literal.
     */
    public String isMmfw = "";

    /**
     * Third control pair appended after REQUEST_STRING's two pairs; its value is the isMmfw text.
     */
    public String REQUEST_STRING_2 = "\nctrlid_2=36625\nctrlvalue_2=";
}
