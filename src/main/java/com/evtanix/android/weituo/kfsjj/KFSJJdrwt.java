/*
 * Queries and lists the day's fund orders, fetching rows in windows described by a start row and a
 * row count. The first request asks for rows 0 to 39. When the data changes and the visible rows
 * fall outside the cached window, a new window is requested around the current scroll position.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 基金当日委托
 *
 */
public class KFSJJdrwt extends WeiTuoQueryComponentBase implements AdapterView.OnItemClickListener {

    public final static int DRWT_FRAME_ID_C = 2604;
    public final static int DRWT_PAGE_ID_C = 2032;
    /**
     * The two %s slots take the start row and the row count.
     */
    public static String REQUEST_STRING1 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";


    public KFSJJdrwt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJdrwt(Context context) {
        this(context, null);
    }

    private String getRequestText1() {
        // Visible rows 30 to 39 give start max(28, 0) = 28 and count max(9 + 28, 20) = 37; with no
        // data, the window is 0 and 20.
        int posStart = 0;
        int lineCount = 20;
        if (model != null && model.rows > 0) {
            int visibleStartPos = listview.getFirstVisiblePosition();
            int visibleEndPos = listview.getLastVisiblePosition();
            posStart = Math.max(visibleStartPos - 2, 0);
            lineCount = Math.max(visibleEndPos - visibleStartPos + 28, 20);
        }
        return String.format(REQUEST_STRING1, posStart, lineCount);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_weituo_data);
    }

    @Override
    public String getRequestText() {
        return String.format(REQUEST_STRING1, 0, 40);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inherited ids are assigned after super.onFinishInflate, so later requests use frame
        // 2604 and page 2032.
        DRWT_FRAME_ID = DRWT_FRAME_ID_C;
        DRWT_PAGE_ID = DRWT_PAGE_ID_C;
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }

        //数据变化时，判断当前显示的条目是否在缓存的条目内，不在则重新请求
        int visibleStartPos = listview.getFirstVisiblePosition();
        int visibleEndPos = listview.getLastVisiblePosition();
        // With scrollPos 40 and 40 rows, a last visible row of 85 is at least 80, so a new window
        // is requested; when rows is 0, only the start check can trigger.
        if (visibleStartPos < model.scrollPos ||
                (visibleEndPos >= model.scrollPos + model.rows
                && model.rows > 0)) {
            //超出缓存的范围，重新请求
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText1());

        }
    }

}
