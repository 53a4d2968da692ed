/*
 * Shows the history list for transfers between bank and securities accounts, built on
 * WeiTuoQueryComponentBase. It also acts as the PageDataListener that the query page feeds.
 * setDate stores the range, notifyRequest empties the list and setData passes replies into the
 * base class's receive. getRequestText describes the first fetch, which returns up to 20 rows.
 * When scrolling leaves the loaded window, refreshTableItems asks for a new window built by
 * getRequestText1.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DateUtil;
import unnamed.StuffBaseStruct;

/**
 * 历史查询（银行转证券、证券转银行）.
 */
public class DYHStockAndBKTransferHistory extends WeiTuoQueryComponentBase
        implements DYHInternalTransferContainer.PageDataListener {
    public String mStartDate = "";
    public String mEndDate = "";

    public DYHStockAndBKTransferHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHStockAndBKTransferHistory(Context context) {
        super(context);
    }
    
    @Override
    public int getPageId() {
    	// The query page sends today-only requests to this id, while its history requests use its
    	// own pageHistoryId.
    	return 20015;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DRWT_FRAME_ID = 2907; // 定义查询，撤单，买卖，功能号
        DRWT_PAGE_ID = 20015; // 定义查询，撤单，买卖，页面id
    }

    /**
     * The first fetch sends the stored range, zero for the next two controls and a row count of
     * 20. When setDate has blanked both dates, the date values are sent empty.
     */
    @Override
    public String getRequestText() {
        StringBuffer sb = new StringBuffer();

        sb.append("ctrlcount=5").append("\r\n");
        sb.append("ctrlid_0=").append(36633).append("\r\n");
        sb.append("ctrlvalue_0=").append(mStartDate).append("\r\n");
        sb.append("ctrlid_1=").append(36634).append("\r\n");
        sb.append("ctrlvalue_1=").append(mEndDate).append("\r\n");
        sb.append("ctrlid_2=").append(36717).append("\r\n");
        sb.append("ctrlvalue_2=").append(0).append("\r\n");

        sb.append("ctrlid_3=").append(36722).append("\r\n");
        sb.append("ctrlvalue_3=").append(0).append("\r\n");

        sb.append("ctrlid_4=").append(36723).append("\r\n");
        sb.append("ctrlvalue_4=").append(20);

        return sb.toString();
    }

    private String getRequestText1() {
        // 首次请求或者无数据默认请求20条
        int startRow = 0;
        int endRow = 20;
        if (model != null && model.rows > 0) {
            int firstRow = listview.getFirstVisiblePosition(); // 可见列表第一行

            int lastRow = listview.getLastVisiblePosition(); // 可见列表最后一行

            int total = listview.getAdapter().getCount() - 1;
            // Moves the window relative to the visible rows. For example, if rows 30 to 39 are
            // visible out of 100 (total 99), 99 - 39 = 60 is not under 14, so startRow = 30 - 14 =
            // 16 and the count is (10 + 28) = 38. Near the end of a 46-row list (total 45, lastRow
            // 40), startRow = 45 - 20 = 25.
            if ((total - lastRow) < 14) { // 接近底部

                startRow = Math.max(total - 20, 0); // 从倒数第20条开始取
            } else {
                startRow = Math.max(firstRow - 14, 0); // 向上多取14条
            }
            endRow = Math.max((lastRow - firstRow + 1) + 28, 20);

        }

        StringBuffer sb = new StringBuffer();

        sb.append("ctrlcount=6").append("\r\n");
        sb.append("ctrlid_0=").append(36633).append("\r\n");
        sb.append("ctrlvalue_0=").append(mStartDate).append("\r\n");
        sb.append("ctrlid_1=").append(36634).append("\r\n");
        sb.append("ctrlvalue_1=").append(mEndDate).append("\r\n");
        sb.append("ctrlid_2=").append(36717).append("\r\n");
        sb.append("ctrlvalue_2=").append(0).append("\r\n");

        sb.append("ctrlid_3=").append(36694).append("\r\n");
        sb.append("ctrlvalue_3=").append(startRow).append("\r\n"); // 起始行号

        sb.append("ctrlid_4=").append(36695).append("\r\n");
        sb.append("ctrlvalue_4=").append(endRow).append("\r\n"); // 查询行数

        sb.append("ctrlid_5=").append(36732).append("\r\n");
        sb.append("ctrlvalue_5=").append(1);

        return sb.toString();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void setDate(String date1, String date2) {
        // When both dates equal today they are stored blank, so later requests send no dates; both
        // arguments must be non-null because equals is called on them.
        if (isToday(date1) && isToday(date2)) {
            date1 = "";
            date2 = "";
        }
        mStartDate = date1;
        mEndDate = date2;
    }

    /**
     * 判断传进来的日期是否是当前日期.
     * 
     * @param date
     *            日期.
     * @return boolean.
     */
    private boolean isToday(String date) {
        return date.equals(DateUtil.getToday());
    }

    @Override
    public void notifyRequest() {
        simpleListAdapter.setItems(null);
        simpleListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstRow = listview.getFirstVisiblePosition(); // 可见列表第一行

        int lastRow = listview.getLastVisiblePosition(); // 可见列表最后一行

        // Skips the request when the visible rows lie inside the loaded window, the model has no
        // rows, or the end has been reached. For example, with scrollPos 0 and 20 rows loaded,
        // showing rows 5 to 15 returns early, while showing rows 15 to 25 requests a new window if
        // totalSize is above 25.
        if (firstRow >= model.scrollPos) {
            // 可见行已在已加载范围内，或已经到达底部
            if (lastRow < model.scrollPos + model.rows || model.rows <= 0 || lastRow >= model.totalSize) {
                return;
            }

        }
        MiddlewareProxy.request(2907, 20015, getInstanceId(), getRequestText1());
    }

    @Override
    public void setData(StuffBaseStruct data) {
        // Sends the struct passed on from the query page through the base class's receive path.
        super.receive(data);
    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        super.handlerTextData(data);
    }

}
