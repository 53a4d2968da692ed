/*
 * Fetches a JSON list of stocks from a URL held in a string resource and shows each stock as a row
 * in a pull-to-refresh list, with its sector entries and an optional reason news item. Loading
 * starts in onPageFinishInflate, which must run initView first because the response handler and
 * the reload view use the views it looks up. The HTTP callback hands the body to a main-looper
 * Handler as a Message. The handler either parses it into mZTStockList through
 * parseZTStockJsonData and refreshes ZTStockAdapter, or shows a toast and, when no rows are
 * loaded, a tap-to-retry reload layout. Tapping a stock row or its reason logs a statistics event
 * and asks MiddlewareProxy to open another frame, and on foreground a dismissable feedback bar can
 * be added at the bottom.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.http.callback.BytesCallback;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CbasEvent;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatUtils;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 涨停分析页
 *
 */
public class ZTAnalysisPage extends RelativeLayout implements ComponentContainer, Component {
    public static final String CBAS_ZTANALYSIS = "g_hangqing_hushen_zhangtingfenxi"; // 涨停分析cbas点
    /**
     * The %d patterns are filled by String.format with the adapter position plus one, so the third
     * row (position 2) logs "3" for a stock tap and "3.yuanyin" for a reason tap.
     */
    public static final String CBAS_ZTANALYSIS_STOCK_STR = "%d"; // 涨停分析股票列表点击cbas字段
    public static final String CBAS_ZTANALYSIS_REASON_STR = "%d.yuanyin"; // 涨跌原因cbas字段
    public static final String CBAS_ZTANALYSIS_BANKUAI_STR = "%d.bankuai"; // 涨停分析板块点击cbas字段
    public static final String CBAS_ZTANALYSIS_RESAON_SEQ = "free_iwencai_result"; // 涨停原因面板seq
    public static final String CBAS_ZTANALYSIS_FANKUI_SEQ = "free_cate_%s"; // 反馈页流量seq
    public static final String CBAS_ZTANALYSIS_FANKUI_STR = "fankui"; // 反馈页流量cbas字段
    /**
     * Message codes handled by handler: the request's onError posts MSG_TIMEOUT, and onSuccess
     * posts MSG_SUCCESS with the decoded body, or null, in obj.
     */
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_ERROR = 1;
    public static final int MSG_TIMEOUT = 2;

    /**
     * "data" is read at two levels: the response object's "data" object holds a "data" array of
     * stocks, and each stock's own "data" array holds its sector entries.
     */
    public static final String JSON_KEY_SUCCESS = "success";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_RATE = "rate";
    public static final String JSON_KEY_ID = "id";
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_CHANGE = "change";
    public static final String JSON_KEY_NEWS = "news";
    public static final String JSON_KEY_TITLE = "title";
    public static final String JSON_KEY_SEQ = "seq";
    public static final String JSON_KEY_CONTENT_TITLE = "content_title";
    public static final String JSON_KEY_CONTENT_TYPE = "content_type";
    public static final String JSON_KEY_SUMM = "summ";
    public static final String JSON_KEY_URL = "url";
    public static final String JSON_KEY_DATE = "date";


    /**
     * 列表内容
     */
    public ArrayList<ZtStockInfo> mZTStockList = new ArrayList<ZTAnalysisPage.ZtStockInfo>();
    /**
     * 下拉刷新
     */
    public PullToRefreshListView mPullToRefreshListView;
    /**
     * 列表数据
     */
    public ListView mZTStockListView;
    /**
     * 涨停列表适配器
     */
    public ZTStockAdapter mAdapter = null;
    /**
     * 等待太框
     */
    public HXProgressDialog mProDialog = null;
    /**
     * 重试界面
     */
    public RelativeLayout mReloadLayout;
    /**
     * 是否可以展示反馈
     */
    public boolean ableToShowFeedback = false;

    /**
     * 反馈view
     */
    public View feedbackView = null;

    /**
     * 消息处理handler
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread because the handler is bound to the main looper, so the HTTP
        // callback can post from any thread and all view and list changes still happen here.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Called before the switch, so the pull-to-refresh header is released for every
            // message code, including failures and unknown codes.
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case MSG_SUCCESS:
                    cancelProgressDialog();
                    // A null body reaches here when the response had no bytes or UTF-8 decoding
                    // failed; the dialog is already gone and the reload view is shown when
                    // nothing has been loaded yet.
                    String jsonContent = msg.obj == null ? null : msg.obj.toString();
                    if (jsonContent == null) {
                        if (mAdapter != null && mAdapter.getCount() == 0) {
                            displayReloadView();
                        }
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonContent);
                        // optBoolean gives false when "success" is missing, and optString gives an
                        // empty string rather than null, so any body without a true success flag
                        // shows the message toast, which may be empty, and the reload view.
                        boolean success = jsonObject.optBoolean(JSON_KEY_SUCCESS);
                        String message = jsonObject.optString(JSON_KEY_MESSAGE);
                        if (!success && message != null) {
                            ToastUtil.makeText(getContext(), message, 2000, 0).show();
                            displayReloadView();
                            return;
                        }
                        // The top-level object is replaced by its nested "data" object; when that
                        // object or its "data" array is missing, nothing is shown and the current
                        // rows stay as they were.
                        jsonObject = jsonObject.optJSONObject(JSON_KEY_DATA);
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray(JSON_KEY_DATA);
                            if (jsonArray != null) {
                                // An empty array only shows the no-data toast; the rows loaded
                                // earlier are kept, not cleared.
                                if (jsonArray.length() == 0) {
                                    ToastUtil.makeText(getContext(), getResources().getString(
                                            R.string.zt_analysis_no_data_tip),
                                            2000, 0).show();
                                } else {
                                    // mZTStockList is null only after onRemove, so a response that
                                    // arrives after removal is not parsed.
                                    if (mZTStockList != null) {
                                        parseZTStockJsonData(jsonArray);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not valid JSON, for example an HTML error page;
                        // the reload view appears only if no rows have been loaded.
                        e.printStackTrace();
                        if (mAdapter != null && mAdapter.getCount() == 0) {
                            displayReloadView();
                        }
                    }
                    break;

                // Shows the network-unavailable toast; existing rows stay visible and the reload
                // view appears only while the adapter is empty.
                case MSG_ERROR:
                    cancelProgressDialog();
                    // 显示网络连接错
                    ToastUtil.makeText(
                            getContext(),
                            getResources().getString(
                                    R.string.network_noavailable_message),
                            2000, 0).show();
                    if (mAdapter != null) {
                        if (mAdapter.getCount() == 0) {
                            displayReloadView();
                        }
                    }
                    break;

                // Same handling as MSG_ERROR but with the timeout toast; requestZTAnalysisInfo
                // posts this code for every request failure.
                case MSG_TIMEOUT:
                    cancelProgressDialog();
                    // 显示通讯超时
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.network_time_out_retry_message), 2000, 0).show();
                    if (mAdapter != null) {
                        if (mAdapter.getCount() == 0) {
                            displayReloadView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The constructors only build the layout; the list and the first request are set up later in
     * onPageFinishInflate.
     */
    public ZTAnalysisPage(Context context) {
        super(context);
    }

    public ZTAnalysisPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZTAnalysisPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * The title bar carries only a search view in its middle slot.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setMiddleView(TitleBarViewBuilder.buildSearchView(getContext()));
        return title;
    }

    @Override
    public int OnNotifyProcess(String notify) {
        return 0;
    }

    /**
     * Re-reads theme colors each time the page comes forward, so a theme change made while it was
     * hidden is applied.
     */
    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        initReloadTheme();
        if (mAdapter != null) {
            // Rebinding every visible row runs initItemTheme again, which recolors recycled rows
            // with the current theme.
            mAdapter.notifyDataSetChanged();
        }

        // 初始化反馈浮窗
        initFeedBackView();
    }

    /**
     * 显示reload布局
     */
    private void displayReloadView() {
        // Made visible before initReloadTheme because that method styles the reload views only
        // when the layout is visible.
        mReloadLayout.setVisibility(View.VISIBLE);
        initReloadTheme();
        // A new listener replaces the old one on each call; a tap hides the layout and sends a
        // fresh request, which shows the progress dialog again.
        mReloadLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideReloadView();
                requestZTAnalysisInfo();
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden reload layout takes no space.
     */
    private void hideReloadView() {
        mReloadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Drops the adapter and the list, so getCount returns 0 and a later MSG_SUCCESS skips parsing
     * because mZTStockList is null.
     */
    @Override
    public void onRemove() {
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mZTStockList != null) {
            mZTStockList.clear();
            mZTStockList = null;
        }
        // The feedback bar is a child of this layout added in setFeedbackView, so it is detached
        // here as well.
        if (feedbackView != null) {
            removeView(feedbackView);
            feedbackView = null;
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Caches one row's child views in the row's tag so getView looks them up only when it inflates
     * a new row.
     */
    public static class ViewHolder {
        public LinearLayout itemLayout;
        public RelativeLayout stockLayout;
        public ZtBkItemView bkLayout;
        public LinearLayout newsLayout;
        public TextView stockNameView; // 股票名字view
        public TextView stockCodeView; // 股票代码view
        public TextView newsTitleView; // 原因标题，如"公司发生重大事件"
        public TextView newsDetailView; // 原因详情
        public TextView newsDateView; // 原因发布时间
        public TextView divideView; // 灰色分隔带
        public View lineUp0;
        public View lineUp1;
        public View lineBottom;
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        // Must run after the page's layout is inflated, since every lookup here reads children of
        // this view.
        mReloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);

        // 涨停列表
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.zt_analysis_pulltorefresh_listview);
        // Refresh is pull-down only; each pull calls requestZTAnalysisInfo, and handleMessage ends
        // the refresh animation.
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestZTAnalysisInfo();
            }
        });

        mZTStockListView = mPullToRefreshListView.getRefreshableView();
        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= 9) {
            mZTStockListView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去掉滑动到头的阴影
        }
        // Transparent divider and selector leave row spacing and pressed states to the item layout
        // and its selector drawables.
        mZTStockListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mZTStockListView.setSelector(getResources().getDrawable(R.drawable.transparent));

        // ListView HeaderView
        View headerView = new View(getContext());
        // The header is an empty transparent view whose height is this dimension, giving top
        // spacing above the first row; it is not part of the adapter, so adapter positions still
        // start at 0 for the first stock.
        int padding = getResources().getDimensionPixelSize(R.dimen.zt_analysis_item_margin_top); // item顶部留白
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                padding);
        headerView.setLayoutParams(layoutParams);
        headerView.setBackgroundResource(R.drawable.transparent); // 默认为透明色
        mZTStockListView.addHeaderView(headerView);

        // The adapter reads mZTStockList directly, so replacing that list in parseZTStockJsonData
        // and calling notifyDataSetChanged is enough to refresh the rows.
        mAdapter = new ZTStockAdapter();
        mZTStockListView.setAdapter(mAdapter);
    }

    /**
     * 请求涨停分析的信息
     */
    private void requestZTAnalysisInfo() {
        String url = getResources().getString(R.string.zt_analysis_data_url);

        // The request is asynchronous; both callbacks only post a Message, leaving all UI work to
        // handler.
        HttpRequestFactory.get(url).execute(new BytesCallback() {
            @Override
            public void onError(HttpResponse<byte[]> response) {
                super.onError(response);
                // Every request failure is reported as a timeout, whatever its cause.
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }

            @Override
            public void onSuccess(HttpResponse<byte[]> resp) {
                // content stays null when the body is empty or UTF-8 is not supported, and
                // handleMessage treats a null obj as an empty result.
                String content = null;
                byte[] data = resp.getBody();
                if (data != null) {
                    try {
                        content = new String(data, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Message.obtain reuses a pooled Message instead of allocating a new one.
                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                msg.obj = content;
                handler.sendMessage(msg);
                return;
            }
        });
        // The dialog is shown after the request is sent; each handler branch cancels it.
        showProgressDialog();
    }

    /**
     * 显示等待框
     */
    private void showProgressDialog() {
        String pDialogNotice = getResources().getString(R.string.waiting_dialog_notice);
        // The dialog is created lazily and set to null again on cancel, so each request after a
        // cancel builds a new dialog.
        if (mProDialog == null) {
            mProDialog = new HXProgressDialog(getContext());
        }
        mProDialog.setMessage(pDialogNotice);
        // show throws BadTokenException when the window token is no longer valid, for example
        // after the hosting activity has finished; it is caught so the page keeps running without
        // the dialog.
        try {
            mProDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消等待框
     */
    private void cancelProgressDialog() {
        if (mProDialog != null) {
            try {
                mProDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set to null even when cancel threw, so the next showProgressDialog starts with a new
            // dialog.
            mProDialog = null;
        }
    }

    /**
     * 解析涨停数据
     */
    private void parseZTStockJsonData(JSONArray array) {
        // The list is replaced before the loop, so from here on the adapter reads the new list; if
        // an element is not a JSON object, getJSONObject throws, the catch skips the notify and
        // reload-hiding steps, and the entries parsed so far remain in the list.
        mZTStockList = new ArrayList<ZtStockInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                ZtStockInfo ztInfo = new ZtStockInfo();
                JSONObject itemObject = array.getJSONObject(i);
                String code = itemObject.optString(JSON_KEY_CODE);
                String name = itemObject.optString(JSON_KEY_NAME);
                // optDouble yields NaN when "rate" is missing or not numeric.
                double rate = itemObject.optDouble(JSON_KEY_RATE);
                ArrayList<ZtBkInfo> bkInfoList = null;

                // bkInfoList stays null when "data" is missing or empty, and getView then hides
                // the sector layout for that row.
                JSONArray bkJsonArray = itemObject.optJSONArray(JSON_KEY_DATA);
                if (bkJsonArray != null && bkJsonArray.length() > 0) {
                    bkInfoList = new ArrayList<ZtBkInfo>();
                    for (int j = 0; j < bkJsonArray.length(); j++) {
                        ZtBkInfo bkInfo = new ZtBkInfo();
                        JSONObject bkInfoObject = bkJsonArray.getJSONObject(j);
                        String bkid = bkInfoObject.optString(JSON_KEY_ID);
                        String bkTitle = bkInfoObject.optString(JSON_KEY_NAME);
                        String bkzhibiao = bkInfoObject.optString(JSON_KEY_TYPE);
                        // As with rate, a missing "change" becomes NaN.
                        double bkchange = bkInfoObject.optDouble(JSON_KEY_CHANGE);

                        bkInfo.id = bkid;
                        bkInfo.name = bkTitle;
                        bkInfo.type = bkzhibiao;
                        bkInfo.change = bkchange;
                        bkInfoList.add(bkInfo);
                    }
                }
                NewsInfo newsInfo = null;
                JSONObject newsJsonObject = itemObject.optJSONObject(JSON_KEY_NEWS);
                // news stays null when the entry has no "news" object; getView then leaves the
                // reason texts empty.
                if (newsJsonObject != null) {
                    newsInfo = new NewsInfo();
                    String title = newsJsonObject.optString(JSON_KEY_TITLE);
                    String seq = newsJsonObject.optString(JSON_KEY_SEQ);
                    String contenttitle = newsJsonObject.optString(JSON_KEY_CONTENT_TITLE);
                    String contentype = newsJsonObject.optString(JSON_KEY_CONTENT_TYPE);
                    String summ = newsJsonObject.optString(JSON_KEY_SUMM);
                    String url = newsJsonObject.optString(JSON_KEY_URL);
                    String date = newsJsonObject.optString(JSON_KEY_DATE);

                    newsInfo.title = title;
                    newsInfo.seq = seq;
                    newsInfo.contentTitle = contenttitle;
                    newsInfo.contentType = contentype;
                    newsInfo.summary = summ;
                    newsInfo.url = url;
                    newsInfo.date = date;
                }
                // All fields are assigned after parsing, so a stock without sectors or news is
                // still added with those fields null.
                ztInfo.code = code;
                ztInfo.name = name;
                ztInfo.rate = rate;
                ztInfo.bkList = bkInfoList;
                ztInfo.news = newsInfo;
                mZTStockList.add(ztInfo);

            }
            // notifyDataSetChanged makes the ListView call getCount and getView again against the
            // new list.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // 重试界面
            if (mReloadLayout != null) {
                // A successful parse removes the reload view shown by an earlier failure.
                if (mReloadLayout.getVisibility() == View.VISIBLE) {
                    hideReloadView();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so it can read mZTStockList and the page's helper methods directly.
     */
    public class ZTStockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Null only after onRemove; returning 0 keeps the ListView from asking for rows.
            if (mZTStockList == null) {
                return 0;
            }
            return mZTStockList.size();
        }

        @Override
        public Object getItem(int position) {
            return mZTStockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // position is an adapter position, excluding the header view, so it indexes
            // mZTStockList directly.
            final ZtStockInfo ztInfo = mZTStockList.get(position);
            ViewHolder viewHolder;
            View itemView = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without a parent, so the ListView supplies the row's layout params when
                // it adds the row.
                itemView = inflater.inflate(R.layout.view_zt_analysis_item, null);

                viewHolder.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
                viewHolder.stockLayout = (RelativeLayout) itemView.findViewById(R.id.stock_layout);
                viewHolder.stockNameView = (TextView) itemView.findViewById(R.id.stock_name_textView);
                viewHolder.stockCodeView = (TextView) itemView.findViewById(R.id.stock_code_textView);
                viewHolder.bkLayout = (ZtBkItemView) itemView.findViewById(R.id.zt_analysis_bk_layout);
                viewHolder.newsLayout = (LinearLayout) itemView.findViewById(R.id.news_layout);
                viewHolder.newsTitleView = (TextView) itemView.findViewById(R.id.news_title_textView);
                viewHolder.newsDetailView = (TextView) itemView.findViewById(R.id.news_detail_textView);
                viewHolder.newsDateView = (TextView) itemView.findViewById(R.id.news_date_textview);
                viewHolder.divideView = (TextView) itemView.findViewById(R.id.zt_analysis_divide_tv);
                viewHolder.lineUp0 = itemView.findViewById(R.id.line_up0);
                viewHolder.lineUp1 = itemView.findViewById(R.id.line_up1);
                viewHolder.lineBottom = itemView.findViewById(R.id.line_bottom);
                // The holder tag is what the else branch reads back when the ListView passes this
                // row in as convertView.
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }

            // Theme colors are applied on every bind, not only at inflation, so recycled rows pick
            // up theme changes.
            initItemTheme(viewHolder, position);

            // 股票信息
            viewHolder.stockNameView.setText(ztInfo.name);
            // The code is wrapped in parentheses, so code "123456" is shown as "(123456)".
            viewHolder.stockCodeView.setText("(" + ztInfo.code + ")");
            // The click listener captures this row's stock and position, and rebinding a recycled
            // row replaces the listener.
            addListenerToStock(ztInfo, viewHolder.stockLayout, position);
            // 板块信息列表
            if (ztInfo.bkList != null && ztInfo.bkList.size() > 0) {
                viewHolder.bkLayout.setVisibility(View.VISIBLE);
                viewHolder.bkLayout.setData(ztInfo.bkList, position);
            } else {
                // With no sectors the layout is hidden so a recycled row shows none of the
                // previous row's sectors.
                viewHolder.bkLayout.setVisibility(View.GONE);
            }

            // 涨停原因
            if (ztInfo.news != null) {
                viewHolder.newsTitleView.setText(getContext().getResources()
                        .getString(R.string.zt_analysis_reason) + ztInfo.news.title);
                viewHolder.newsDetailView.setText(ztInfo.news.summary);
                viewHolder.newsDateView.setText(ztInfo.news.date);
            } else {
                // Recycled rows must have their old reason text cleared when the new stock has no
                // news.
                viewHolder.newsTitleView.setText("");
                viewHolder.newsDetailView.setText("");
                viewHolder.newsDateView.setText("");
                // Cleared here because addListenerToNews returns without setting a listener when
                // news is null, which would otherwise leave the previous row's listener in place.
                viewHolder.newsLayout.setOnClickListener(null);
            }

            // When news is present this installs a listener capturing this row's stock and
            // position.
            addListenerToNews(viewHolder.newsLayout, ztInfo.news, ztInfo, position);

            return itemView;
        }
    }

    /**
     * Colors and drawables come from ThemeManager on each call, so the same row can be restyled
     * after a theme switch.
     */
    private void initItemTheme(ViewHolder viewHolder, int position) {
        int color_text_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_text_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color_text_news_detail = ThemeManager.getColor(getContext(), R.color.company_notice_content_date_color);
        int bg_item = ThemeManager.getColor(getContext(), R.color.kline_label_backgroud);
        int bg_item_seletor = ThemeManager.getDrawableRes(getContext(), R.drawable.zt_analysis_list_item_seletor);
        int line_bg = ThemeManager.getColor(getContext(), R.color.zt_analysis_item_divider_color);

        viewHolder.itemLayout.setBackgroundColor(bg_item);

        // The first row's top line takes the page background so it blends with the header spacing;
        // every later row gets the divider color.
        if (position == 0) {
            viewHolder.lineUp0.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        } else {
            viewHolder.lineUp0.setBackgroundColor(line_bg);
        }
        viewHolder.lineUp1.setBackgroundColor(line_bg);
        viewHolder.lineBottom.setBackgroundColor(line_bg);

        // 股票信息
        viewHolder.stockNameView.setTextColor(color_text_dark);
        viewHolder.stockCodeView.setTextColor(color_text_light);

        viewHolder.newsTitleView.setTextColor(color_text_dark);
        viewHolder.newsDetailView.setTextColor(color_text_news_detail);
        viewHolder.newsDateView.setTextColor(color_text_light);
        // Stock and news areas each use the selector drawable, so each area shows its own pressed
        // state.
        viewHolder.stockLayout.setBackgroundResource(bg_item_seletor);
        viewHolder.newsLayout.setBackgroundResource(bg_item_seletor);
        viewHolder.divideView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }


    /**
     * 对股票增加监听
     */
    private void addListenerToStock(final ZtStockInfo ztStockInfo, RelativeLayout stockLayout, final int position) {
        // Null only when the row layout lacks the stock area; then the row gets no stock click.
        if (stockLayout == null) {
            return;
        }
        stockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a null name or code do nothing on tap.
                if (ztStockInfo != null && ztStockInfo.name != null && ztStockInfo.code != null) {
                    CbasEvent e = new CbasEvent();
                    String cid = String.valueOf(2205);
                    // position is zero-based, so the first row reports "1".
                    String cbasFiled = String.format(CBAS_ZTANALYSIS_STOCK_STR, position + 1);
                    e.setPageId(cid);
                    e.setWebId(null);
                    e.setStockCode(ztStockInfo.code);
                    e.setTarget(null);
                    StatUtils.logPageModelEvent(1, cbasFiled, e, true);
                    // Builds the stock target passed to the frame opened below, whose id 2205 is
                    // also logged as the page id.
                    EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(ztStockInfo.name,
                            ztStockInfo.code, 3);
                    // Passes null to saveTitleLabelListStruct before the frame is opened.
                    MiddlewareProxy.saveTitleLabelListStruct(null);
                    EQAction action = new EQGotoFrameAction(1, 2205);
                    EQGotoParam gotoParam = new EQGotoParam(1, basicStockInfo);
                    gotoParam.setUsedForAll();
                    action.setParam(gotoParam);
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
    }

    /**
     * 对股票原因增加监听
     */
    private void addListenerToNews(LinearLayout newsLayout, final NewsInfo ztStockNews, final ZtStockInfo ztStockInfo, final int position) {
        // Returning on null news leaves whatever listener the caller set; getView clears it first
        // in that case.
        if (newsLayout == null || ztStockNews == null) {
            return;
        }
        newsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a null code or name do nothing on tap, even when news is present.
                if (ztStockNews != null && ztStockInfo != null && ztStockInfo.code != null && ztStockInfo.name != null) {
                    CbasEvent e = new CbasEvent();
                    String cid = String.valueOf(2804);
                    // For position 0 the field is "1.yuanyin"; the target is the fixed
                    // reason-panel seq.
                    String cbasFiled = String.format(CBAS_ZTANALYSIS_REASON_STR, position + 1);
                    e.setPageId(cid);
                    e.setWebId(null);
                    e.setStockCode(ztStockInfo.code);
                    e.setTarget(CBAS_ZTANALYSIS_RESAON_SEQ);
                    StatUtils.logPageModelEvent(1, cbasFiled, e, true);

                    // The query is the stock name plus a fixed suffix appended after "q="; for
                    // name "ABC" the URL ends in "q=ABC涨停原因".
                    String url = getResources().getString(R.string.hangqing_hushen_zt_analysis_wencai_url) +
                            "q=" + ztStockInfo.name + "涨停原因";
                    String webPageTitle = getResources().getString(R.string.hangqing_more_wencai_select_stock_text);

                    EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
                    // setReplaceOld(true) is set on this navigation and not on the stock one.
                    action.setReplaceOld(true);
                    action.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(webPageTitle, url, "no")));
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
    }

    /**
     * Inner, non-static holder for one parsed stock row, filled only in parseZTStockJsonData;
     * bkList and news may be null, and rate may be NaN.
     */
    public class ZtStockInfo {
        public String code; // 股票代码
        public String name; // 股票名称
        public double rate; // 股票涨幅
        public ArrayList<ZtBkInfo> bkList; // 板块信息
        public NewsInfo news; // 原因信息
    }

    /**
     * One sector entry under a stock, read from the stock's "data" array; ZtBkItemView receives
     * the whole list with the row position.
     */
    public class ZtBkInfo {
        public String id; // 板块id
        public String name; // 板块名
        public String type; // 板块指标类型
        public double change; // 涨幅
    }

    /**
     * The reason item parsed from a stock's "news" object; getView shows title, summary and date,
     * and the click handler uses only its presence.
     */
    public class NewsInfo {
        public String seq; // 原因seq
        public String title; // 原因标题
        public String contentTitle; // content_title
        public String contentType; // content_type
        public String summary; // 原因摘要
        public String url; // 原因链接
        public String date; // 原因发布时间
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only runtime params of value type 59 are read; the value is unboxed as a Boolean into
        // the flag that allows the feedback bar.
        if (data.getValueType() == 59) {
            ableToShowFeedback = (Boolean) data.getValue();
        }
    }

    /**
     * 初始化反馈浮窗
     */
    private void initFeedBackView() {
        // A bar already on screen is only re-themed, so repeated foreground calls do not add a
        // second one.
        if (feedbackView != null && feedbackView.getVisibility() == View.VISIBLE) {
            setFeedbackTheme();
            return;
        }
        // A new bar is attempted only when none is visible; setFeedbackView decides from stored
        // preferences whether to add one.
        setFeedbackView();
    }

    private void setFeedbackTheme() {
        LinearLayout ll = (LinearLayout) feedbackView.findViewById(R.id.zt_analysis_feedback_ll);
        ll.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.pankou_dxjl_declare_share_button_color));
    }

    private void setFeedbackView() {
        // The stored enter count is only read here; its value is written elsewhere.
        int enterTimes = SharedPrefUtils.getInt(getContext(),
                "_sp_hexin_hangqing",
                "hangqing_hushen_zt_enter_times", 0);
        boolean close = SharedPrefUtils.getBoolean(getContext(),
                "_sp_hexin_hangqing",
                "hangqing_hushen_zt_feedback_close", false);
        // The bar appears only when the stored count is exactly 3, the runtime flag is set and the
        // user has not closed it before; a count of 2 or 4 shows nothing.
        if (enterTimes == 3 && ableToShowFeedback && !close) {
            // The flag is consumed, so later foreground calls add no new bar until
            // parseRuntimeParam sets it again.
            ableToShowFeedback = false;
            feedbackView = LayoutInflater.from(getContext()).inflate(
                    R.layout.zt_analysis_new_feedback, null);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            // Added last, so it is drawn above the list, and ALIGN_PARENT_BOTTOM pins it to the
            // bottom.
            addView(feedbackView, layoutParams); // addView add到最前
            RelativeLayout rl = (RelativeLayout) feedbackView.findViewById(R.id.zt_analysis_feedback_rl);
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CbasEvent e = new CbasEvent();
                    String cid = String.valueOf(1726);
                    // With no arguments String.format returns the pattern unchanged, "fankui".
                    String cbasFiled = String.format(CBAS_ZTANALYSIS_FANKUI_STR);
                    e.setPageId(cid);
                    e.setWebId(null);
                    e.setStockCode(null);
                    // The target becomes "free_cate_15", and the same "15" is passed to the
                    // feedback frame's parameter.
                    e.setTarget(String.format(CBAS_ZTANALYSIS_FANKUI_SEQ, "15"));
                    StatUtils.logPageModelEvent(1, cbasFiled, e, true);
                    EQAction action = new EQGotoFrameAction(
                            1, 1726);
                    action.setParam(new EQGotoParam(26, "15"));
                    MiddlewareProxy.executorAction(action);
                }
            });
            ImageView v = (ImageView) feedbackView.findViewById(R.id.zt_analysis_close_img);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check makes a second tap harmless once the bar has been removed and the
                    // field set to null.
                    if (feedbackView != null
                            && feedbackView.getVisibility() == View.VISIBLE) {
                        feedbackView.setVisibility(INVISIBLE);
                        removeView(feedbackView);
                        feedbackView = null;
                        // Persisting the closed flag stops setFeedbackView from showing the bar
                        // again on later visits.
                        SharedPrefUtils.saveBoolean(getContext(), "_sp_hexin_hangqing",
                                "hangqing_hushen_zt_feedback_close", true);
                    }
                }
            });
        }
    }

    /**
     * Styles the reload texts, icon and button only while the reload layout is visible, so callers
     * must make it visible first.
     */
    private void initReloadTheme() {
        if (mReloadLayout != null) {
            if (mReloadLayout.getVisibility() == View.VISIBLE) {
                int color_text_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
                TextView textView = (TextView) findViewById(R.id.reload_textView);
                textView.setTextColor(color_text_light);
                ImageView iv = (ImageView) findViewById(R.id.reload_imageView);
                iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.network_error_tip_icon));
                TextView btn = (TextView) findViewById(R.id.refresh_btn);
                btn.setTextColor(color_text_light);
                btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.network_error_refresh_btn_bg));
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController v) {
        // initView must come first, because the request's handler and the reload view use
        // mPullToRefreshListView, mAdapter and mReloadLayout set up there.
        initView();
        requestZTAnalysisInfo();
    }
}
