/*
 * Query page for rights-issue records, built on the shared query component and titled from the
 * resource weituo_peishouquanyi. Requests are text blocks of three controls: 36020 set to 1, 36694
 * holding the start row and 36695 holding the row count. getRequestText always asks for rows 0 to
 * 20. getRequestText1 sizes a window around the visible rows, which a saved market-list position
 * can override. refreshTableItems sends that window whenever the visible rows leave the loaded
 * range.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class WeituoQueryRightsIssue extends WeiTuoQueryComponentBase {

    public static final String REQUEST_STR_1 = "ctrlcount=3\nctrlid_0=36020\nctrlvalue_0=1\nctrlid_1=36694\nctrlvalue_1=";

    public static final String REQUEST_STR_2 = "\nctrlid_2=36695\nctrlvalue_2=";
    
    public static final int FRAME_ID = 2683;
    
    public static final int PAGE_ID = 20435;

    public WeituoQueryRightsIssue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoQueryRightsIssue(Context context) {
        super(context);
    }

    @Override
    public String getRequestText() {
        // Produces the REQUEST_STR_1 text followed by 0, then REQUEST_STR_2 followed by 20, which
        // asks for rows starting at 0 with a count of 20.
        return REQUEST_STR_1 + 0 + REQUEST_STR_2 + 20;
    }

    public String getRequestText1() {
        int start = 0;
        int rowcount = 20;

        TableModel2 model = this.model;
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();// 当前ListView可见区间
            int last = listview.getLastVisiblePosition();
            // Example: with rows 30 to 40 visible, start is 16 and the row count is 38, so 14 rows
            // are loaded on each side, with at least 20 rows.
            start = Math.max(first - 14, 0);
            rowcount = Math.max(last - first + 28, 20);
        }

        HexinApplication hxapp = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = hxapp.getMarketListState();
        if (marketListState != null) {
            // A saved position of -1 means none; any other value replaces the computed start, but
            // the row count stays as computed.
            if (marketListState.position != -1) {
                // 有记录的位置时从该位置开始请求
                start = marketListState.position;  
            }
        }
        return REQUEST_STR_1 + start + REQUEST_STR_2 + rowcount;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.weituo_peishouquanyi));
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Points the base class's frame and page ids at this page's values once inflation has
        // finished.
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }
    
    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int startTemp = listview.getFirstVisiblePosition();
        int endTemp = listview.getLastVisiblePosition();
        // Example: with scrollPos 20 and 30 rows loaded, the visible range 25 to 55 triggers a
        // request because 55 is at least 50. No rows loaded skips the check on the end.
        if(startTemp<model.scrollPos || (endTemp>=model.scrollPos+model.rows && 
        		model.rows>0)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID,
                    getInstanceId(), getRequestText1());
        }
    }

   
}
