/*
 * Shows points-detail records in a paged, date-filtered pull-to-refresh list, with the same
 * structure as the exchange list. init runs from onFinishInflate: it binds the list and adapter
 * over mData, registers for date changes, sends the first query for the picker's default range and
 * wires the shop button. The page field holds the next page to request. onQueryDateClick and
 * onRefresh send it and then increment it; handleData accepts only flag 2 replies and merges them
 * into mData, while handleFailure steps page back by one.
 */
package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.huaxin.JfDetailAdapter.DetailRecord;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.Date2Select;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonResult;
import unnamed.JfDetailQuery;
import unnamed.RequestCallback;
import unnamed.RuntimeParam;

public class JfHistory extends RelativeLayout implements Component,
        RequestCallback, Date2Select.QueryDateListener, PullToRefreshBase.OnRefreshListener {
    public JfDetailAdapter mAdapter;
    public String sDate;
    public String eDate;
    /**
     * The next page number to send. It is 1 after any date change, and handleFailure never lowers
     * it below 1.
     */
    public int page = 1;
    /**
     * The rows per request, also the step used to turn a page number into a start offset.
     */
    public static final int PAGESIZE_DEFAULT = 20;

    public PullToRefreshListView mPullToRefreshListView;

    /**
     * The list the adapter was given, which setTableStruct clears or extends in place.
     */
    public List<DetailRecord> mData = new ArrayList<DetailRecord>();

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.hx_jfcentre_background));

        mPullToRefreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
        // Only pulling at the bottom triggers onRefresh, which asks for the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);

        mAdapter = new JfDetailAdapter(getContext());
        mAdapter.setData(mData);
        mPullToRefreshListView.setAdapter(mAdapter);

        Date2Select date2Select = (Date2Select) findViewById(R.id.date2_select);
        date2Select.registerOnQueryListener(this);
        date2Select.setBackgroundColor(getResources().getColor(R.color.new_while));
        // The initial query is sent here, after the adapter and list are ready for its reply.
        onQueryDateClick(date2Select.getStartDate(), date2Select.getEndDate());
        findViewById(R.id.gotoShop).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The tap is ignored while getSj returns an empty string.
                if (WSHelper.getInstance(getContext()).getSj().equals("")) {
                    return;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                        0, 3704));
            }
        });
        TextView gotoShopTV = (TextView) findViewById(R.id.gotoShopTV);
        Drawable gotoShopIcon = getResources().getDrawable(R.drawable.huaxin_jfcentre_gotoshop);
        // Bounds must be set explicitly because setCompoundDrawables draws using them. Here they
        // form a square the size of the text.
        gotoShopIcon.setBounds(0, 0, (int) gotoShopTV.getTextSize(),
                (int) gotoShopTV.getTextSize());
        gotoShopTV.setCompoundDrawables(gotoShopIcon, null, null, null);
    }

    private void queryJfls(int page, int pageSize, String sDate, String eDate) {
        JfDetailQuery.queryPointsDetail(this, getContext(), page, pageSize, sDate, eDate);
    }

    private void setTableStruct(List<DetailRecord> data, int page) {
        // A first page replaces any earlier rows, and each later page is appended.
        if (page == 1) {
            mData.clear();
        }
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();

        // When a page brings no rows, a toast is posted to say so after the adapter refresh.
        if (data.size() == 0) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getResources()
                            .getString(R.string.no_record_return), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 该组件加载的方法。在其所在的Page加载时调用。
     */
    public void onForeground() {
    }

    public JfHistory(Context context) {
        this(context, null);
    }

    public void onRemove() {

    }

    public JfHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {

    }

    public void unlock() {

    }

    public void onActivity() {

    }

    /**
     * 接受从parse解析出来的Runtime参数. 组件在生成之后，会得到这个通知
     *
     * @param runtimeParam 从xml里解析的一些参数
     */
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    public void onBackground() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    public void onPageFinishInflate(HXUIController stockRealTimePagetitleCtrl) {

    }

    public void onFinishInflate() {
        init();
    }

    public void onRefresh(PullToRefreshBase refreshView) {
        // Post-increment: the request uses the current value, and page then points at the
        // following page.
        queryJfls(page++, PAGESIZE_DEFAULT, sDate, eDate);
    }

    public void onQueryDateClick(String startDate, String endDate) {
        // reset
        page = 1;
        sDate = startDate;
        eDate = endDate;

        // A date change always resets page and the range, but a query is sent only when getSj is
        // not empty.
        if (!"".equals(WSHelper.getInstance(getContext()).getSj())) {
            queryJfls(page++, PAGESIZE_DEFAULT, sDate, eDate);
        }
    }

    /********
     * request handler
     ********/

    public void handleData(JsonResult jsonData, int flag, Object obj) {
        if (flag == 2) {
            // The page number arrives as text in obj. With -1, the last page sent (page - 1) is
            // used, so page 4 gives curpage 3.
            int curpage = Integer.parseInt(obj.toString());
            if (curpage == -1) {
                curpage = page - 1;
            }
            // Passes the list offset of the page's first row, for example 40 for page 3.
            List<DetailRecord> ar = JfDetailQuery.parsePointsDetailPage(getContext(), jsonData, (curpage - 1) * PAGESIZE_DEFAULT);
            // A null result leaves mData untouched.
            if (ar != null) {
                setTableStruct(ar, curpage);
            }
        }
        // Stops the refresh indicator whether or not the flag matched.
        mPullToRefreshListView.onRefreshComplete();

    }

    public void handleFailure() {
        // Undoes the increment made when the failed request was sent, so the next pull asks for
        // the same page again.
        if (page > 1) {
            page--;
        }
        mPullToRefreshListView.onRefreshComplete();
    }

}
