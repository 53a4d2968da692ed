/*
 * Shows a scrolling query list that loads rows in windows from the middleware and opens a
 * follow-up page when a loaded row is tapped. parseRuntimeParam stores the type string that
 * onItemClick later uses to pick a destination. refreshTableItems compares the visible range with
 * the loaded window and, when they differ, sends a request built by getRequestText1 for the frame
 * and page ids set in onFinishInflate.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.EventDispatcher;
import unnamed.MarketListState;
import unnamed.RuntimeParam;

public class LOFJJXX extends WeiTuoQueryComponentBase {

    public static final int FRAME_ID = 3128;
    public static final int PAGE_ID = 22226;

    public static final int UPDATE_TABLE_DATA = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;

    public String type = null;

    public LOFJJXX(Context context) {
        this(context, null);
    }

    public LOFJJXX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Copies this page's frame and page ids into the inherited fields once inflation is done.
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Refresh on scroll is turned off only when the configured value is exactly 10000; a
        // missing function manager keeps the inherited setting.
        if (functionManager != null
                && functionManager.getInt("list_refreshdata_when_scroll", 0)
                == 10000) {
            isRefreshData = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Only positions inside the loaded window count. With scrollPos 40 and rows 30, positions
        // 40 to 69 are accepted, and i = 45 maps to model row 5.
        if (this.model != null && i >= this.model.scrollPos && i < this.model.scrollPos + this.model.rows) {
            int itemIndex = i;
            int scrollPos = this.model.getScrollPos();
            if (scrollPos > 0) {
                itemIndex = i - scrollPos;
            }

            String srcPageId = this.model.getValueById(itemIndex, 2102);

            EQAction action = null;
            // "HB" is checked before "FC", so a type containing both goes to frame 3624.
            if (type.contains("HB")) {
                action = new EQGotoFrameAction(1, 3624);
            } else if (type.contains("FC")) {
                action = new EQGotoFrameAction(1, 3623);
            } else {
                // Exact types "2" and "1" navigate straight away and return; any other type sets
                // no action and does nothing.
                if(type.equals("2")){
                    EventDispatcher.executeNaviWithParam(1,
                            3629, 3620, 0, srcPageId, true);
                    return;
                }else if(type.equals("1")){
                    EventDispatcher.executeNaviWithParam(1,
                            3629, 3621, 0, srcPageId, true);
                    return;
                }
            }

            if (action != null) {
                action.setParam(new EQGotoParam(0, srcPageId));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

        // Only value type 0 is read as a string, and a null value keeps the previous type.
        if (param != null && param.getValueType() == 0) {
            String value = (String) param.getValue();
            if (value != null) {
                type = value;
            }
        }
    }

    private String getRequestText1() {
        int startPos = 0;
        int reqsize = 20;
        // With no rows loaded yet, the request starts at 0 and asks for 20 rows.
        if (this.model != null && this.model.rows > 0) {
            int firstPos = listview.getFirstVisiblePosition();
            // For example, if positions 10 to 19 are visible, the request starts at 8 and asks for
            // max(9 + 28, 20) = 37 rows.
            int lastPos = listview.getLastVisiblePosition();
            //上下多请求2条数据,方便滑动平滑
            startPos = Math.max(firstPos - 2, 0);
            // 默认请求20个数据, 至少请求20个
            reqsize = Math.max(lastPos - firstPos + 28, 20);
        }
        HexinApplication fApplication = (HexinApplication) getContext().getApplicationContext();
        MarketListState state = fApplication.getMarketListState();
        // A saved market-list start position other than -1 replaces the computed start.
        if (state != null && state.startPosition != -1) {
            startPos = state.startPosition;
        }
        // The request text has two key=value controls: the start position and the row count.
        StringBuffer buffer = new StringBuffer();
        buffer.append("ctrlcount=2\n");
        buffer.append("ctrlid_0=36694\n");
        buffer.append("ctrlvalue_0=").append(startPos).append('\n');

        buffer.append("ctrlid_1=36695\n");
        buffer.append("ctrlvalue_1=").append(reqsize).append('\n');

        return buffer.toString();
    }

    @Override
    public void refreshTableItems() {
        if (this.model == null) {
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        // A request is sent when the first visible row is before the window, or the last visible
        // row is past its end. With scrollPos 40 and rows 30, a last position of 70 triggers it.
        if (firstPos < this.model.scrollPos
                || (lastPos >= this.model.scrollPos + this.model.rows
                && this.model.rows > 0)) {
            String str = getRequestText1();
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), str);
        }
    }
}
