/*
 * Shows a paged ListView of news, research reports or announcements for the user's watch-list
 * stocks, with the kind chosen by a layout attribute. init picks a parser and URL template by API
 * version, then adds a loading footer and the adapter; onForeground then either loads the file
 * cache or requests page 0. Cached and network results both pass through showListData, which
 * parses rows, counts pages and posts messages to mHandler, so adapter and footer changes happen
 * on the handler's thread. Scrolling onto the footer fetches the next page, and taps open the
 * article or the stock's page and log statistics.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.view.XWGuideView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataXWProcessor;
import com.evtanix.middleware.data.news.NewsDataXWProcessorNew;
import com.evtanix.middleware.data.news.NewsDataXWV2Processor;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.NewsItemModel;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.ToastUtil;
import unnamed.ZixunVersionManager;

/**
 * 自选股新闻，公告，研报
 */
public class NewsZixuan extends NewsBase implements Component, AbsListView.OnScrollListener {
    /**
     * 每页大小
     */
    public static final int PAGE_SIZE = 25;
    /**
     * 自选股最大数量
     */
    public static final int MAX_SELFTCODE = 500;



    /**
     * 秒转毫秒的倍数
     */
    public static final int TIME_FROM_LINUX_TO_ANDROID = 1000;
    /**
     * Message codes handled by mHandler; showListData posts the list update first and the footer
     * or refresh message second, so the handler sees the new item count when it checks the footer.
     */
    public static final int WHAT_NOTIFY_LIST_DATA_CHANGED = 1;
    public static final int WHAT_NOTIFY_SHOW_CACHE_AND_REQUEST_LAST = 2;
    public static final int WHAT_REMOVE_FOOT_VIEW = 3;
    public static final int WHAT_UP_TO_DOWN_REFRESH = 4;
    public static final int WHAT_DOWN_TO_UP_REFRESH = 5;
    /**
     * Values read from the NewsGroup styleable into mGroupType; any other value falls through to
     * the news defaults in the switches below.
     */
    public static final int GROUP_TYPE_XW = 9;
    public static final int GROUP_TYPE_YB = 10;
    public static final int GROUP_TYPE_GG = 11;
    /**
     * Part names that key the stored read state of each item; getPart returns one of these, or
     * null for an unknown group type, which turns read tracking off.
     */
    public static final String NEW_STOCK_XW = "自选股新闻";
    public static final String NEW_STOCK_YB = "自选股研报";
    public static final String NEW_STOCK_GG = "自选股公告";

    /**
     * Set once in init from the layout attribute, or -1 when none is given; it selects the
     * processor type, cache file, part, guide key and stock page tab.
     */
    public int mGroupType;
    /**
     * Stock code string seen last; isNeedUpdate compares each new string with it to decide whether
     * a foreground return must reload.
     */
    public String mStockCodeStr = null;
    /**
     * Pages already shown since the last reset; showListData increments it after each result and
     * offsets are computed as mCurrentPage * PAGE_SIZE.
     */
    public int mCurrentPage = 0;
    public View mFootView;
    public Handler mHandler;
    public ZixunAdapter mAdapter;
    public XWGuideView mGuideView;
    /**
     * Parsed from the COUNT extra data of each response, 0 when missing or not a number; it drives
     * footer visibility and whether scrolling loads more.
     */
    public int mTotalCounts;
    /**
     * Ceiling of mTotalCounts / PAGE_SIZE for network data, but forced to 1 for cached data so a
     * cached page never triggers paging.
     */
    public int mTotalPages;
    /**
     * Only the version 3 parser supplies it, from CURRENTPAGE; when non-zero,
     * getNextPageRequestUrl uses it in place of the page arithmetic.
     */
    public int mStartIndex = 0;

    /**
     * True until the first onForeground, which is the only call that may read the cache file.
     */
    public boolean isFirst = true;

    public NewsZixuan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Besides the base setup, reads the group type, builds the message handler, chooses the parser
     * and URL for the API version, and then attaches footer, adapter and scroll listener in that
     * order.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Without attrs mGroupType stays 0, which every switch treats like the news type.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
            mGroupType = typedArray.getInt(0, -1);
            typedArray.recycle();
        }
        // A Handler made with no Looper argument binds to the thread that runs init, so every
        // adapter and footer change below runs there, whatever thread delivered the data.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    // Reached after cache data is shown, or when the cache holds no rows; it fixes
                    // the footer, then resets to page 0 and asks the server for the newest first
                    // page.
                    case WHAT_NOTIFY_SHOW_CACHE_AND_REQUEST_LAST: {// 展示缓存和请求最新数据的处理
                        if (mAdapter != null) {
                            int dataSize = mAdapter.getCount();
                            // With cached data mTotalPages is 1, so once showListData has counted
                            // the cache page mCurrentPage equals it and the footer is removed
                            // until network data arrives.
                            if (mTotalCounts == dataSize || mCurrentPage == mTotalPages) {
                                if (getFooterViewsCount() > 0) {
                                    removeFooterView(mFootView);
                                }
                            } else  {
                                if (getFooterViewsCount() == 0) {
                                    addFooterView(mFootView);
                                }
                            }
                        }
                        reset();
                        // 请求最新数据
                        requestWithStoreCache(
                                String.format(originalURL, getCurrentBanKuaiStockCodeStr(),
                                        mCurrentPage * PAGE_SIZE, PAGE_SIZE));
                        break;
                    }
                    case WHAT_REMOVE_FOOT_VIEW: { // 移除底部view
                        if (getFooterViewsCount() > 0) {
                            removeFooterView(mFootView);
                        }
                        break;
                    }
                    // Replaces the whole list; sent for the first page or when the adapter is
                    // empty.
                    case WHAT_UP_TO_DOWN_REFRESH: {// 从上往下刷新
                        if (msg.obj instanceof List && mAdapter != null) {
                            List<NewsGroupItemModel> nrList = (List<NewsGroupItemModel>) msg.obj;
                            mAdapter.setData(nrList);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    // Appends a later page to the current list.
                    case WHAT_DOWN_TO_UP_REFRESH: {// 从下往上刷新
                        if (msg.obj instanceof List && mAdapter != null) {
                            List<NewsGroupItemModel> nrList = (List<NewsGroupItemModel>) msg.obj;
                            mAdapter.addData(nrList);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case WHAT_NOTIFY_LIST_DATA_CHANGED: {// 通知适配器
                        if (mAdapter != null) {
                            int dataSize = mAdapter.getCount();
                            // Example: 60 items in total gives 3 pages; after the first and second
                            // pages the footer stays, and after the third mCurrentPage is 3 and
                            // the footer goes.
                            if (mTotalCounts == dataSize || mCurrentPage == mTotalPages) {// 已经加载完所有的数据，去掉footview吧
                                if (getFooterViewsCount() > 0) {
                                    removeFooterView(mFootView);
                                }
                            } else {
                                if (getFooterViewsCount() == 0) {
                                    addFooterView(mFootView);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        };
        // The version decides the parser and default URL; a version other than 1, 2 or 3 leaves
        // processor and requestUrl as the base class set them.
        zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
        switch (zixunVersion) {
            case 1:
                processor = new NewsDataXWProcessor(context, getProcessorType());
                // 默认请求的url
                if (requestUrl == null) {
                    requestUrl = initUrl;
                    originalURL = requestUrl;
                }
                break;
            case 2:
                processor = new NewsDataXWV2Processor(context, getProcessorType());
                if (requestUrl == null) {
                    requestUrl = initUrl;
                    originalURL = requestUrl;
                }
                break;
            case 3:
                processor = new NewsDataXWProcessorNew(context, getProcessorType());
                if (requestUrl == null) {
                    requestUrl = initCopyrightUrl;
                    originalURL = requestUrl;
                }
                break;
        }
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers to show.
        mFootView = ListView.inflate(getContext(), R.layout.view_pull_progressbar, null);
        addFooterView(mFootView);
        mAdapter = new ZixunAdapter();
        setAdapter(mAdapter);
        setOnScrollListener(this);
    }

    /**
     * Maps the group type to the type code passed to each parser constructor; the news type and
     * any unknown type share the default.
     */
    private int getProcessorType() {
        switch (mGroupType) {
            case GROUP_TYPE_YB:
                return 2;
            case GROUP_TYPE_GG:
                return 3;
            default:
                return 1;
        }
    }


    /**
     * Has a side effect: the first non-empty code string seeds mStockCodeStr, which later calls of
     * isNeedUpdate compare against.
     */
    private boolean hasSelfStockCode() {
        String currentBankuaiStockCodeStr = getCurrentBanKuaiStockCodeStr();
        if (!TextUtils.isEmpty(currentBankuaiStockCodeStr)) {
            if (TextUtils.isEmpty(mStockCodeStr)) {
                mStockCodeStr = currentBankuaiStockCodeStr;
            }
            return true;
        }
        return false;
    }

    /**
     * Stamps the pull-to-refresh component with the current time, as for a live request, so its
     * last-refresh time is set when the cache is shown.
     */
    @Override
    public void loadInformationCache(String cachedFileName, DataProcessor parse) {
        super.loadInformationCache(cachedFileName, parse);
        if (pullToRefresh instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) pullToRefresh).setRequestTimeBefore(System.currentTimeMillis());
        }
    }

    /**
     * 获取当前板块（或自选股）的股票代码串
     */
    public String getCurrentBanKuaiStockCodeStr() {
        // Uses the current stock group when groups are supported and the plain watch list
        // otherwise; both ask for at most MAX_SELFTCODE codes in utf-8.
        String currentBankuaiStockCodeStr = null;
        if (StockGroupManager.getInstance().isStockGroupSupported()) {
            currentBankuaiStockCodeStr = MiddlewareProxy.getCurrentBanKuaiStockCodeStr(MAX_SELFTCODE,
                    true, "utf-8");
        } else {
            currentBankuaiStockCodeStr = MiddlewareProxy.getSelfStockCodeStr(MAX_SELFTCODE,
                    true, "utf-8");
        }
        return currentBankuaiStockCodeStr;
    }

    /**
     * 获取自选股资讯下一页的请求地址
     */
    public String getNextPageRequestUrl() {
        // Example: after two shown pages the offset is 2 * 25 = 50; under version 3 with
        // mStartIndex 49 it becomes 50 from the server's own value.
        String stockCode = getCurrentBanKuaiStockCodeStr();
        int pageStart = mCurrentPage * PAGE_SIZE;
        if (zixunVersion == 3 && mStartIndex != 0) {
            pageStart = mStartIndex + 1;
        }
        return String.format(originalURL, stockCode, pageStart, PAGE_SIZE);
    }

    /**
     * 当前页面的part属性，用于记录新闻的阅读状态
     */
    public String getPart() {
        // A null result turns off both reading and writing the read state of items.
        if (GROUP_TYPE_XW == mGroupType) {
            return NEW_STOCK_XW;
        } else if (GROUP_TYPE_YB == mGroupType) {
            return NEW_STOCK_YB;
        } else if (GROUP_TYPE_GG == mGroupType) {
            return NEW_STOCK_GG;
        }
        return null;
    }

    @Override
    public String getRefreshShowTime(Date date) {
        String refreshTime = super.getRefreshShowTime(date);
        SimpleDateFormat format = new SimpleDateFormat();
        if ("00:00".equals(refreshTime)) {
            format.applyPattern("MM月dd日");
            refreshTime = format.format(date);
        }
        return refreshTime;
    }

    @Override
    public void handleCacheResult(DataStruct data) {
        showListData(data, true);
    }

    @Override
    public void handleResult(DataStruct data) {
        showListData(data, false);
    }

    /**
     * Only the page counter is reset; the adapter keeps its items until the next first-page result
     * replaces them.
     */
    private void reset() {
        mCurrentPage = 0;
    }

    /**
     * 获得当前放入文件缓存的名称
     */
    private String getCachedFileName() {
        String cachedFileName;
        switch (mGroupType) {
            case GROUP_TYPE_GG:
                cachedFileName = "selfstock_gg_cache.xml";
                break;
            case GROUP_TYPE_YB:
                cachedFileName = "selfstock_yb_cache.xml";
                break;
            default:
                cachedFileName = "selfstock_xw_cache.xml";
        }
        return cachedFileName;
    }


    /**
     * Unlike request, this passes filePath and cachedFileName to infoUtil so the response can be
     * stored as the next start-up cache; it also stamps the pull-to-refresh time.
     */
    private void requestWithStoreCache(String requestUrl) {
        if (pullToRefresh instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) pullToRefresh).setRequestTimeBefore(System.currentTimeMillis());
        }
        infoUtil.request(requestUrl, processor, filePath,
                cachedFileName, false);
    }

    /**
     * Set in onForeground before any request, so requestWithStoreCache and the cache load both
     * name the current group type's file.
     */
    public String cachedFileName;

    /**
     * True from the cache load until statusChanged receives status 7, which then asks for live
     * data.
     */
    public boolean isLoadCache;

    /**
     * Turns one parsed response into item models, updates the total and page counts, and hands the
     * list to mHandler; it increments mCurrentPage on every call that reaches the end.
     */
    private void showListData(DataStruct data, boolean isLoadCache) {
        StuffLevelOneNewsStruct entity = (StuffLevelOneNewsStruct) data;
        int length = 0;
        // An empty response only ends early when nothing is shown yet; an empty later page still
        // runs on and appends nothing.
        if ((length = entity.getRow()) == 0 && mAdapter.getCount() == 0) {
            if (!isLoadCache) {
                // A live empty answer removes the footer and shows a toast; an empty cache instead
                // goes on to request live data through the handler.
                mHandler.sendEmptyMessage(WHAT_REMOVE_FOOT_VIEW);
                ToastUtil.makeText(getContext(), "无数据", 2000, 3).show();
            } else {
                mHandler.sendEmptyMessage(WHAT_NOTIFY_SHOW_CACHE_AND_REQUEST_LAST);
            }
            return;
        }

        // The guide view is built once and reused; onBackground cancels a scheduled show.
        if (isYinDaoNeedShow() && !MiddlewareProxy.isUserInfoTemp()) {
            if (mGuideView == null) {
                // The news type and any type other than announcements use guide type 1.
                int guideType = 1;
                if (GROUP_TYPE_XW == mGroupType) {
                    guideType = 1;
                } else if (GROUP_TYPE_GG == mGroupType) {
                    guideType = 2;
                }
                mGuideView = new XWGuideView(this, guideType);
            }
            mGuideView.scheduleShow();
        }

        // Each API version stores the total count under its own key; only version 3 also reports a
        // start index.
        final String extDataCount;
        String extDataPager = null;
        switch (zixunVersion) {
            case 1:
                extDataCount = entity.getExtData(NewsDataXWProcessor.COUNT);
                break;
            case 2:
                extDataCount = entity.getExtData(NewsDataXWV2Processor.COUNT);
                break;
            case 3:
                extDataCount = entity.getExtData(NewsDataXWProcessorNew.COUNT);
                extDataPager = entity.getExtData(NewsDataXWProcessorNew.CURRENTPAGE);
                break;
            default:
                extDataCount = null;
                break;
        }
        // Integer.parseInt throws NumberFormatException on null as well as on bad text, so a
        // missing value gives 0 here.
        try {
            mTotalCounts =  Integer.parseInt(extDataCount);
        }catch (NumberFormatException e) {
            mTotalCounts = 0;
        }
        try {
            mStartIndex =  Integer.parseInt(extDataPager);
        }catch (NumberFormatException e) {
            mStartIndex = 0;
        }
        if (!isLoadCache) {
            // Example: 60 items give 60 / 25 = 2 with remainder 10, so 3 pages; exactly 50 items
            // give 2.
            int remainder = mTotalCounts % PAGE_SIZE;
            mTotalPages = mTotalCounts / PAGE_SIZE;
            if (remainder != 0) {
                mTotalPages += 1;
            }
        } else {
            mTotalPages = 1;
        }

        String[] seqs = entity.getData("seq");
        String[] titles = entity.getData("title");
        String[] ctimes = entity.getData("ctime");
        String[] indextimes = entity.getData("indextime");
        String[] sources = entity.getData("source");
        String[] urls = entity.getData("url");
        String[] stocks = entity.getData("stocks");
        String[] copyrights = entity.getData("copyright");

        String part = getPart();
        NewsGroupItemModel model = null;
        List<NewsGroupItemModel> nrList = new ArrayList<NewsGroupItemModel>();
        for (int i = 0; i < length; i++) {
            model = new NewsGroupItemModel();
            // Rows with an empty url, title or seq are dropped, so the list can hold fewer than
            // getRow() items.
            if (("").equals(urls[i])
                    || ("").equals(titles[i])
                    || ("").equals(seqs[i]))
                continue;
            model.setSeq(seqs[i]);
            model.setTitle(titles[i].trim());
            // ctime is seconds since the epoch; setCtime turns it into a Date in milliseconds.
            model.setCtime(Long.parseLong(ctimes[i]));
            model.setIndexTime(indextimes[i]);
            model.setSource(sources[i]);
            model.setUrl(urls[i]);
            if (copyrights != null && copyrights.length > i) {
                model.setCopyright(copyrights[i]);
            }
            // Only rows whose stock field names a code in the current list, with a name in the
            // extra table, are kept; all others are silently skipped.
            String[] actual = getCorrespondingStockNameAndCode(entity.getExtDataTable(),
                    stocks[i]);
            if (!TextUtils.isEmpty(actual[0]) && !TextUtils.isEmpty(actual[1])) {
                model.setStockName(actual[0]);
                model.setStockCode(actual[1]);
                model.setMarketId(actual[2]);
                // The loop body runs at most once and works as a breakable if: it fetches the
                // stored read state by seq and part, and leaves the item unread on any error.
                while (model.getCdate() != null && part != null) {
                    int state = -1;
                    try {
                        state = MiddlewareProxy.getNewsState(Integer.parseInt(model.getSeq()), part);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // State 0 marks unread and 2 marks read; any other value keeps the default
                    // unread.
                    if (state == 0) {
                        model.setRead(false);
                    } else if (state == 2) {
                        model.setRead(true);
                    }
                    break;
                }
                nrList.add(model);
            }
        }

        // A first page, or any page while the list is empty, replaces the data; later pages are
        // appended.
        if (mAdapter.getCount() == 0 || mCurrentPage == 0) {
            Message msg = mHandler.obtainMessage(WHAT_UP_TO_DOWN_REFRESH, nrList);
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage(WHAT_DOWN_TO_UP_REFRESH, nrList);
            mHandler.sendMessage(msg);
        }
        // Sent after the list message, so it runs on the updated item count.
        if (!isLoadCache) {
            mHandler.sendEmptyMessage(WHAT_NOTIFY_LIST_DATA_CHANGED);
        } else {
            mHandler.sendEmptyMessage(WHAT_NOTIFY_SHOW_CACHE_AND_REQUEST_LAST);
        }
        // Counts this page as shown, so the next offset and the footer check use the new value.
        mCurrentPage++;
    }

    /**
     * 获得自选股新闻对应的名称和代码
     */
    private String[] getCorrespondingStockNameAndCode(Hashtable<String, String> extDataTable,
                                                      String name) {
        // Returns name, code and market id; if nothing matches all three stay null and the caller
        // drops the row.
        String[] stockCode = new String[3];
        String[][] selfStockList;
        if (StockGroupManager.getInstance().isStockGroupSupported()) {
            selfStockList = StockGroupManager.getInstance().getStockArrays();
        } else {
            selfStockList = MiddlewareProxy.getSelfCodeList();
        }
        // Row 0 holds the codes and row 1 the market ids at the same index, so both rows must
        // exist.
        if (selfStockList != null && selfStockList.length > 1 && name != null) {
            int len = selfStockList[0].length;
            for (int index = 0; index < len; index++) {
                String key = selfStockList[0][index];
                // Matching is by substring, and the first code in list order that occurs in the
                // row's stock field and has a name in the table wins.
                if (name.contains(key)) {
                    String marketId = selfStockList[1][index];
                    String stockName;
                    // Example: code C with a valid market id M is looked up as "C|M"; with an
                    // invalid market id just as "C".
                    if (HexinUtils.isMarketIdAvailable(marketId)) {
                        stockName = key +"|"+ marketId;
                    } else {
                        stockName = key;
                    }
                    if (extDataTable.get(stockName) != null) {
                        stockCode[0] = extDataTable.get(stockName);
                        stockCode[1] = key;
                        stockCode[2] = marketId;
                        return stockCode;
                    }
                }
            }
        }
        return stockCode;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Runs on each return to the screen: restyles the footer, then loads or reloads only when
     * needed, or clears everything when no stock codes exist.
     */
    @Override
    public void onForeground() {
        initTheme();
        if (hasSelfStockCode()) {
            cachedFileName = getCachedFileName();
            // Only the first foreground may show the cache; later ones skip it and decide by
            // isNeedUpdate.
            if (isFirst) {
                isFirst = false;
                if (new File(filePath + cachedFileName).exists()) {
                    // Set before the load so the follow-up paths know the shown data came from the
                    // cache.
                    isLoadCache = true;
                    loadInformationCache(cachedFileName, processor);
                } else {
                    reset();
                    // 请求最新数据
                    requestWithStoreCache(
                            String.format(originalURL, getCurrentBanKuaiStockCodeStr(),
                                    mCurrentPage * PAGE_SIZE, PAGE_SIZE));
                }
            } else {
                if (isNeedUpdate()) {
                    reset();
                    // 请求最新数据
                    requestWithStoreCache(
                            String.format(originalURL, getCurrentBanKuaiStockCodeStr(),
                                    mCurrentPage * PAGE_SIZE, PAGE_SIZE));
                }
            }
        } else {
            // With no codes the list is emptied and the footer removed, so no next-page request
            // can start from scrolling.
            reset();
            if (mAdapter != null) {
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
            if (getFooterViewsCount() > 0)
                removeFooterView(mFootView);
            ToastUtil.makeText(getContext(), StockGroupManager.getInstance().isStockGroupSupported() ? getContext().getString(R.string.stockgroup_zxg_no_stock) : "未添加自选股", 2000, 3).show();
        }

    }

    @Override
    public void requestWhenPullToFresh() {
        if (pullToRefresh instanceof NewsPullToRefreshComponent) {
            ((NewsPullToRefreshComponent) pullToRefresh).setRequestTimeBefore(System.currentTimeMillis());
        }
        reset();
        // 请求最新数据
        requestWithStoreCache(
                String.format(originalURL, getCurrentBanKuaiStockCodeStr(),
                        mCurrentPage * PAGE_SIZE, PAGE_SIZE));
    }

    /**
     * Compares year and day of year in the default calendar and time zone; null counts as not
     * today.
     */
    private boolean isToday(Date time) {
        if (time != null) {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            Calendar otherDay = Calendar.getInstance();
            otherDay.setTime(time);
            return otherDay.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    otherDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    /**
     * 判断是否要引导显示
     */
    private boolean isYinDaoNeedShow() {
        // Only news and announcements have their own flag key; every key is read from one
        // preferences file with true as default.
        String key = "";
        if (GROUP_TYPE_XW == mGroupType) {
            key = "sp_key_show_xw_guide";
        } else if (GROUP_TYPE_GG == mGroupType) {
            key = "sp_key_show_gg_guide";
        }
        return SharedPrefUtils.getBoolean(getContext(), "_sp_selfstock_xw_tip", key, true);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {

    }

    /**
     * Stops a scheduled guide from appearing while the page is in the background.
     */
    @Override
    public void onBackground() {
        if (mGuideView != null) {
            mGuideView.cancelShow();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * Marks the item read, persists that with its seq, part and time, and opens it; a bad position
     * or missing adapter does nothing.
     */
    public void onItemClick(View view, int position) {
        if (position < 0) {
            return;
        }
        // The footer sits at position getCount(), so taps on it stop here.
        if (mAdapter == null || mAdapter.getCount() <= position) {
            return;
        }
        NewsGroupItemModel item = (NewsGroupItemModel) mAdapter.getItem(position);
        String part = getPart();
        // The title is restyled straight away so the change shows before the next bind; any
        // failure is only printed and the item still opens.
        if (!item.isRead() && part != null) {
            try {
                item.setRead(true);
                ((TextView) view.findViewById(com.evtanix.R.id.title)).setTypeface(Typeface.DEFAULT);
                ((TextView) view.findViewById(com.evtanix.R.id.title)).setTextColor(0xff808080);
                MiddlewareProxy.insertNewsReaded(Integer.parseInt(item.getSeq()), part,
                        item.getCdate().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (zixunVersion == 3 && "0".equals(item.copyright)) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2804);
            EQGotoParam param = new EQGotoParam(19, item.getUrl());
            param.putExtraKeyValue("extlinks", true);
            gotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            // Announcements open in the common browser with the notice title; every other type
            // opens the article page with a NewsJumpInfo.
            if (GROUP_TYPE_GG == mGroupType) {// 公告通过浏览页面打开
                sendCbasInfo(item, position, 2265);
                EQGotoFrameAction frame = new EQGotoFrameAction(1, 2804);
                frame.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(getContext()
                        .getString(R.string.company_notice_pdf), item.getUrl(), "no")));
                MiddlewareProxy.executorAction(frame);
            } else {
                sendCbasInfo(item, position, 1569);
                NewsJumpInfo model = new NewsJumpInfo();
                model.setUrl(item.getUrl());
                model.setSeq(item.getSeq());
                model.setTime(item.getCdate().getTime());
                model.setTitle(item.getTitle());
                model.setCategory(getContext().getResources().getString(R.string.zixun_title));
                model.setPart(getPart());
                model.setFlag(false);
                model.setType(1);
                EQGotoFrameAction act = new EQGotoFrameAction(1, 1569);
                EQGotoParam param1 = new EQGotoParam(24, null);
                param1.setValue(model);
                act.setParam(param1);
                MiddlewareProxy.executorAction(act);
            }
        }
    }

    /**
     * @param model    :新闻列表对象
     * @param position :点击位置
     * @param id       :统计点的id
     */
    private void sendCbasInfo(NewsGroupItemModel model, int position, int id) {
        // Position is logged 1-based; an id of -1 gives a null action value.
        if (model != null && position >= 0) {
            String valueAction = null;
            if (id != -1) {
                valueAction = String.valueOf(id);
            }
            CbasEvent event = new CbasEvent(valueAction,null, "seq_" + model.getSeq());
            CbasTracker.logModelEvent(String.valueOf(position + 1), event);
        }
    }

    @Override
    public void setListItemTheme() {
        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();
        // The bound on getCount() keeps the footer row out of the loop.
        for (int i = firstPosition; i <= lastPosition && i < mAdapter.getCount(); i++) {
            View view = getChildAt(i - firstPosition);
            mAdapter.getView(i, view, NewsZixuan.this);
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        initTheme();
    }

    /**
     * Recolours the footer's texts and replaces its progress drawable with a horizontal clip of
     * the same colour; it does nothing before init adds the footer.
     */
    private void initTheme() {
        if (mFootView != null) {
            int normalTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            ((TextView) mFootView.findViewById(R.id.pull_to_refresh_text)).setTextColor(normalTextColor);
            ((TextView) mFootView.findViewById(R.id.pull_to_refresh_updated_at)).setTextColor(normalTextColor);
            ProgressBar pb = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
            pb.setProgressDrawable(new ClipDrawable(
                    new ColorDrawable(normalTextColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        }
    }

    /**
     * 当前类别下对应的股票代码是否改变了，或尚未加载数据。
     */
    private boolean isNeedUpdate() {
        boolean isNeedUpdate = false;
        String nextStockCodeStr = getCurrentBanKuaiStockCodeStr();
        if (!nextStockCodeStr.equals(mStockCodeStr)) {
            isNeedUpdate = true;
            mStockCodeStr = nextStockCodeStr;
        }
        if (mCurrentPage == 0) {
            isNeedUpdate = true;
        }
        return isNeedUpdate;
    }

    /**
     * Holds the filtered item list; a null list means zero items.
     */
    public class ZixunAdapter extends BaseAdapter {
        public List<NewsGroupItemModel> mNewsItemDataList;

        /**
         * New lists pass through ZixunFilterManager before they replace the data; null clears the
         * list.
         */
        public void setData(List<NewsGroupItemModel> newsItemDataList) {
            if (newsItemDataList != null) {
                List<NewsGroupItemModel> modelList = ZixunFilterManager.getInstance().
                        filter(newsItemDataList);
                mNewsItemDataList = modelList;
            } else {
                mNewsItemDataList = newsItemDataList;
            }
        }

        /**
         * Later pages pass through the filter and are appended to the existing list object.
         */
        public void addData(List<NewsGroupItemModel> newsItemDataList) {
            if (mNewsItemDataList == null) {
                mNewsItemDataList = newsItemDataList;
            } else {
                List<NewsGroupItemModel> modelList = ZixunFilterManager.getInstance().
                        filter(newsItemDataList);
                mNewsItemDataList.addAll(modelList);
            }
        }

        @Override
        public int getCount() {
            return mNewsItemDataList == null ? 0 : mNewsItemDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNewsItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the view holder pattern: a new row stores its child views in its tag, and a
            // recycled row reads them back.
            final View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = View.inflate(getContext(), newsItemLayout, null);
                viewHolder = new ViewHolder();
                viewHolder.dividerView = (ImageView) view.findViewById(R.id.divider);
                viewHolder.stockNameView = (TextView) view
                        .findViewById(R.id.stock_name);
                viewHolder.stockCodeView = (TextView) view
                        .findViewById(R.id.stock_code);
                viewHolder.titleView = (TextView) view.findViewById(com.evtanix.R.id.title);
                viewHolder.dateView = (TextView) view.findViewById(R.id.date);
                viewHolder.stockView = view.findViewById(R.id.stock);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NewsGroupItemModel newsItem = mNewsItemDataList.get(position);

            //分割条的主题
            if (viewHolder.dividerView != null) {
                viewHolder.dividerView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
            }

            viewHolder.titleView.setText(newsItem.getTitle().trim());
            if (newsItem.isRead()) {
                int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
                viewHolder.titleView.setTextColor(color);
            } else {
                int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                viewHolder.titleView.setTextColor(color);
            }

            // Shows the index time when it falls on today, otherwise the creation time; an item
            // with no index time always shows the creation time.
            if (isToday(newsItem.getIndexdate())) {
                viewHolder.dateView.setText(getRefreshShowTime(newsItem.getIndexdate()));
            } else {
                viewHolder.dateView.setText(getRefreshShowTime(newsItem.getCdate()));
            }
            viewHolder.dateView.setTextColor(
                    ThemeManager.getColor(getContext(), R.color.text_dark_color));
            viewHolder.stockNameView.setText(newsItem.getStockName());
            // For announcements the stock name and code keep the layout's colour; other types use
            // the theme's dark text colour.
            if (GROUP_TYPE_GG != mGroupType) {
                viewHolder.stockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            viewHolder.stockCodeView.setText(newsItem.getStockCode());
            if (GROUP_TYPE_GG != mGroupType) {
                viewHolder.stockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            OnSelfStockClickListener onSelfStockClickListener = null;
            // One stock listener per row view is kept in the stock view's tag and only gets the
            // current item and position, so recycled rows never gain extra listeners.
            if (viewHolder.stockView.getTag() != null) {
                onSelfStockClickListener = (OnSelfStockClickListener) viewHolder.stockView.getTag();
            } else {
                onSelfStockClickListener = new OnSelfStockClickListener();
                viewHolder.stockView.setOnClickListener(onSelfStockClickListener);
                viewHolder.stockView.setTag(onSelfStockClickListener);
            }
            onSelfStockClickListener.setNewsGroupItemModel(newsItem);
            onSelfStockClickListener.setPosition(position);
            // A new row listener is set on each bind so it captures this bind's view and position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onItemClick(view, position);
                }
            });
            view.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return view;
        }

        public class ViewHolder {
            /**
             * 相邻新闻的分割线
             */
            public ImageView dividerView;
            public TextView titleView;
            public TextView dateView;
            public TextView stockNameView;
            public TextView stockCodeView;
            public View stockView;
        }
    }

    /**
     * Opens the stock page of the row's stock, with the tab chosen by the group type, and logs the
     * tap with the stock code.
     */
    public class OnSelfStockClickListener implements View.OnClickListener {
        public NewsGroupItemModel mItemModel;
        public int mPosition;

        public void setNewsGroupItemModel(NewsGroupItemModel itemModel) {
            mItemModel = itemModel;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            perforOnItemClick(mItemModel.getStockName(),
                    mItemModel.getStockCode(), mPosition, mItemModel.getMarketId());
        }

        private void perforOnItemClick(final String stockName,
                                       final String stockCode, int position, final String makerId) {
            sendCbasInfoWithStock(position, 2205, stockCode);
            // The market id from getCorrespondingStockNameAndCode goes into the action with the
            // stock's name and code.
            EQAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1,
                    makerId);

            EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(stockName, stockCode);

            HashMap<String, String> moreParams = new HashMap<String, String>();
            // An unknown group type adds no tab parameter.
            if (GROUP_TYPE_YB == mGroupType) {
                moreParams.put("tabid", "2");
            } else if (GROUP_TYPE_GG == mGroupType) {
                moreParams.put("tabid", "13");
            } else if (GROUP_TYPE_XW == mGroupType) {
                moreParams.put("tabid", "4");
            }
            eqBasicStockInfo.setMoreParams(moreParams);
            EQGotoParam param = new EQGotoParam(1, eqBasicStockInfo);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }

        /**
         * 统计自选股相应的位置和点击次数
         *
         * @param position：当前点击的位置
         * @param id：统计的id
         */
        private void sendCbasInfoWithStock(int position, int id, String stockCode) {
            CbasEvent event = new CbasEvent(String.valueOf(id));
            event.setStockCode(stockCode);
            CbasTracker.logModelEvent(String.valueOf(position + 1), event);
        }
    }

    /**
     * Item model built in showListData; times arrive as second strings and are kept both as
     * strings and as millisecond Dates.
     */
    public class NewsGroupItemModel implements NewsItemModel {
        public String copyright;
        public String seq;
        public String title;
        public String ctime;
        public String indextime;
        public String source;
        public String url;
        public boolean isRead = false;
        public Date cdate;
        public Date indexdate;
        public String stockName;
        public String stockCode;
        public String marketId;


        @Override
        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        @Override
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCtime() {
            return ctime;
        }

        /**
         * Example: 1,000,000 seconds becomes a Date of 1,000,000,000 ms; the product is computed
         * as a long.
         */
        public void setCtime(long ctime) {
            this.ctime = "" + ctime;
            cdate = new Date(ctime * TIME_FROM_LINUX_TO_ANDROID);
        }

        /**
         * An empty index time leaves indexdate null, which makes getView fall back to the creation
         * time.
         */
        public void setIndexTime(String indexTime) {
            this.indextime = indexTime;
            if (!TextUtils.isEmpty(indexTime)) {
                indexdate = new Date(Long.parseLong(indexTime) * TIME_FROM_LINUX_TO_ANDROID);
            }
        }

        public String getIndexTime() {
            return indextime;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public Date getCdate() {
            return cdate;
        }

        public Date getIndexdate() {
            return indexdate;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public String getMarketId() {
            return marketId;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

    }

    /**
     * Loads the next page when scrolling stops or flings with the footer in view, no request is
     * running, and the total is neither reached in items nor in pages.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final int dataSize = mAdapter.getCount();
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // The footer is at position dataSize, so getLastVisiblePosition() >= dataSize
                // means it is on screen; example: with 25 items it is row 25.
                if (!isRequesting() && mTotalCounts > dataSize &&
                        getLastVisiblePosition() >= dataSize && mCurrentPage != mTotalPages) {
                    // Goes through the base request path rather than requestWithStoreCache, so
                    // later pages are not passed the cache file name.
                    request(getNextPageRequestUrl());
                }
                break;

            }
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                break;
            }
            case OnScrollListener.SCROLL_STATE_FLING: {
                // The fling case also needs at least one item already shown.
                if (!isRequesting() && dataSize > 0 && mTotalCounts > dataSize &&
                        getLastVisiblePosition() >= dataSize && mCurrentPage != mTotalPages) {
                    request(getNextPageRequestUrl());
                }
                break;
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    public boolean isTotalBigThanCount() {
        return mTotalCounts > mAdapter.getCount();
    }

    /**
     * Uses the processor chosen in init, so later pages are parsed by the same API version as the
     * first.
     */
    public void request(String url) {
        request(url, processor);
    }

    @Override
    public void statusChanged(int status) {
        super.statusChanged(status);
        // Status 7 while cached data is shown clears the cache flag and requests live data from
        // page 0; other statuses only reach the base class.
        if (status == 7) {
            if (isLoadCache) {
                isLoadCache = false;
                reset();
                // 请求最新数据
                requestWithStoreCache(
                        String.format(originalURL, getCurrentBanKuaiStockCodeStr(),
                                mCurrentPage * PAGE_SIZE, PAGE_SIZE));
            }
        }

    }

}
