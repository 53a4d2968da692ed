/*
 * Shows the news list for one stock in a pull-to-refresh list with paging, reading each page both
 * from a local cache file and from the network. parseRuntimeParam picks the stock and builds the
 * request description. onForeground then starts a background cache read and a network request for
 * the first page, both keyed to one cache file name. handleNewsResult turns either result into
 * NewsModel rows and posts them to NewsListHandler, which owns mDataList, decides whether cache or
 * network rows are shown, and pushes a filtered copy into NewsGroupAdapter. requestMore follows
 * mNextPageUrl for later pages, and onItemClick stores the read state and opens the article.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.StockNewsInfoFactory;
import com.evtanix.android.lgt.FenshiListBaseContent;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.DataStruct;
import unnamed.HtmlJumpHandler;
import unnamed.NewsItemModel;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.StringUtils4;
import unnamed.ThemeAttrUtils;
import unnamed.ThreadPools;
import unnamed.ToastUtil;

/**
 * 分时 个股新闻 信息展示组件
 *
 */
public class FenshiGGNewsComponent extends FenshiNewsGroupBase implements Component, FenshiListBaseContent.ItemClickListener {
    public static final String TAG = "FenshiGGNewsComponent";

    /**
     * Name of the subdirectory under the app cache directory where cached news responses are kept.
     */
    public static final String GG_NEWS_CACHE = "ggNewsCache";
    /**
     * request start page
     */
    public static final int DEFAULT_PAGES = 1;
    /**
     * current page
     */
    public static final int DEFAULT_CURRENTPAGE = 1;
    public static final String TAG_CTIME = "ctime";
    public static final String TAG_TITLE = "title";
    public static final String TAG_URL = "url";
    public static final String TAG_PAGES = "pages";
    public static final String TAG_SOURCE = "source";
    public static final String TAG_CURRENTPAGE = "currentPage";
    public static final String TAG_SEQ = "seq";
    public static final String TAG_COPY_RIGHT = "copyright";
    /**
     * Stock code most recently received through parseRuntimeParam; onForeground compares it with
     * mUsedStockCode to decide whether to reload.
     */
    public String mRuntimeStockCode = "";
    /**
     * Stock code the last request was sent for; reset to "" by clearRecord and by error messages,
     * which forces the next onForeground to request again.
     */
    public String mUsedStockCode = "";
    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that
     * constructs the view; all changes to mDataList are made there.
     */
    public NewsListHandler mHandler = new NewsListHandler();
    public EQBasicStockInfo mStockInfo;

    /**
     * Rows currently shown, in arrival order; only NewsListHandler adds to it, and it holds either
     * cache rows or network rows, never a mix.
     */
    public List<NewsModel> mDataList;

    public NewsGroupAdapter mNewsAdapter = null;

    /**
     * Built by setCurrentPageInfo; it supplies request URLs, the cache file suffix and the parser.
     * While it is null, no request is made.
     */
    public StockNewsInfoFactory.NewsInfoBase mStockNewsInfo;

    /**
     * URL of the next page, or "" or null when there is none; requestMore and the RESULT message
     * use it to decide whether paging continues.
     */
    public String mNextPageUrl = "";

    public FenshiGGNewsComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRes(context, attrs);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    public FenshiGGNewsComponent(Context cxt, AttributeSet attr) {
        super(cxt, attr);
        initRes(cxt, attr);
    }

    public FenshiGGNewsComponent(Context cxt) {
        super(cxt);
        initRes(cxt, null);
    }

    public String mCachePath;
    /**
     * True while mDataList holds rows parsed from the cache file rather than from the network.
     */
    public boolean mIsCacheUsed = false;
    /**
     * Page number used for the first request; nothing in this class changes it, so it stays 1.
     */
    public int mCurrentPage = DEFAULT_CURRENTPAGE;

    /**
     * Called from every constructor, so the list, adapter, click listener and cache directory
     * exist before any runtime parameter arrives.
     */
    private void initRes(Context context, AttributeSet attrs) {
        mDataList = new ArrayList<>();
        mNewsAdapter = new NewsGroupAdapter();
        setAdapter(mNewsAdapter);
        setOnItemClickListener(this);

        // Trailing separator lets callers append a bare file name, e.g. "<cacheDir>/ggNewsCache/"
        // plus the hashed file name.
        mCachePath = context.getCacheDir() + File.separator + GG_NEWS_CACHE + File.separator;
        File dir = new File(mCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 获取缓存数据
     */
    private void getCacheNewsData(final String cacheFileName) {
        // Reads the response cached for this request on a pool thread and feeds it through the
        // same path as network data, flagged as cache.
        final String filePath = mCachePath + cacheFileName;
        File file = new File(filePath);
        // With no cache file nothing is posted, so only the network result fills the list.
        if (file.exists()) {
            ThreadPools.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(filePath);
                        //解析缓存数据
                        DataStruct data = mStockNewsInfo.process.stuffNews(fis);
                        if (data != null) {
                            handleNewsResult(data, true);
                            // Both messages are sent from this same thread to one handler, so the
                            // RESULT message is processed after the cache rows are added to
                            // mDataList.
                            changeStatus(2);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps status codes to handler messages: 2 shows the collected rows, 5 shows a timeout toast,
     * 6 reports an error without text, and 7 shows the rows and ends paging.
     */
    @Override
    public void changeStatus(int status) {
        super.changeStatus(status);
        if (status == 2) {
            mHandler.removeMessages(WHAT_HANDLE_RESULT);
            mHandler.sendEmptyMessage(WHAT_HANDLE_RESULT);
        } else if (status == 5) {
            String errorInfo = getContext().getResources().getString(R.string.request_timeout_tip);
            mHandler.removeMessages(WHAT_HANDLE_ERROR);
            Message msg = mHandler.obtainMessage(WHAT_HANDLE_ERROR, errorInfo);
            mHandler.sendMessage(msg);
        } else if (status == 6) {
            mHandler.removeMessages(WHAT_HANDLE_ERROR);
            Message msg = mHandler.obtainMessage(WHAT_HANDLE_ERROR);
            mHandler.sendMessage(msg);
        } else if (status == 7) {
            mHandler.removeMessages(WHAT_HANDLE_RESULT);
            mHandler.sendEmptyMessage(WHAT_HANDLE_RESULT);
            // Clearing the next-page URL makes requestMore report that no more data exists.
            mNextPageUrl = null;
        }
    }

    /**
     * Runs every list change on one thread, so cache and network results cannot interleave their
     * edits to mDataList; every message ends by refreshing the views and stopping the refresh
     * indicator.
     */
    public class NewsListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //显示错误提示
                case WHAT_HANDLE_ERROR:
                    // Only the timeout status carries a text; status 6 posts an empty obj and
                    // shows no toast.
                    if (msg.obj != null) {
                        ToastUtil.makeText(getContext(), (String) msg.obj, 2000, 3).show();
                    }
                    // Forgetting the used stock code means the next onForeground requests the list
                    // again after a failure.
                    mUsedStockCode = "";
                    break;
                //接收网络或缓存数据
                case WHAT_HANDLE_RECEIVE_DATA:
                case WHAT_HANDLE_RECEVIE_CACHE_DATA:
                    if (msg.obj instanceof ArrayList<?>) {
                        // Cache rows that arrive after network rows are already shown are dropped.
                        if (msg.what == WHAT_HANDLE_RECEVIE_CACHE_DATA && !mIsCacheUsed && !mDataList.isEmpty()) {
                            break;
                        }
                        // Switches the list between cache and network rows. Starting with
                        // mIsCacheUsed false and an empty list: cache rows clear the list and set
                        // the flag to true; the first network page clears again and sets it back
                        // to false; later network pages take neither branch and are appended.
                        if ((mIsCacheUsed && msg.what == WHAT_HANDLE_RECEIVE_DATA) || (!mIsCacheUsed && msg.what == WHAT_HANDLE_RECEVIE_CACHE_DATA)) {
                            mDataList.clear();
                            mIsCacheUsed = !mIsCacheUsed;
                        }
                        List<NewsModel> newsList = (List<NewsModel>) msg.obj;
                        mDataList.addAll(newsList);
                        // Only cache messages carry a next page in the bundle; for network data
                        // handleNewsResult has already set mNextPageUrl and the bundle value is
                        // null.
                        String cacheNextPage = msg.getData().getString("nextpage");
                        if (msg.what == WHAT_HANDLE_RECEVIE_CACHE_DATA && cacheNextPage != null) {
                            mNextPageUrl = cacheNextPage;
                        }
                    }
                    break;
                //处理结果进行展示
                case WHAT_HANDLE_RESULT:
                    // The adapter keeps its own filtered copy, so its count and positions can
                    // differ from mDataList.
                    mNewsAdapter.setNewsGroupAdapterDataList(mDataList);
                    // More data is offered only when a non-empty next-page URL is known.
                    if (mNextPageUrl != null && !"".equals(mNextPageUrl)) {
                        mIsHasMoreData = true;
                    } else {
                        mIsHasMoreData = false;
                    }
                    break;
                default:
                    break;
            }
            notifyAllDataChanged();
            setRefreshComplete();
        }
    }

    /**
     * Message codes for NewsListHandler; WHAT_HANDLE_RESULT shows mDataList, while the two receive
     * codes only add rows to it.
     */
    public static final int WHAT_HANDLE_RESULT = 0;
    public static final int WHAT_HANDLE_ERROR = 1;
    public static final int WHAT_HANDLE_RECEIVE_DATA = 2;
    public static final int WHAT_HANDLE_RECEVIE_CACHE_DATA = 3;

    @Override
    public void handleResult(DataStruct data) {
        handleNewsResult(data, false);
    }

    /**
     * Converts a parsed response into NewsModel rows and posts them to the handler instead of
     * touching mDataList here, because cache results arrive on a pool thread.
     */
    private void handleNewsResult(DataStruct data, boolean isCache) {
        if (data instanceof StuffLevelOneNewsStruct) {
            // Results that arrive before any stock is set are dropped.
            if (mStockInfo != null) {
                //获取数据
                StuffLevelOneNewsStruct newsList = (StuffLevelOneNewsStruct) data;
                String[] ctimeDataList = newsList.getData(TAG_CTIME);
                String[] titleDataList = newsList.getData(TAG_TITLE);
                String[] urlDataList = newsList.getData(TAG_URL);
                String[] seqList = newsList.getData(TAG_SEQ);
                String[] sourceDataList = newsList.getData(TAG_SOURCE);
                String[] copyRightList = newsList.getData(TAG_COPY_RIGHT);

                int row = newsList.getRow();
                int col = newsList.getCol();

                // An empty table posts nothing, so the previously shown rows remain.
                if (row <= 0 || col <= 0) {
                    return;
                }

                // Cache and network next-page values are kept apart so a stale cached URL cannot
                // overwrite the live one; a missing value becomes "", which means no more pages.
                String cacheNextPage = null;
                try {
                    String nextPage = newsList.getExtData("nextpage");
                    if (isCache) {
                        cacheNextPage = nextPage == null ? "" : nextPage;
                    } else {
                        mNextPageUrl = nextPage == null ? "" : nextPage;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                List<NewsModel> cacheList = new ArrayList<NewsModel>(row);
                //组装成数据结构
                for (int i = 0; i < row; i++) {
                    NewsModel newsItemModel = new NewsModel();
                    newsItemModel.setTitle(titleDataList[i]);
                    newsItemModel.setUrl(urlDataList != null && urlDataList.length > i ? urlDataList[i] : null);
                    newsItemModel.setSeq(seqList[i]);
                    newsItemModel.setSource(sourceDataList[i]);
                    if (copyRightList != null && copyRightList.length > i) {
                        newsItemModel.setCopyright(copyRightList[i]);
                    }

                    // Read state is looked up only for numeric seq values; a value of 2 from
                    // getNewsState counts as read, anything else or a non-numeric seq counts as
                    // unread.
                    if (StringUtils4.isNumeric(seqList[i])) {
                        int newsState = MiddlewareProxy.getNewsState(Integer.parseInt(newsItemModel.getSeq()), TAG);
                        if (newsState == 2) {
                            newsItemModel.setRead(true);
                        } else {
                            newsItemModel.setRead(false);
                        }
                    } else {
                        newsItemModel.setRead(false);
                    }
                    newsItemModel.setCtime(ctimeDataList[i]);
                    cacheList.add(newsItemModel);
                }
                Message msg = Message.obtain();
                // The message code tells the handler whether these rows came from the cache or
                // from the network.
                msg.what = isCache ? WHAT_HANDLE_RECEVIE_CACHE_DATA : WHAT_HANDLE_RECEIVE_DATA;
                msg.obj = cacheList;
                msg.getData().putString("nextpage", cacheNextPage);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        int type = data.getValueType();
        // Only value types 1 and 21 carry stock info; any other parameter leaves the current stock
        // unchanged.
        if (type == 1 || type == 21) {
            mStockInfo = (EQBasicStockInfo) data.getValue();
            mRuntimeStockCode = mStockInfo.mStockCode;
            initPageWithStock(mStockInfo);
        }
    }

    /**
     * Removes pending messages first so no late result repopulates the list while the view is torn
     * down.
     */
    @Override
    public void onRemove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancel();
        resetData();
        clearRecord();
        destory();
    }

    /**
     * Reloads only when the stock changed or the adapter is empty; otherwise it only redraws,
     * keeping the already loaded pages.
     */
    @Override
    public void onForeground() {
        mIsHasMoreData = true;
        if (mRuntimeStockCode != null && mUsedStockCode != null) {
            if (!mRuntimeStockCode.equals(mUsedStockCode) || (mNewsAdapter != null && mNewsAdapter.getCount() <= 0)) {
                resetData();
                if (mStockNewsInfo != null) {
                    setPullRereshIng();
                    // The cache file name is derived from the first-page request URL plus the
                    // parser's suffix, and the same name is passed to the network request.
                    String fileName = FileUtils.getCacheFileName(mStockNewsInfo.getRequestUrl(String.valueOf(DEFAULT_PAGES))) + mStockNewsInfo.suffix;
                    getCacheNewsData(fileName);
                    // The cache read and the network request run concurrently; NewsListHandler
                    // decides which rows win.
                    requestNewsList(mRuntimeStockCode, fileName);
                } else {
                    notifyAllDataChanged();
                }
            } else {
                notifyAllDataChanged();
            }
        }
    }

    /**
     * Pending results are dropped while in the background; onForeground loads again if the adapter
     * is empty or the stock changed.
     */
    @Override
    public void onBackground() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (isRefreshing()) {
            setRefreshComplete();
        }
    }

    /**
     * Logs a statistics event for the tapped row; the event key is one-based, so position 0 logs
     * "fenshi_xinwen.1".
     */
    private void sendOnItemClickCbasInfo(NewsModel mitem, int position) {
        if (mitem != null && position >= 0) {
            String pageId = HtmlJumpHandler.getWebIdOrDefault(null, String.valueOf(2209));
            CbasEvent ev = new CbasEvent(pageId, null, ("seq_" + mitem.seq));
            StatUtils.logModelEventWithFlag(String.format("fenshi_xinwen.%s", position + 1), ev, false);
        }
    }

    /**
     * A next page is requested through the base class with the current parser; its rows arrive as
     * network data and are appended because mIsCacheUsed is then false.
     */
    @Override
    public void requestMore() {
        if (mNextPageUrl != null && !"".equals(mNextPageUrl)) {
            request(mNextPageUrl, mStockNewsInfo.process);
        } else {
            mIsHasMoreData = false;
            setRefreshComplete();
        }
    }

    /**
     * Positions refer to the adapter's filtered list, so the item is fetched from the adapter
     * rather than from mDataList.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        if (mNewsAdapter != null) {
            if (position < 0 || position >= mNewsAdapter.getCount()) {
                return;
            }
            NewsModel mitem = mNewsAdapter.getItem(position);
            // Marks the row read in memory so it is drawn with the read colour when the views are
            // refreshed.
            mitem.setRead(true);
            // The read state is stored only for numeric seq values, as in handleNewsResult.
            if (StringUtils4.isNumeric(mitem.getSeq())) {
                // The seq is stored together with the row time as returned by getItemLongTime.
                MiddlewareProxy.insertNewsReaded(Integer.parseInt(mitem.getSeq()), TAG, getItemLongTime(mitem.getCtime()));
            }
            sendOnItemClickCbasInfo(mitem, position);

            NewsJumpInfo mNewsJumpInfo = new NewsJumpInfo();
            mNewsJumpInfo.setPosition(position);
            mNewsJumpInfo.setUrl(mitem.getUrl());
            mNewsJumpInfo.setPageTitle(getContext().getResources().getString(R.string.zixun_title));
            mNewsJumpInfo.setTitle(mitem.getTitle());
            mNewsJumpInfo.setFlag(true);
            mNewsJumpInfo.setType(1);

            if (zixunVersion == 3 && "0".equals(mitem.copyright)) {
                EQAction eqAction = new EQGotoFrameAction(1, 2804);
                RuntimeParam mEQGotoParam = new EQGotoParam(19, mitem.getUrl());
                mEQGotoParam.putExtraKeyValue("extlinks", true);
                eqAction.setParam(mEQGotoParam);
                MiddlewareProxy.executorAction(eqAction);
            } else {
                EQAction eqAction = new EQGotoFrameAction(1, 2209);
                RuntimeParam mEQGotoParam = new EQGotoParam(24, null);
                mEQGotoParam.setValue(mNewsJumpInfo);
                eqAction.setParam(mEQGotoParam);
                MiddlewareProxy.executorAction(eqAction);
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Empties both the model list and the adapter and clears mUsedStockCode, so the next
     * onForeground always requests again.
     */
    private void resetData() {
        if (mDataList != null) {
            mDataList.clear();
        }
        clearRecord();
    }

    private void clearRecord() {
        // Clearing the used stock code makes onForeground treat the stock as not yet loaded.
        mUsedStockCode = "";
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNewsAdapter != null) {
            mNewsAdapter.clearNewsItemDataList();
        }
    }

    /**
     * Holds a filtered copy of the rows and builds one item view per row for
     * FenshiListBaseContent.
     */
    public class NewsGroupAdapter implements FenshiListBaseContent.Adapter2 {
        public List<NewsModel> newsItemDataList;

        public void clearNewsItemDataList() {
            if (newsItemDataList != null) {
                newsItemDataList.clear();
            }
        }

        @Override
        public View createOrUpdateItemView(int arg0, View arg1) {
            // A recycled view is reused; a new one is inflated from newsItemLayout only when none
            // is passed in.
            if (arg1 == null) {
                arg1 = (ViewGroup) View.inflate(getContext(), newsItemLayout, null);
            }
            NewsModel mdata = newsItemDataList.get(arg0);

            int color2 = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2);
            int color4 = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);

            TextView titleView = (TextView) arg1.findViewById(R.id.view_newsgroup_item_title);
            titleView.setText(mdata.getTitle().trim());
            // Read titles use the secondary text colour and unread titles the primary one; source
            // and time always use the secondary colour.
            if (mdata.isRead()) {
                titleView.setTextColor(color4);
            } else {
                titleView.setTextColor(color2);
            }

            TextView sourceView = (TextView) arg1.findViewById(R.id.view_newsgroup_item_source);
            sourceView.setText(mdata.getSource());
            sourceView.setTextColor(color4);

            TextView timeView = (TextView) arg1.findViewById(R.id.view_newsgroup_item_time);
            timeView.setText(getRefreshShowTime(mdata.getCtime()));
            timeView.setTextColor(color4);

            arg1.findViewById(R.id.fenshi_ggnews_group_divider).setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            arg1.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_transparent_bg));
            // The accessibility description uses the zero-based row index.
            arg1.setContentDescription(String.format(getContext().getString(R.string.list_description), arg0));
            return arg1;
        }

        @Override
        public int getCount() {
            if (newsItemDataList == null) {
                return 0;
            }
            return newsItemDataList.size();
        }

        /**
         * Replaces the copy with the rows kept by ZixunFilterManager and redraws, so filtered-out
         * rows are never shown or clickable.
         */
        public void setNewsGroupAdapterDataList(List<NewsModel> dataList) {
            if (newsItemDataList == null) {
                newsItemDataList = new ArrayList<NewsModel>();
            }
            newsItemDataList.clear();

            List<NewsModel> newsModels = ZixunFilterManager.getInstance().filter(dataList);
            newsItemDataList.addAll(newsModels);
            notifyAllDataChanged();
        }

        @Override
        public NewsModel getItem(int arg0) {
            if (newsItemDataList == null) {
                return null;
            }
            // Out-of-range positions return null instead of throwing.
            if (arg0 < 0 || arg0 >= newsItemDataList.size()) {
                return null;
            }
            return newsItemDataList.get(arg0);
        }
    }

    public class NewsModel implements NewsItemModel {

        public String title;
        public String url;
        public String source;
        public Date cDate;
        public String ctime;
        public String seq;
        public boolean isRead;
        public String copyright;

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean read) {
            this.isRead = read;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public Date getDate() {
            return cDate;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        @Override
        public String getSeq() {
            return this.seq;
        }
    }

    private void initPageWithStock(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            String market = stockInfo.mMarket;
            // A missing market is looked up from the stock code.
            if (market == null || "".equals(market)) {
                market = MiddlewareProxy.getStockMarket(stockInfo.mStockCode);
            }
            setCurrentPageInfo(market, stockInfo);
        }
    }

    private void setCurrentPageInfo(String market, EQBasicStockInfo stockInfo) {
        // A non-numeric market falls back to 0 before the factory picks the news source.
        int mMarket = StringUtils4.isNumeric(market) ? Integer.valueOf(market) : 0;
        StockNewsInfoFactory basicFactory = new StockNewsInfoFactory();
        mStockNewsInfo = basicFactory.createNewsInfo(getContext(), mMarket, stockInfo);
    }

    /**
     * Records the stock as loaded before the request is sent, so onForeground does not repeat it;
     * the response is handled by handleResult.
     */
    public void requestNewsList(String stockCode, String cacheFieName) {
        if (stockCode != null && stockCode != "" && mStockNewsInfo != null) {
            mUsedStockCode = stockCode;
            // The first request always uses mCurrentPage, which stays at page 1; later pages come
            // from mNextPageUrl in requestMore.
            String requestUrl = mStockNewsInfo.getRequestUrl(mCurrentPage + "");
            infoUtil.request(requestUrl, mStockNewsInfo.process, mCachePath, cacheFieName, false);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctr) {
    }

    @Override
    public void statusChanged(int newStatus) {
        super.statusChanged(newStatus);
    }

    @Override
    public void notifyTopViewMode(boolean isTopViewMode) {
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

}
