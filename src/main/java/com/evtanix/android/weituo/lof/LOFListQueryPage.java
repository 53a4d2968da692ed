/*
 * Queries LOF order and trade lists through the middleware under frame 3130, sending either a
 * today page or a history page depending on whether both ends of the selected date range are
 * today. parseRuntimeParam turns the incoming menu id into a pair of page ids and a title.
 * onFinishInflate sets the default query time and reads the history-order config flag.
 * middlewareRequest sends the first query, and refreshTableItems asks again for a row window as
 * the list scrolls. startRow and rowcount are shared by both request builders and are reset before
 * each new history query.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.component.DialogFactory;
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
 * LOF
 * 当日委托，历史委托，当日成交，历史成交.
 * PageId
 * 当日委托-22221
 * 历史委托-22232
 * 当日成交-22225
 * 历史成交-22243
 */
public class LOFListQueryPage extends WeiTuoQueryComponentBaseDate {
    /**
     * framId.
     */
    public static final int FRAME_ID_CJ = 3130;

    /**
     * 当日委托.
     */
    public static final int PAGE_ID_DRWT = 22221;
    /**
     * 历史委托.
     */
    public static final int PAGE_ID_LSWT = 22232;
    /**
     * 当日成交.
     */
    public static final int PAGE_ID_DRCJ = 22225;
    /**
     * 历史成交.
     */
    public static final int PAGE_ID_LSCJ = 22243;

    /**
     * Two control pairs: 36694 carries the start row and 36695 the row count, so format(0, 20)
     * asks for the first 20 rows; getRequestDateInterval reuses the same ids.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public String mTitle;//标题

    public int pageIdLs;

    public int pageIdDr;

    public int lsWtType;

    public String titleStr;//标题

    public LOFListQueryPage(Context context) {
        super(context);
    }

    public LOFListQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only for menu id 3627; together with lsWtType 10000 it refuses queries whose range is
     * only today.
     */
    public boolean mLsWt;//是否是历史委托 历史委托查询有限制多条件查询.

    public Boolean isDay = false;  // 查询日期在当日还是以前的标志

    public StringBuffer sb = null;

    private void init() {
        wtTimeSetView.setQueryTime(0);//设置查询选择框默认时间
        if (isToday(wtTimeSetView.getBeginTime()) && isToday(wtTimeSetView.getEndTime())) {
            isDay = true;
        }
        // Function config key with default 0; the value 10000 blocks today-only history-order
        // queries and sets that page's default range to 7 in parseRuntimeParam.
        lsWtType = MiddlewareProxy.getFunctionManager().getInt("lof_lswt_cxdr", 0);
    }

    @Override
    public void middlewareRequest(String begin, String end) {
        if (isToday(begin) && isToday(end)) {
            // Shows a toast and sends nothing, so the previous list stays on screen.
            if (mLsWt && lsWtType == 10000) {
                Toast.makeText(getContext(), getResources().getString(R.string.lswt_cx_lsdata), Toast.LENGTH_SHORT).show();
                return;
            }
            isDay = true;
            // Always asks for rows 0 to 20, whatever startRow currently holds.
            String requestText = String.format(REQUEST_STRING, 0, 20);
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdDr, getInstanceId(), requestText);
        } else {
            isDay = false;
            // Resets the window left by refreshTableItems so a new history query starts at row 0.
            initRequestParam();
            MiddlewareProxy.request(FRAME_ID_CJ, pageIdLs, getInstanceId(), getRequestDateInterval(begin, end));
        }
    }

    /**
     * 有限制的多条件查询 要重新请求时需将startRow rowcount 重新调整.
     */
    private void initRequestParam() {
        startRow = 0;
        rowcount = 20;
    }

    public int startRow = 0, rowcount = 20;

    /**
     * isDay comes from the last middlewareRequest, so a refresh repeats the same kind of query
     * with the current row window.
     */
    private String getRequestText() {
        return isDay ? String.format(REQUEST_STRING, startRow, rowcount)
                : getRequestDateInterval(wtTimeSetView.getBeginTime(),
                wtTimeSetView.getEndTime());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (null == param) {
            return;
        }
        // If the value is neither type, id stays 0, no case matches, and the page ids keep their
        // earlier values; a non-numeric string makes parseInt throw NumberFormatException.
        int id = 0;
        if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            id = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
        }
        if (param.getValue() instanceof String) {
            id = Integer.parseInt(param.getValue().toString());
        }

        switch (id) {
            // Today-only views hide the date picker and query button, since their range is fixed.
            case 3635://当日委托
                pageIdDr = PAGE_ID_DRWT;
                pageIdLs = PAGE_ID_LSWT;
                wtTimeSetView.setVisibility(GONE);
                btnCx.setVisibility(GONE);
                break;
            case 3627://历史委托
                mLsWt = true;
                pageIdDr = PAGE_ID_DRWT;
                pageIdLs = PAGE_ID_LSWT;
                titleStr = getResources().getString(R.string.lof_history_wt_title);
                if (lsWtType == 10000) {
                    wtTimeSetView.setQueryTime(7);
                } else {
                    wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));//设置查询选择框默认时间
                }
                break;
            case 3634://历史成交
                pageIdDr = PAGE_ID_DRCJ;
                pageIdLs = PAGE_ID_LSCJ;
                titleStr = getResources().getString(R.string.lof_history_cj_title);
                wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));//设置查询选择框默认时间
                break;
            case 3626://当日成交
                pageIdDr = PAGE_ID_DRCJ;
                pageIdLs = PAGE_ID_LSCJ;
                titleStr = getResources().getString(R.string.lof_today_cj_title);
                wtTimeSetView.setVisibility(GONE);
                btnCx.setVisibility(GONE);
                break;
        }
        // Set even when no case matched, in which case PAGE_ID takes whatever pageIdDr already
        // held.
        FRAME_ID = FRAME_ID_CJ;//3130
        PAGE_ID = pageIdDr;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(titleStr);
        return titleStruct;
    }

    @Override
    public String getRequestDateInterval(String startDate, String endDate) {
        // The history request carries the row window plus the begin and end dates under ids 36633
        // and 36634.
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
        requestParams.put(36694, String.valueOf(startRow));
        requestParams.put(36695, String.valueOf(rowcount));
        requestParams.put(36633, startDate);
        requestParams.put(36634, endDate);
        return requestParams.parseString();
    }

    /**
     * 弹出提示框
     *
     * @param strMessage
     */
    public void showRetMsgDialog(String strMessage) {
        // The title comes from another module's resources and the button label is fixed.
        String strTitle = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String button = "确定";
        DialogFactory.createMessageDialog(getContext(), strTitle, strMessage, button).show();
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        // Example: if the first visible row is 10 and the last is 17, startRow is 8 and rowcount
        // is max(7+28, 20) = 35. If they are 0 and 5, startRow is 0 and rowcount is 33.
        if (model.rows > 0) {
            int curFirstVisableItem = listview.getFirstVisiblePosition();
            int curLastVisableItem = listview.getLastVisiblePosition();
            startRow = Math.max((curFirstVisableItem - 2), 0);
            rowcount = Math.max((curLastVisableItem - curFirstVisableItem)
                    + 28, 20);
        }
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = application.getMarketListState();
        if (marketListState != null) {
            int marketListStateRow = marketListState.row;
            // A stored market-list row other than -1 replaces the startRow computed from the
            // visible rows.
            if (marketListStateRow != -1) {
                startRow = marketListStateRow;
            }
        }
        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();
        // Requests only when the visible rows leave the loaded window [scrollPos, scrollPos+rows).
        // For example, with scrollPos 20 and rows 35, a last visible row of 55 triggers a request.
        if (firstPosition < model.scrollPos || (lastPosition >= model.scrollPos + model.rows && model.rows > 0)) {
            if (isDay) {
                MiddlewareProxy.request(FRAME_ID_CJ, pageIdDr, getInstanceId(), getRequestText());
            } else {
                MiddlewareProxy.request(FRAME_ID_CJ, pageIdLs, getInstanceId(), getRequestText());
            }
        }
    }

    /**
     * 功能描述:获取无数据的提示文字
     */
    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }
}
