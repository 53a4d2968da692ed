/*
 * Paged query list of records: getRequestText asks for a window of rows around the visible ones.
 * refreshTableItems re-requests only when the visible rows fall outside the loaded window. A row
 * click copies ten columns into an ApplyInfo and jumps to frame 2692 with it. The frame and page
 * ids are copied into inherited fields, either by the two-argument constructor or later by
 * onPageFinishInflate.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.TableModel2;

/**
 * 融资融券还款证券 查询页面
 */
public class RzrqHyzqListPage extends WeiTuoQueryComponentBase implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {

    public static final int FRAME_ID = 2694;
    public static final int PAGE_ID = 20039;

    public RzrqHyzqListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls init. The one-argument one relies on onPageFinishInflate,
        // which calls init again, so both paths end up configured.
        init();
    }

    public RzrqHyzqListPage(Context context) {
        super(context);
    }


    private void init() {
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        setOnComponentListItemClickListener(this);
    }

    /**
     * Sends start index and row count under ids 36694 and 36695. With no rows yet it sends 0 and
     * 20. With first 30 and last 40 visible, count is max(10 + 28, 20) = 38 and start is max(30 -
     * 14, 0) = 16, so the window covers 14 rows on each side.
     */
    @Override
    public String getRequestText() {
        int listViewIndex = 0;
        final int MAXCOUNT = 20;
        final int FENCE = 14;
        int viewCount = MAXCOUNT;

        if (model != null && model.rows > 0) {
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            viewCount = Math.max(lastPos - firstPos + 2 * FENCE, MAXCOUNT);
            listViewIndex = Math.max(firstPos - FENCE, 0);
        }
        String[] values = new String[]{String.valueOf(listViewIndex), String.valueOf(viewCount)};
        return RequestParamFactory.create(new int[]{36694, 36695}, values).parseString();

    }



    @Override
    public void onPageFinishInflate(HXUIController hxUiController) {
        super.onPageFinishInflate(hxUiController);
        init();
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();

        // No request when the visible rows lie inside the loaded range, or when no rows are loaded
        // and first is at or after scrollPos. Example: with scrollPos 16 and rows 38 the range is
        // 16..53, so visible rows 20..45 send nothing, while 50..60 send a request because 60 is
        // past 53.
        if (firstPos >= model.scrollPos) {
            if (lastPos < model.scrollPos + model.rows || model.rows <= 0) {
                return;
            }
        }

        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
    }

    @Override
    public void onItemClick(TableModel2 tableModel, int row) {
        // Copies the listed column ids of the clicked row as returned, without checks, into the
        // info passed to the apply frame.
        RzrqHyzqApply.ApplyInfo info = new RzrqHyzqApply.ApplyInfo();
        info.contractNumber = tableModel.getValueById(row, 2135);
        info.stockCode = tableModel.getValueById(row, 2102);
        info.stockName = tableModel.getValueById(row, 2103);
        info.marketCode = tableModel.getValueById(row, 2167);
        info.loanAmount = tableModel.getValueById(row, 3662);
        info.loanQuantity = tableModel.getValueById(row, 3663);
        info.loanType = tableModel.getValueById(row, 1009);
        info.debtDate = tableModel.getValueById(row, 2143);
        info.closeDate = tableModel.getValueById(row, 2278);
        info.fundType = tableModel.getValueById(row, 2109);

        // RuntimeParam type 0 carries the info object to frame 2692 through the goto action.
        RuntimeParam param = new RuntimeParam(0, info);
        EQAction eqAction = new EQGotoFrameAction(0, 2692);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

}
