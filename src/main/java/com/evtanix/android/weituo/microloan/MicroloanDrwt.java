/*
 * Lists the day's micro-loan entrustments in a draggable-column table, or the history list when
 * the runtime parameter asks for it. parseRuntimeParam may switch pageTitle and requestPageId, and
 * request() then sends the first 20 rows on frame 3114 once login is confirmed. refreshTableItems
 * asks for a new row window when scrolling leaves the rows already loaded.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppContext;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 当日委托
 */

public class MicroloanDrwt extends WeiTuoColumnDragableTable implements ComponentContainer{

    public static final int XEDDRWT_FRAME_ID = 3114;//当日委托
    public static final int XEDDRWT_PAGE_ID = 21513;//当日委托
    public static final int XED_LSWT_PAGE_ID = 21599;//历史委托
    public static final String LSWT_TITLE = "历史委托";
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int STARTROW = 0;
    public static final int ROWCOUNT = 20;
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * Two slots: start row and row count, separated by LF with no trailing newline.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    /**
     * Defaults are for the day's entrustments; a history parameter replaces both the title and the
     * page id.
     */
    public String pageTitle = "当日委托";
    public int requestPageId = XEDDRWT_PAGE_ID;

    public MicroloanDrwt(Context context) {
        this(context, null);
    }

    public MicroloanDrwt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the first-page request; it yields
     * "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=0\nctrlid_1=36695\nctrlvalue_1=20\n", ending in a
     * newline.
     */
    private String getRequestStr(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("ctrlcount=2");
        buffer.append('\n');
        buffer.append("ctrlid_0").append("=").append(36694);
        buffer.append('\n');
        buffer.append("ctrlvalue_0").append("=").append(STARTROW);
        buffer.append('\n');
        buffer.append("ctrlid_1").append("=").append(36695);
        buffer.append('\n');
        buffer.append("ctrlvalue_1").append("=").append(ROWCOUNT);
        buffer.append('\n');
        return buffer.toString();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        TextView textView = (TextView) TitleBarViewBuilder.createTitleView(getContext(), pageTitle);
        titleStruct.setTitleView(textView);
        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param){
        // Value type 12 holding Integer 1 selects history; other values keep the day's list.
        if(param != null && param.getValueType() == 12){
            int isLsweituo =  ((Integer) param.getValue()).intValue();
            if(isLsweituo == 1){
                pageTitle = LSWT_TITLE;
                requestPageId = XED_LSWT_PAGE_ID;
            }
        }
    }

    @Override
    public void request() {
        // Without login the base class login flow runs and no request is sent.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            getInstanceId();
            MiddlewareProxy.request(XEDDRWT_FRAME_ID, requestPageId,
                    getInstanceId(), getRequestStr());
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public String getNoDataTipStr() {
        return "没有查到符合条件的数据";
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisiblePosition = this.listview.getFirstVisiblePosition();
        int lastVisiblePosition = this.listview.getLastVisiblePosition();
        int scrollPos = this.model.scrollPos;
        // Refetches when the first visible row lies before the loaded window, or the last visible
        // row lies past it while rows > 0. Example: scrollPos 20, rows 20, visible 38..45, and 45
        // >= 40 triggers it.
        if (firstVisiblePosition < scrollPos
                || (lastVisiblePosition >= (scrollPos + this.model.rows)
                && this.model.rows > 0)) {
            this.isTouchEventBusy = true;
            // The window starts 14 rows above the first visible row and spans the visible range
            // plus 28 rows, at least 20; for visible 38..45 that gives start 24 and count 35.
            int start = Math.max(firstVisiblePosition - 14, 0);
            int max = Math.max((lastVisiblePosition - firstVisiblePosition) + 28, 20);
            MiddlewareProxy.request(XEDDRWT_FRAME_ID, requestPageId,
                    getInstanceId(), String.format(REQUEST_STRING, start,
                            max));
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item){
        return false;
    }
}
