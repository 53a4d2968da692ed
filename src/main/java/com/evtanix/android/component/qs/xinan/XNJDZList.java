/*
 * A pull-to-refresh list that loads one forum's news items page by page from a remote endpoint and
 * shows an empty-state view when nothing arrives. Callers set an adapter, then call refresh: the
 * first call builds the query model from the forum id and date, and later calls go through
 * onRefresh(1), which asks for a reset to page 1. Each load runs a RequestTask on a pooled thread.
 * The task arms a 20 s timeout, sends a GET with the model's parameters, adds the parsed page to
 * list and posts the adapter and empty-view updates to the UI thread through handler. The Timer is
 * created in onFinishInflate, so no timeout is armed before inflation finishes.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.android.xinan.NewsGroupListAdapter;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.NewStockParser;
import unnamed.NewsItemModel2;
import unnamed.RuntimeParam;
import unnamed.HttpRequestFactory;
import unnamed.ToastUtil;
import unnamed.XiNanUserInfo;
import unnamed.ThreadPoolManager;

public class XNJDZList extends PullToRefreshExpandableListView implements Component, PullToRefreshExpandableListView.OnRefreshListener {
    /**
     * Same value as the month offset written literally in getDate.
     */
    public static final int DAYBEFORE = 3;
    public static final int KEY_FAIL = -1;
    public static final int KEY_SUCSS = 1;
    /**
     * Matches the literal 20 used for the short-page check in RequestTask and the "20" passed to
     * the query model.
     */
    public static final int REQUESTPAGESIZE = 20;
    public static final String TAG = "XNJDZList";
    public NewsGroupListAdapter adapter;
    /**
     * Page number (starting at 1) copied into the query model before each request.
     */
    public int curPage = 1;
    /**
     * Item count of the last fetched page; fewer than 20 means there are no more pages.
     */
    public int curPageSize;
    public String forumId;
    public Context mContext;
    public NewsItemModel2 mZiXunInfo;
    public String requestUrl;
    /**
     * Holds the pending timeout so stopSendTimeout can cancel it; null when nothing is armed.
     */
    public TimeoutTask timeoutTask;
    public Timer timer;
    /**
     * Only the first refresh builds the query model; later refreshes reuse mZiXunInfo.
     */
    public boolean isFirst = true;
    /**
     * Collects every fetched page in order; this same list object is handed to the adapter.
     */
    public List<NewsItemModel2> list = new ArrayList();
    /**
     * Set by onRefresh(1) and cleared by the next RequestTask once it has emptied list and reset
     * curPage.
     */
    public boolean isRefresh = false;
    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public LayoutInflater mInflater = null;
    public TextView noMessageView = null;
    public FrameLayout.LayoutParams noMsgParams = null;
    public LinearLayout noMessageLayout = null;
    public String notice = "暂无数据";
    /**
     * totalCount from the latest response; it is also passed into the query model when
     * requestDataByForumId runs.
     */
    public int totalcount = 0;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
        }
    };

    /**
     * One fetch of page curPage, run on a worker thread; it updates the shared paging state and
     * then hands the list to the UI thread.
     */
    public class RequestTask implements Runnable {
        private RequestTask() {
        }

        @Override
        public void run() {
            // Cancels any earlier timeout before arming a new one, so only this request's 20 s
            // timer is pending.
            XNJDZList.this.stopSendTimeout();
            XNJDZList.this.startSendTimeout();
            try {
                // The reset is applied before the page number goes into the query, so a refresh
                // always asks for page 1.
                if (XNJDZList.this.isRefresh) {
                    XNJDZList.this.curPage = 1;
                    XNJDZList.this.list.clear();
                    XNJDZList.this.isRefresh = false;
                }
                // The empty-state view is hidden on the UI thread.
                XNJDZList.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (XNJDZList.this.noMessageLayout.isShown()) {
                            XNJDZList.this.noMessageLayout.setVisibility(8);
                        }
                    }
                });
                // mZiXunInfo must already exist (built by requestDataByForumId); if it is null,
                // the exception lands in the catch below and the empty layout is shown.
                XNJDZList.this.mZiXunInfo.setPageNo(String.valueOf(XNJDZList.this.curPage));
                XiNanUserInfo xiNanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
                Logger2.debug(XNJDZList.TAG, "requestURl=" + XNJDZList.this.requestUrl + XNJDZList.this.curPage);
                Request paramsIfTrue = (GetRequest) HttpRequestFactory.get(XNConst.NEWS_LIST_URL).params(XNJDZList.this.mZiXunInfo.buildQueryParams());
                // dictsale is added only when user info exists and its dict-sale value is
                // non-null.
                paramsIfTrue.paramsIfTrue(xiNanUserInfo != null && xiNanUserInfo.getDictSale() != null, "dictsale",
                        xiNanUserInfo != null ? xiNanUserInfo.getDictSale() : null);
                String response = (String) paramsIfTrue.execute().getBody();
                // The item payload comes from the parsed "result" entry, while totalCount is read
                // from the same body as JSON.
                String result = NewStockParser.parseStringMap(response).get("result");
                XNJDZList.this.totalcount = new JSONObject(response).getInt("totalCount");
                List<NewsItemModel2> pageItems = NewsItemModel2.parseList(result);
                XNJDZList.this.curPageSize = pageItems.size();
                if (XNJDZList.this.list == null) {
                    XNJDZList.this.list = new ArrayList();
                }
                // Example: totalcount 45 and curPage 1 move curPage to 2 for the next footer pull.
                if (XNJDZList.this.totalcount > XNJDZList.this.curPage) {
                    XNJDZList.this.curPage++;
                }
                if (pageItems != null && pageItems.size() > 0) {
                    // Footer pulls are enabled as soon as a page brings items.
                    XNJDZList.this.isCanPullToFooterRefresh = true;
                    XNJDZList.this.list.addAll(pageItems);
                }
                // Example: pages of 20, 20 and 5 against totalcount 45 end here with list size 45,
                // and the 5-item page is also short, so footer pulls are turned off.
                if (XNJDZList.this.curPageSize < 20 || XNJDZList.this.list.size() >= XNJDZList.this.totalcount) {
                    XNJDZList.this.isCanPullToFooterRefresh = false;
                }
                // Cancelled before the UI post so a late timeout cannot show its toast after a
                // successful load.
                XNJDZList.this.stopSendTimeout();
                XNJDZList.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XNJDZList.this.onRefreshComplete();
                        // setAdapter must have been called before the first response, because this
                        // runs on the UI thread outside the catch.
                        XNJDZList.this.adapter.setItems(XNJDZList.this.list);
                        XNJDZList.this.showNotice();
                        // The empty layout is made visible whenever the server reports a total of
                        // zero, even if earlier pages are still in list.
                        if (XNJDZList.this.totalcount == 0) {
                            XNJDZList.this.noMessageLayout.setVisibility(0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Failures cancel the timeout, end the refresh and show the empty layout on the
                // UI thread.
                XNJDZList.this.stopSendTimeout();
                XNJDZList.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        XNJDZList.this.onRefreshComplete();
                        XNJDZList.this.noMessageLayout.setVisibility(0);
                    }
                });
            }
        }
    }

    /**
     * Runs on the Timer thread 20 s after startSendTimeout unless cancelled. It ends the refresh
     * animation and shows a toast, but the request itself keeps running.
     */
    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            XNJDZList.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    XNJDZList.this.onRefreshComplete();
                    ToastUtil.makeText(XNJDZList.this.getContext(), "请求超时", 2000, 4).show();
                }
            });
        }
    }

    public static class ViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView summaryView;
    }

    public XNJDZList(Context context) {
        super(context);
    }

    public XNJDZList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public XNJDZList(Context context, int mode) {
        super(context, mode);
    }

    /**
     * Returns today's date minus three months as yyyyMMdd. Field 2 is Calendar.MONTH, and the
     * lenient calendar carries negative months into the previous year, so February becomes
     * November of the year before.
     */
    private String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(2, gregorianCalendar.get(2) - 3);
        return simpleDateFormat.format(gregorianCalendar.getTime());
    }

    private void requestData() {
        ThreadPoolManager.getExecutor().execute(new RequestTask());
    }

    /**
     * When list has items, the empty layout is removed. Otherwise it is removed and added again,
     * because adding a view that already has a parent throws. The holder background is then set to
     * opaque black.
     */
    private void showNotice() {
        List<NewsItemModel2> list = this.list;
        if (list != null && list.size() > 0) {
            this.refreshableViewHolder.removeView(this.noMessageLayout);
            return;
        }
        this.refreshableViewHolder.removeView(this.noMessageLayout);
        this.refreshableViewHolder.addView(this.noMessageLayout, this.noMsgParams);
        this.refreshableViewHolder.setBackgroundColor(-16777216);
    }

    /**
     * Does nothing before onFinishInflate has created the timer.
     */
    private void startSendTimeout() {
        if (this.timer != null) {
            this.timeoutTask = new TimeoutTask();
            this.timer.schedule(this.timeoutTask, 20000L);
        }
    }

    /**
     * Cancels only the task; the Timer thread stays alive so later requests can reuse it.
     */
    private void stopSendTimeout() {
        Timer timer = this.timer;
        if (timer != null) {
            TimeoutTask timeoutTask = this.timeoutTask;
            if (timeoutTask != null) {
                timeoutTask.cancel();
                this.timeoutTask = null;
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attributeSet) {
        // The android.R.id.list id lets list-based lookups find this view.
        ListView listView = new ListView(context, attributeSet);
        listView.setId(android.R.id.list);
        return listView;
    }

    public String getForumId() {
        return this.forumId;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    @Override
    public void onRemove() {
    }

    /**
     * Builds the empty-state layout once, without a parent, so showNotice can attach and detach it
     * freely. Footer pulls stay disabled until a page arrives, and the timer is created last.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mContext = getContext();
        this.mInflater = LayoutInflater.from(this.mContext);
        setOnRefreshListener(this);
        this.mRefreshableView.setOnScrollListener(this);
        this.isCanPullToFooterRefresh = false;
        this.noMessageLayout = (LinearLayout) this.mInflater.inflate(R.layout.view_messagecenternew_nomessage_tipview, null);
        this.noMessageLayout.findViewById(R.id.messagecenternew_group_iv).setVisibility(8);
        this.noMessageView = (TextView) this.noMessageLayout.findViewById(R.id.messagecenternew_group_name);
        this.noMessageView.setText(this.notice);
        this.noMessageView.setTextColor(-16777216);
        this.noMessageView.setVisibility(0);
        this.noMessageView.setBackgroundColor(getResources().getColor(R.color.global_bg));
        // MATCH_PARENT width, WRAP_CONTENT height, centred (gravity 17).
        this.noMsgParams = new FrameLayout.LayoutParams(-1, -2);
        this.noMsgParams.gravity = 17;
        this.timer = new Timer("timer_XNJDZList");
    }

    /**
     * Mode 1 asks for a reset to page 1. Any other mode fetches the current curPage, which
     * RequestTask has already advanced.
     */
    @Override
    public void onRefresh(int mode) {
        if (mode == 1) {
            this.isRefresh = true;
            this.curPage = 1;
        }
        requestData();
    }

    /**
     * On the first call, forumId and date build the query. Later calls ignore both and reload page
     * 1 with the existing model. The posted notify and showNotice use whatever list holds at that
     * moment, which can be before the background fetch has finished.
     */
    public void refresh(String forumId, String date) {
        if (this.isFirst) {
            showLoadingMan();
            requestDataByForumId(forumId, date);
            this.isFirst = false;
        } else {
            showLoadingMan();
            onRefresh(1);
        }
        if (this.adapter != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    XNJDZList.this.adapter.notifyDataSetChanged();
                    XNJDZList.this.showNotice();
                }
            });
        }
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    public void requestDataByForumId(String forumId, String date) {
        // Page size "20" and the current totalcount as a string go into the model; on the first
        // call totalcount is still 0, so "0" is passed.
        this.mZiXunInfo = new NewsItemModel2(forumId, "20", "" + this.totalcount, date);
        this.forumId = forumId;
        requestData();
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        // The argument must be a NewsGroupListAdapter, or the cast throws ClassCastException.
        this.adapter = (NewsGroupListAdapter) baseAdapter;
        this.mRefreshableView.setAdapter(this.adapter);
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mRefreshableView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void unlock() {
    }
}
