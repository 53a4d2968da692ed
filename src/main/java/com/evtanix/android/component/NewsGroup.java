/*
 * A paged news list view: it picks a data processor by the news API version, requests pages, turns
 * each parsed StuffLevelOneNewsStruct into NewsGroupItemModel rows and shows them through its own
 * adapter. Parsed results arrive through handleCacheResult and handleResult. Status changes then
 * reach statusChanged, which posts messages to MyHandler. MyHandler hands newsItemList or the
 * cache list to the adapter and adds or removes the loading footer. Scrolling to the footer asks
 * for the next page while pages remain, and a tap marks the row read and opens the article.
 * onForeground sets processor and requestUrl before calling init(), which chooses between a fresh
 * request and redisplaying the kept rows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.push.PushService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXProcessor;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXProcessorNew;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXV2Processor;
import com.evtanix.middleware.data.news.NewsDataZiXunProcessor;
import com.evtanix.middleware.data.news.NewsDataZiXunProcessorNew;
import com.evtanix.middleware.data.news.NewsDataZiXunV2Processor;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DataStruct;
import unnamed.DecimalFormatFactory;
import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.NewsItemModel;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.ZixunVersionManager;

/**
 * The footer added in init() follows the adapter rows, so its position equals adapter.getCount().
 * setNewsGroupAdapterDataList copies that count into currentCount, and the scroll and click checks
 * rely on it.
 */
public class NewsGroup extends NewsBase implements Component, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /** 消息请求成功 */
    public static final int UPDATE_ADAPTER_RECIVE_DATA = 1;
    /**
     * Message codes for MyHandler: UPDATE_ADAPTER_DATA redisplays newsItemList as it is, and
     * REQUEST_ERROR drops the footer. The literal 8 is used elsewhere for showing cached rows.
     */
    public static final int UPDATE_ADAPTER_DATA = 3;
    public static final int REQUEST_ERROR = 4;

    /**
     * Same values the read-state checks compare getNewsState results against (0 unread, 2 read),
     * although those checks use the literals.
     */
    public static final int NEWS_INVALID = 0;
    public static final int NEWS_READED = 2;

    /**
     * Created in init(Context, AttributeSet). It keeps its own filtered copy of the rows, so
     * changes to newsItemList show only after setNewsGroupAdapterDataList is called again.
     */
    public NewsAdapterInterface adapter;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so
     * messages posted from statusChanged or layoutChildren are handled there.
     */
    public Handler myHandler = new MyHandler();

    /** 新闻数据的 list;*/
    public List<NewsGroupItemModel> newsItemList;
    /**
     * Rows parsed from the cache file by handleCacheResult. Message 8 shows them only until a live
     * request succeeds, after which MyHandler clears and drops this list.
     */
    public List<NewsGroupItemModel> newsCacheItemList;

    /**
     * Set on status 2 and by MyHandler; once true, cache-ready signals are ignored.
     */
    public boolean isRequestSuccess = false;
    /**
     * Number of rows on screen. It also marks the footer's position, so the scroll checks compare
     * getLastVisiblePosition() against it.
     */
    public int currentCount; // 当前显示的条数
    /**
     * Rows in the last parsed response; zero keeps statusChanged from posting the success or cache
     * messages.
     */
    public int currentRequestPageCounts; // 当前请求页面新闻条数

    public String newsGroupName;
    /**
     * Filled from the "total", "pages" and "currentPage" ext data of every response.
     */
    public int totalCounts; // 获取总共条数
    public int totalPages; // 总页数
    public int requestedPage; // 已经请求的页的页码
    /**
     * Pages loaded so far. In API version 3 it follows the server page number; otherwise it grows
     * by one per response. getNextPageRequestUrl asks for page hasRequestedPages + 1.
     */
    public int hasRequestedPages = 0; //已经请求过的页数
    /**
     * Server-supplied next-page URL; when non-empty it is used as it is instead of rewriting
     * requestUrl.
     */
    public String mNextPageUrl;
    public View footView;
    /**
     * Makes the next init() request again instead of reusing the kept rows; cleared once that
     * request is sent.
     */
    public boolean isRequestFailed = false; //上一次请求是否失败
    
    /** 新闻类型的类型*/
    public int groupType;
    public static final int GROUP_TYPE_MRJX = 0; //每日精选
    public static final int GROUP_TYPE_ZXG = 1; // 自选股新闻
    public static final int GROUP_TYPE_LMDH_LM = 2; // 栏目导航  子栏目
    public static final int GROUP_TYPE_GUNDONG = 7; // 新闻-滚动
    public static final int GROUP_TYPE_TZJH = 8; // 投资机会
    public static final int GROUP_TYPE_CJXW = 16; // 财经新闻
    public static final int GROUP_TYPE_GSXW = 17; // 公司新闻
    public static final int GROUP_TYPE_DPFX = 18; // 大盘分析
    public static final int GROUP_TYPE_MJLS = 19; // 名家论市

    public static final String NEWS_PART_SELFSTOCK = "自选股";
    public static final String NEWS_PART_DAYCHOSEN = "每日精选";
    public static final String NEW_PART_GUNDONG = "滚动";
    public static final String NEW_PART_TZJH = "投资机会";
    public static final String NEW_PART_CJXW = "财经新闻";
    public static final String NEW_PART_GSXW = "公司新闻";
    public static final String NEW_PART_DPFX = "大盘分析";
    public static final String NEW_PART_MJLS = "名家论市";
    
    /**
     * Zero-based column index set by parseRuntimeParam for column-navigation lists; it builds the
     * click statistics id.
     */
    public int mLanmuPosition = -1;
    public static final long FIVE_MIN_TIME = 5*60*1000; // 300000 5分钟
    /**
     * Time in milliseconds of the last full load, set by init() and reset(), and compared with
     * FIVE_MIN_TIME.
     */
    public long beforeRequestTime = 0;
    /**
     * Set when a row is tapped, so coming back from the article reuses the list instead of
     * reloading.
     */
    public boolean isItemClick = false; // 点击事件之后不重新请求
    /**
     * True until the adapter first receives data; while true, init() loads the cache file and
     * always requests.
     */
    public boolean isFirst; // 第一次进来
    public NewsGroup(Context context) {
        super(context);
    }

    public NewsGroup(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public NewsGroup(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * 形式为“2012-08-31 10:29:22”格式，显示为 “120831”;
     * @param timeString 新闻的时间格式
     * @return 格式化之后时间的时间格式
     */
    private String formatTimeString(String timeString){
        String formateStr = "";
        if(!TextUtils.isEmpty(timeString) ){
            int end = -1;
            // Trace for a value shaped yyyy-MM-dd HH:mm:ss: the last dash is at index 7, so end is
            // 10. substring(2,10) keeps yy-MM-dd, and removing the dashes leaves six digits.
            // Without a dash, or when end reaches the length, the result stays empty.
            if(timeString.indexOf("-")>=0){
                int start = timeString.trim().lastIndexOf("-");
                 end = start + 3 ;
                if(end < timeString.length()){
                    formateStr = timeString.trim().substring(2,end);
                    formateStr = formateStr.replaceAll("-", "");
                }
            }
        }
        return formateStr;
    }

    /**
     * 发送点击新闻条目的 cbas 统计信息
     * @param newsItem
     * @param positon
     */
    private void sendOnItemClickCbasInfo(final NewsGroupItemModel newsItem, int positon){
        // Nothing is logged for a null item or a negative position. The event id comes from
        // HtmlJumpHandler with "2704" as the fallback, and the event carries the item's seq.
        if(newsItem != null && positon >= 0){
            
            String cbasId = HtmlJumpHandler.getWebIdOrDefault(null, String.valueOf(2704));
            
            CbasEvent cbasInfo = new CbasEvent(cbasId, null, "seq_" + newsItem.getSeq());
            
            if (!TextUtils.isEmpty(newsItem.getStockCode()) && groupType == GROUP_TYPE_ZXG) {
                // 自选股新闻中添加股票代码
                cbasInfo.setStockCode(newsItem.getStockCode());
            }
            
            if (groupType == GROUP_TYPE_LMDH_LM) {
                // 栏目导航 子栏目
                HXUIController currentFrame = MiddlewareProxy.getCurrentPage();
                String parentId = "";
                if (currentFrame != null) {
                    parentId = currentFrame.getNode().getCbasId() + "_";
                }
                
                // Example: with mLanmuPosition 0 and the third row, the id is column 0's slug
                // followed by ".3". It is prefixed by the current page's cbas id and an underscore
                // when a current page exists.
                String lanmuId = NewsColumn.NewsItem.getCategorySlug(mLanmuPosition) + "." + (positon + 1);
                CbasTracker.logModelEventWithFlag(parentId + lanmuId, cbasInfo, false);
            } else {
                // Other lists key the event by the six-digit date from formatTimeString plus the
                // one-based row, such as that date followed by ".3" for the third row. A ctime
                // without a dash gives just ".3".
                CbasTracker.logModelEvent(formatTimeString(newsItem.getCtime()) + "." + (positon + 1), cbasInfo);
            }
        }
    }

    private void showTip(String tip) {
        ToastUtil.makeText(getContext(), tip, 2000, 3).show();
    }

    @Override
    public String getClassName() {
        return "NewsGroup";
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
        //移除监听
        this.cancel();
        ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * Returns either the server's next-page URL or requestUrl with the text between its last
     * underscore and last slash replaced by the next page number. Example: a URL ending in
     * "list_1/" with hasRequestedPages 1 becomes "list_2/". With no underscore before the last
     * slash, requestUrl is returned unchanged.
     */
    public String getNextPageRequestUrl() {
        if (mNextPageUrl != null && !"".equals(mNextPageUrl)) {
            return mNextPageUrl;
        }
        StringBuffer url = new StringBuffer(requestUrl);
        int index = url.lastIndexOf("_");
        int slashIndex = url.lastIndexOf("/");
        // _1/ 替换为 _2/
        if (index < url.length() && index > 0 && index < slashIndex && slashIndex < url.length()) {
            url.replace((++index), slashIndex, String.valueOf(hasRequestedPages + 1));
        }
        return url.toString();

    }

    /**
     * Maps groupType to the column label used as the key for stored read states; for column
     * navigation it is the server's column name. Any other type gives null, and a null part turns
     * off read-state lookups and read marking.
     */
    public String getPart() {
        String part = null;
        if (GROUP_TYPE_ZXG == groupType) {
            part = NEWS_PART_SELFSTOCK;
        } else if (groupType == GROUP_TYPE_MRJX) { // 每日精选
            part = NEWS_PART_DAYCHOSEN;
        } else if (GROUP_TYPE_LMDH_LM == groupType) { // 栏目导航的下级列表
            part = newsGroupName;
        } else if (GROUP_TYPE_GUNDONG == groupType) { // 滚动
            part = NEW_PART_GUNDONG;
        } else if (GROUP_TYPE_TZJH == groupType) { //投资机会
            part = NEW_PART_TZJH;
        } else if (GROUP_TYPE_CJXW == groupType) { //财经新闻
            part = NEW_PART_CJXW;
        } else if (GROUP_TYPE_GSXW == groupType) { //公司新闻
            part = NEW_PART_GSXW;
        } else if (GROUP_TYPE_DPFX == groupType) { //大盘分析
            part = NEW_PART_DPFX;
        } else if (GROUP_TYPE_MJLS == groupType) { //名家论市
            part = NEW_PART_MJLS;
        }
        return part;
    }

    /**
     * Binds one row from itemList, reusing convertView when the ListView passes one. Read rows get
     * the light text colour and unread rows the dark one. The stock-name line is filled only for
     * GROUP_TYPE_ZXG lists.
     */
    public View getView(final int position, View convertView, ViewGroup parent,
            List<NewsGroupItemModel> itemList) {
        RelativeLayout newsItemView =null;
        if (convertView == null) {
            newsItemView = (RelativeLayout) ListView.inflate(getContext(), newsItemLayout, null);
            convertView = newsItemView;
        } else {
            newsItemView = (RelativeLayout) convertView;
        }

        final NewsGroupItemModel newsItem = itemList.get(position);

        TextView title = (TextView) newsItemView
                .findViewById(R.id.view_newsgroup_item_title);

        title.setText(newsItem.getTitle().trim());
        
        int color_light = 0;
        int color_dark = 0;
        
        if (newsItem.isRead()) {
            //已读
            color_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
            title.setTextColor(color_light);
        } else {
            //未读
            color_dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            title.setTextColor(color_dark);
        }
        
        TextView time = (TextView) newsItemView
                .findViewById(R.id.view_newsgroup_item_source);
        // getRefreshShowTime receives the parsed date, which is null when ctime did not parse.
        time.setText(getRefreshShowTime(newsItem.getCdate()));
        time.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

        if (GROUP_TYPE_ZXG == groupType) {
            //自选股
            TextView stockName = (TextView) newsItemView.findViewById(R.id.view_newsgroup_item_name);
            stockName.setText(newsItem.getName());
            if (newsItem.isRead()) {
                stockName.setTextColor(color_light);
            } else {
                stockName.setTextColor(color_dark);
            }
            TextView timeTextView = (TextView) stockName.findViewById(R.id.view_newsgroup_item_source);
            if (timeTextView != null) {
                int light = ThemeManager.getColor(getContext(), R.color.text_light_color);
                timeTextView.setTextColor(light);
            }
        }
        // The accessibility description uses the zero-based position.
        convertView.setContentDescription(String.format(getContext().getString(R.string.list_description),position));
        return convertView;
    }

    @Override
    public void handleCacheResult(DataStruct reVal) {
        // Appends cached rows to newsCacheItemList without clearing it first; the list is created
        // lazily and dropped by MyHandler once live data is shown. Non-numeric "total", "pages" or
        // "currentPage" values make Integer.parseInt throw.
        if (reVal instanceof StuffLevelOneNewsStruct) {
            if (newsCacheItemList == null) {
                newsCacheItemList = new ArrayList<NewsGroupItemModel>();
            }
            newsGroupName = ((StuffLevelOneNewsStruct) reVal).getExtData("columnName");

            totalCounts = Integer.parseInt(((StuffLevelOneNewsStruct) reVal).getExtData("total"));
            totalPages = Integer.parseInt(((StuffLevelOneNewsStruct) reVal).getExtData("pages"));
            requestedPage = Integer.parseInt(((StuffLevelOneNewsStruct) reVal).getExtData("currentPage"));
            mNextPageUrl = ((StuffLevelOneNewsStruct) reVal).getExtData("nextPage");
            String[] seq = ((StuffLevelOneNewsStruct) reVal).getData("seq");
            String[] titles = ((StuffLevelOneNewsStruct) reVal)
                    .getData("title");
            String[] times = ((StuffLevelOneNewsStruct) reVal)
                    .getData("ctime");
            String[] from = ((StuffLevelOneNewsStruct) reVal)
                    .getData("source");
            String[] newsUrls = ((StuffLevelOneNewsStruct) reVal)
                    .getData("url");
            String[] newsDigest = (((StuffLevelOneNewsStruct) reVal)
                    .getData("digest"));
            String[] copyright = (((StuffLevelOneNewsStruct) reVal)
                    .getData("copyright"));
            currentRequestPageCounts = ((StuffLevelOneNewsStruct) reVal).getRow();

            String part = getPart();
            for (int i = 0; i < ((StuffLevelOneNewsStruct) reVal).getRow(); i++) {
                NewsGroupItemModel news = new NewsGroupItemModel();
                news.setSeq(seq[i]);
                news.setTitle(titles[i].trim());
                news.setCtime(times[i]);
                news.setSource(from[i]);
                news.setUrl(newsUrls[i]);
                if (newsDigest != null && newsDigest.length > i) {
                    news.setDigest(newsDigest[i]);
                }
                if (copyright != null && copyright.length > i) {
                    news.setCopyright(copyright[i]);
                }
                news.setPage(requestedPage);
                // 是否为已读
                if (news.getCdate() != null && part != null) {
                    // Read state is looked up only for rows from page 4 or lower that have a
                    // parsed date and a known part; other rows stay unread. State 0 marks unread,
                    // 2 marks read, and other values keep the default. A non-numeric seq is caught
                    // and logged.
                    if (news.getPage() <= 4) {
                        try {
                            // newsid需转型为int  才能正确调用MiddlewareProxy.getNewsState
                            int seqInt = Integer.parseInt(news.getSeq());
                            int newState = MiddlewareProxy.getNewsState(seqInt, part);
                            if (newState == 0) {

                                news.setRead(false);
                            } else if (newState == 2) {
                                news.setRead(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 缓存到内存
                newsCacheItemList.add(news);
            }
        }
    }

    @Override
    public void handleResult(DataStruct reVal) {
        // 新闻栏目名称，eg:新闻->大盘分析，则为大盘分析
        newsGroupName = ((StuffLevelOneNewsStruct) reVal).getExtData("columnName");
        // 总共条数
        totalCounts = Integer.parseInt(
                ((StuffLevelOneNewsStruct) reVal).getExtData("total"));
        // 总页数
        totalPages = Integer.parseInt(
                ((StuffLevelOneNewsStruct) reVal).getExtData("pages"));
        // 当前页码
        requestedPage = Integer.parseInt(
                ((StuffLevelOneNewsStruct) reVal).getExtData("currentPage"));
        // 下页url
        mNextPageUrl = ((StuffLevelOneNewsStruct) reVal).getExtData("nextPage");

        String[] seq = ((StuffLevelOneNewsStruct) reVal)
                .getData("seq");
        String[] titles = ((StuffLevelOneNewsStruct) reVal)
                .getData("title");
        String[] times = ((StuffLevelOneNewsStruct) reVal)
                .getData("ctime");
        String[] from = ((StuffLevelOneNewsStruct) reVal)
                .getData("source");
        String[] newsUrls = ((StuffLevelOneNewsStruct) reVal)
                .getData("url");
        String[] newsDigest = (((StuffLevelOneNewsStruct) reVal)
                .getData("digest"));
        String[] copyright = (((StuffLevelOneNewsStruct) reVal)
                .getData("copyright"));
        currentRequestPageCounts = ((StuffLevelOneNewsStruct) reVal).getRow();
        String part = getPart();

        // Example: page 1 arrives with hasRequestedPages 1 and nothing shown yet. The counter
        // restarts at 0 and ends at 1 after this response, under either version rule below.
        if (requestedPage == 1 && hasRequestedPages > 0
                && currentCount == 0) { // 如果 请求的页数为第一页，并且当前条数为0，那么一页数据请求失败，重新第一页请求。因此请求页数应该为0；
            hasRequestedPages = 0;
        }

        // A refresh replaces the rows only when the new response has rows, so an empty refresh
        // keeps the old list on screen.
        if (isRefresh && newsItemList.size() != 0 && currentRequestPageCounts != 0) {
            // 刷新时清空已有数据，重新加载
            newsItemList.clear();
            hasRequestedPages = 0;
        }

        Logger2.log("NewsGroup","handleResult currentRequestPageCounts==》"+currentRequestPageCounts);
        
        for (int i = 0; i < ((StuffLevelOneNewsStruct) reVal).getRow(); i++) {
            NewsGroupItemModel news = new NewsGroupItemModel();
            String newsUrl = newsUrls[i];
            String title = titles[i];
            String seqStr = seq[i];
            // Rows with an empty url, title or seq are skipped, so newsItemList can gain fewer
            // rows than currentRequestPageCounts.
            if ("".equals(newsUrl) || "".equals(title) || "".equals(seqStr)
                    ) {
                continue;
            }
            news.setSeq(seq[i]);
            news.setTitle(titles[i].trim());
            news.setCtime(times[i]);
            news.setSource(from[i]);
            news.setUrl(newsUrls[i]);

            if (newsDigest != null && newsDigest.length > i) {
                news.setDigest(newsDigest[i]);
            }

            if (copyright != null && copyright.length > i) {
                news.setCopyright(copyright[i]);
            }
            news.setPage(requestedPage);

            // 是否为已读
            if (news.getCdate() != null && part != null) {
                // Same read-state rule as handleCacheResult: pages up to 4 only, 0 unread, 2 read.
                if (news.getPage() <= 4) {
                    try {
                        // newsid需转型为int  才能正确调用MiddlewareProxy.getNewsState
                        int seqInt = Integer.parseInt(news.getSeq());
                        int newState = MiddlewareProxy.getNewsState(seqInt, part);
                        if (newState == 0) 
                        {
                            news.setRead(false);
                        } else if (newState == 2) 
                        {
                            news.setRead(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            newsItemList.add(news);
        }
        // 筛选数据
        
        getFilterItemListData(newsItemList);
        
        // Version 3 responses carry page numbers, so the counter follows the server; older
        // versions count responses. Example: after three version-1 responses the counter is 3, and
        // the next rewritten URL asks for page 4.
        if(zixunVersion==3){
            hasRequestedPages = requestedPage;//按页请求
        }else{
            hasRequestedPages++; //按编号请求
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.NewsGroup);
            groupType = typedArray.getInt(0, -1);
            typedArray.recycle();
        }
        adapter = new NewsGroupAdapter();
        newsItemList = new ArrayList<NewsGroupItemModel>();
        footView = ListView.inflate(getContext(), R.layout.view_pull_progressbar, null);
        isFirst = true;
        // The footer is added before setAdapter, which older ListView versions require; MyHandler
        // later adds or removes it as pages remain.
        this.addFooterView(footView);
        this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.setOnItemClickListener(this);
        this.setOnScrollListener(this);
        this.setAdapter((NewsGroupAdapter) adapter);
        setFooterDividersEnabled(false);
    }

    /**
     * Same test onScrollStateChanged makes when scrolling settles: more rows exist than shown, the
     * footer row is visible, and not every page is loaded.
     */
    public boolean isTotalBigThanCount() {
        return totalCounts > currentCount && getLastVisiblePosition() >= currentCount && hasRequestedPages != totalPages;
    }

    @Override
    public void layoutChildren() {
        // ListView throws IllegalStateException when adapter data changed without a notification.
        // That case is treated as a failed request: the footer is dropped and the next init()
        // requests again.
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            isRequestFailed = true;
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.requestFocus();
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initTheme();
    }

    @Override
    public void onForeground() {
        // Chooses the list processor for the API version and sets the starting URL only when
        // requestUrl is still null; version 3 starts from initCopyrightUrl. For any other version
        // both stay as they were, and init() sends nothing while requestUrl is null.
        zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
        
        switch (zixunVersion) {
        case 1:
            processor = new NewsDataZiXunProcessor();
            if (requestUrl == null) {
                requestUrl = initUrl;
                originalURL = requestUrl;
            }
            break;
        case 2:
            processor = new NewsDataZiXunV2Processor();
            if (requestUrl == null) {
                requestUrl = initUrl;
                originalURL = requestUrl;
            }
            break;
        case 3:
            if (requestUrl == null) {
                requestUrl = initCopyrightUrl;
                originalURL = requestUrl;
            }
            processor = new NewsDataZiXunProcessorNew();
            break;
        }
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps are ignored when neither the live list nor the cache list has rows.
        if (newsItemList == null || newsItemList.size() == 0) {
            if(newsCacheItemList == null || newsCacheItemList.size() == 0 ){
                return;
            }
        }

        if (position < 0) {
            return;
        }
        isItemClick = true;
        // The footer's position equals adapter.getCount(), so this check also ignores taps on it.
        if (adapter != null && adapter.getCount() > position) {
            NewsGroupItemModel newsItem = (NewsGroupItemModel) adapter
                    .getItem(position);
            sendOnItemClickCbasInfo(newsItem, position);
            // A push type other than -1 marks a push message. Type 3 is ignored and the others go
            // to PushService by id; neither path marks the row read or opens the article here.
            if (newsItem.getPushType() != -1) {
                if (newsItem.getPushType() == 3 ) {
                    // 页面类推送不做处理
                    return;
                } else {
                    PushService.getInstance().doPushMessage(newsItem.getPushId());
                }
            } else {
                String part = getPart();
                // Marking read restyles the tapped view directly, so the row changes without
                // rebinding. It then stores the seq, part and publish time. A null date or
                // non-numeric seq throws inside the try after setRead(true) has already run.
                if (!newsItem.isRead() && part != null) {
                    try {
                        newsItem.setRead(true);
                        // 已读颜色修改
                        ((TextView)view.findViewById(R.id.view_newsgroup_item_title)).setTypeface(Typeface.DEFAULT);
                        ((TextView)view.findViewById(R.id.view_newsgroup_item_title)).setTextColor(0xFF808080);
                        view.findViewById(R.id.view_background).setBackgroundColor(0);
                        MiddlewareProxy.insertNewsReaded(Integer.parseInt(newsItem.getSeq()), part, newsItem.getCdate().getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 跳转到新闻详情
                NewsJumpInfo jumpInfo = new NewsJumpInfo();
                jumpInfo.setPosition(position);
                jumpInfo.setUrl(newsItem.getUrl());
                jumpInfo.setSeq(newsItem.getSeq());
                // getCdate() is null when ctime did not parse; the date is then left unset.
                if (newsItem.getCdate() != null) {
                    jumpInfo.setDate(newsItem.getCdate().getTime());
                }
                jumpInfo.setTitle(newsItem.getTitle());
                jumpInfo.setChannel(getContext().getResources().getString(R.string.zixun_title));
                jumpInfo.setPart(part);
                jumpInfo.setFlag(false);
                jumpInfo.setType(1);
                if(zixunVersion == 3 && "0".equals(newsItem.copyright)){// 以外链方式打开网页
                    EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2804);
                    RuntimeParam runtime = new EQGotoParam(19, newsItem.getUrl());
                    runtime.putExtraKeyValue("extlinks", true);
                    gotoFrameAction.setParam(runtime);
                    MiddlewareProxy.executorAction(gotoFrameAction);
                }else{// 打开新闻详情页
                    EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 2704);
                    RuntimeParam param = new EQGotoParam(24, null);
                    param.setValue(jumpInfo);
                    gotoAction.setParam(param);
                    MiddlewareProxy.executorAction(gotoAction);
                }
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void statusChanged(int status) {
        switch (status) {
            case 2:
                isRequestSuccess = true;
                if (currentRequestPageCounts > 0) {
                    // 解析完成
                    myHandler.obtainMessage(UPDATE_ADAPTER_RECIVE_DATA).sendToTarget();
                }
                break;
            case 4:
                isRequestFailed = true;
                showTip(getResources().getString(
                        R.string.request_hq_failed));
                myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
                break;
            case 5:
                isRequestFailed = true;
                showTip("请求超时！");
                myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
                break;
            case 6:
                isRequestFailed = true;
                showTip("网络可能异常，请检查您的网络情况！");
                myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
                break;
            case 7:
                isRequestFailed = true;
                showTip("数据异常！");
                myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
                break;
            case 8:
                // Cached rows are shown only while no live response has succeeded.
                if (isRequestSuccess) {
                    return; // 如果请求成功 则返回
                }
                if (currentRequestPageCounts > 0) {
                    // 显示缓存数据
                    myHandler.obtainMessage(8).sendToTarget();
                }
                break;
        }
    }

    public void request(String url) {
        // Swaps in the self-stock processor for the API version, replacing the one onForeground
        // chose; for another version the current processor is kept. reset() and the scroll checks
        // send every page request through here.
        switch (zixunVersion) {
        case 1:
            processor = new NewsDataSelfStockZXProcessor();
            break;
        case 2:
            processor = new NewsDataSelfStockZXV2Processor();
            break;
        case 3:
            processor = new NewsDataSelfStockZXProcessorNew();
            break;
        }
        request(url, processor);
    }
    
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Integer num = Integer.valueOf(msg.what);
            Logger2.log("NewsGroup","MyHandler handleMessage"+num);
            switch (num) {
                // Recounts rows and keeps the footer only while fewer rows than totalCounts are
                // loaded and pages remain. It then hands the list to the adapter and drops the
                // cache list. Example: 20 of 60 rows over 3 pages with 1 requested keeps the
                // footer; after the third page, 3 equals 3 and the footer goes.
                case UPDATE_ADAPTER_RECIVE_DATA:
                    if (adapter != null) {
                        isRequestSuccess = true;
                        currentCount = newsItemList.size(); // 新闻条数
                        if (currentRequestPageCounts > 0) {
                            if ((currentCount < totalCounts)
                                    && (hasRequestedPages < totalPages)) {
                                // 没有加载全部数据
                                if (getFooterViewsCount() == 0) {
                                    NewsGroup.this.addFooterView(footView);
                                }
                            } else {
                                // 移除
                                if (getFooterViewsCount() > 0) {
                                    NewsGroup.this.removeFooterView(footView);
                                }
                            }
                        }
                        adapter.setNewsGroupAdapterDataList(newsItemList);
                        if (newsCacheItemList != null) {
                            newsCacheItemList.clear();
                            newsCacheItemList = null;
                        }
                    }

                    break;
                case 8:
                    if (isRequestSuccess) {
                        return; // 如果请求成功 则返回
                    }
                    if (adapter != null && newsCacheItemList != null) {
                        currentCount = newsCacheItemList.size(); // 新闻条数
                        // Cached rows use != rather than <, so the footer is removed as soon as
                        // either the row count or the page count matches exactly.
                        if ((currentCount != totalCounts)
                                && (hasRequestedPages != totalPages)) {
                            // 没有加载全部数据
                            if (getFooterViewsCount() == 0) {
                                NewsGroup.this.addFooterView(footView);
                            }
                        } else {
                            // 移除
                            if (getFooterViewsCount() > 0) {
                                NewsGroup.this.removeFooterView(footView);
                            }
                        }
                        adapter.setNewsGroupAdapterDataList(newsCacheItemList);
                    }

                    break;
                case UPDATE_ADAPTER_DATA:
                    // Redisplays newsItemList unchanged, after init() has refreshed its read
                    // flags.
                    adapter.setNewsGroupAdapterDataList(newsItemList);
                    break;
                case REQUEST_ERROR:
                    // The adapter is notified only when a footer was actually removed.
                    if(getFooterViewsCount() > 0) {
                        removeFooterView(footView);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    ;

    private void initTheme() {
        // Colours the footer's two labels and its progress bar with the dark text colour. The
        // left-gravity horizontal ClipDrawable fills the bar from the left as progress grows.
        if (footView != null) {
            int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            ((TextView) footView.findViewById(R.id.pull_to_refresh_text)).setTextColor(dark);
            ((TextView) footView.findViewById(R.id.pull_to_refresh_updated_at)).setTextColor(dark);
            Drawable drawable = new ClipDrawable(new ColorDrawable(dark), Gravity.LEFT,  ClipDrawable.HORIZONTAL);
            ((ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress))
                    .setProgressDrawable(drawable);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (!isRequesting()) {
                   if(currentCount > 0 && totalCounts > currentCount && getLastVisiblePosition() >= currentCount && hasRequestedPages != totalPages) {
                       request(getNextPageRequestUrl());
                   }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (!isRequesting()) {
                    if(totalCounts > currentCount && getLastVisiblePosition() >= currentCount && hasRequestedPages != totalPages) {
                        request(getNextPageRequestUrl());
                    }
                }
                break;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (groupType == GROUP_TYPE_LMDH_LM && param.getValueType() == 19) {
            if (param != null && param.getValue() instanceof NewsColumn.NewsItem) {
                NewsColumn.NewsItem item = (NewsColumn.NewsItem) param.getValue();
                mLanmuPosition = item.getPosition() - 1;
                requestUrl = item.getUrl();
            }
        } else if (param.getValueType() == 19) {
            requestUrl = (String) param.getValue();
            reset();
        }
    }

    @Override
    public void setListItemTheme() {
        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();
        // Rebinds visible rows so theme colours apply. Only visible rows are recolored, because
        // the loop covers firstPosition through lastPosition, skipping the footer.
        for (int i = firstPosition; i <= lastPosition && i < adapter.getCount(); i++) {
            // getChildAt counts from the first visible row, hence the offset. Passing the existing
            // child makes getView rebind it in place.
            adapter.getView(i, getChildAt(i - firstPosition), null);
        }
    }

    /**
     * The adapter operations NewsGroup calls; NewsGroupAdapter is the implementation created in
     * init.
     */
    public interface NewsAdapterInterface
    {
        public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> dataList);

        public void clearNewsItemDataList();

        int getCount();

        Object getItem(int position);

        View getView(int position, View convertView, ViewGroup parent);

        void notifyDataSetInvalidated();

        void notifyDataSetChanged();
    }

    /**
     * Holds its own copy of the rows after ZixunFilterManager filtering. Each set replaces the
     * whole copy and sets currentCount to the filtered size.
     */
    public class NewsGroupAdapter extends BaseAdapter implements NewsAdapterInterface {

        public List<NewsGroupItemModel> newsItemDataList;

        @Override
        public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> dataList)
        {
            if (newsItemDataList == null) {
                newsItemDataList = new ArrayList<NewsGroupItemModel>();
            }
            newsItemDataList.clear();
            
            // Filtering may drop rows, so currentCount can end below newsItemList.size().
            dataList = ZixunFilterManager.getInstance().filter(dataList);
            
            newsItemDataList.addAll(dataList);
            currentCount = newsItemDataList.size();
            this.notifyDataSetChanged();
            
            //第一次请求成功之后 当有数据之后设置listView选中强制第一个选中
            if(isFirst && getCount() > 0){
                setSelection(0);
            }
            isFirst = false;
        }


        @Override
        public void clearNewsItemDataList() {
            if(newsItemDataList != null) {
                newsItemDataList.clear();
            }
            // Zeroing currentCount moves the footer position and the scroll checks back to an
            // empty list.
            currentCount = 0;
            getFooterViewsCount();
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if (newsItemDataList == null) {
                return 0;
            }
            return newsItemDataList.size();
        }

        @Override
        public NewsGroupItemModel getItem(int position) {
            // Out-of-range positions, including the footer's, give null.
            if (newsItemDataList == null) {
                return null;
            }
            if (position < 0 || position >= newsItemDataList.size()) {
                return null;
            }
            return newsItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Delegates to NewsGroup.getView with the filtered copy, so binding sees exactly what
            // the adapter counts.
            return NewsGroup.this.getView(position, convertView, parent,
                    this.newsItemDataList);
        }


    }


    /**
     * One news row. setCtime also parses cdate, which drives the read lookups, the shown time and
     * the stored read time.
     */
    public class NewsGroupItemModel implements NewsItemModel {
        /** 标题*/
        public String title;
        /** 新闻来源*/
        @Override
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /** 时间 */
        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
            // A new formatter is made per call; on a ParseException cdate keeps its earlier value,
            // which is null for a fresh item.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                this.cdate = sdf.parse(ctime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        public Date getCdate() {
            return cdate;
        }

        public void setDate(Date date) {
            this.cdate = date;
        }

        /** 新闻的入口:打开此条新闻需要的URL*/
        public String url;
        /** 新闻正文的摘要*/
        public String digest;
        /** 版权标识*/
        public String copyright;
        /** 新闻是否读过*/
        public boolean isRead = false;
        /**
         * Null until setCtime parses a value or setDate is called.
         */
        public Date cdate;
        /** 新闻来源*/
        public String source;
        /** 时间*/
        public String ctime;

        /**
         * Server id as text; it must parse as an int for the read-state calls.
         */
        public String seq;

        public String stockCode;
        public String name;    // 股票名称，自选股需要的字段

        /**
         * -1 means an ordinary news row; any other value marks a push message, handled through
         * PushService on click and in init().
         */
        public int pushType = -1;
        public int pushId = -1;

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



        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public boolean isRead() {
            return isRead;
        }

        @Override
        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Response page the row came from; only pages up to 4 get read-state lookups.
         */
        public int page;
        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPushType() {
            return pushType;
        }

        public void setPushTpye(int pushType) {
            this.pushType = pushType;
        }

        public int getPushId() {
            return pushId;
        }

        public void setPushId(int pushId) {
            this.pushId = pushId;
        }
    }

    /**
     * 判断这个是否已经被缓存滤重;
     * @param itemTime
     * @return
     */
    private boolean isContain(String itemTime) {
        // True when any loaded row has exactly the same ctime string; a null itemTime, a null list
        // or an empty list gives false.
        if(newsItemList != null){
            int size = newsItemList.size();
            for(int i=0; i<size; i++){
                NewsGroupItemModel itemNews = newsItemList.get(i);
                if(itemNews != null && itemTime != null){
                    if(itemTime.equals(itemNews.getCtime())){
                        // 如果时间相同，则说明已经存在了
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hook supplying the self-stock codes for the URL template; null here, so reset() sends
     * nothing for self-stock lists.
     */
    public String getSelfStockCodeStr() { return null; };
    /**
     * Hook that handleResult calls to prune the list in place; a no-op here.
     */
    public void getFilterItemListData(List<NewsGroupItemModel> list){};
    /**
     * 直接请求
     */
    public void reset() {
        // Clears the live list and the adapter's copy, stamps beforeRequestTime and requests page
        // one. Nothing happens before init(Context, AttributeSet) creates the adapter.
        if (adapter != null) {
            newsItemList.clear();
            adapter.clearNewsItemDataList();
            currentCount = 0;
            Date d = new Date();
            beforeRequestTime = d.getTime();
            if (GROUP_TYPE_ZXG == groupType) {
                String code = getSelfStockCodeStr();
                if (!TextUtils.isEmpty(code)) {
                    String url = requestUrl;
                    // The self-stock codes are filled into requestUrl as a template.
                    url = DecimalFormatFactory.formatTemplate(url, code);
                    request(url);
                }
            } else if (GROUP_TYPE_LMDH_LM == groupType) { // 栏目导航 进来的请求不能按照缓存请求
                if (requestUrl == null) {
                    return;
                }
                // Column-navigation URLs get the character before the last underscore set to 0.
                // Example: "news5_1/" becomes "news0_1/". With no underscore, or one at index 0 or
                // 1, the URL is sent unchanged.
                StringBuffer url = new StringBuffer(requestUrl);
                int index = url.lastIndexOf("_");
                int slashIndex = index - 1;
                // 将 "_" 前一位替换为 0
                if (slashIndex < url.length() && slashIndex > 0
                        && slashIndex < index && index < url.length()) {
                    url.replace(slashIndex, index, String.valueOf(0));
                }
                request(url.toString());
            } else {
                request(requestUrl); // 重新加载第一页
            }
        }
    }

    /**
     * 链接的默认首页 进入个股时仍按请求
     */
    public void init() {
        // Loads the cache file only on the first pass, then requests afresh on the first pass or
        // after a failure. Otherwise the kept rows are reused, with read states refreshed, if a
        // tap opened an article or the last load was under five minutes ago. An empty list or an
        // older load triggers reset().
        initTheme();
        ThemeManager.addThemeChangeListener(this);
        if(isFirst){
            loadInformationCache("news_jiepan_cache.xml", processor);
        }
        if (requestUrl != null) {
            if (isFirst || isRequestFailed) {
                Date d = new Date();
                beforeRequestTime = d.getTime();
                request(requestUrl);
                isRequestFailed = false;
            } else {
                long currentTime = new Date().getTime();
                // Example: last load at 0 ms, init() at 240000 ms reuses the rows; at 360000 ms it
                // reloads.
                if (isItemClick || currentTime - beforeRequestTime < FIVE_MIN_TIME) {
                    // 如果 时间间隔 在设定的最短时间内 或者在点击事件之后 则查看缓存
                    if (newsItemList != null && newsItemList.size() > 0) {
                        if (adapter != null && newsItemList != null && newsItemList.size() > 0) {
                            int length = newsItemList.size();
                            for (int i = 0; i < length; i++) {
                                NewsGroupItemModel news = newsItemList.get(i);
                                if (news.getPushType() != -1) {
                                    // Push rows take their read state from PushService: 1 read, 0
                                    // unread, other values unchanged.
                                    int readState = PushService.getInstance().getMessage(news.getPushId()).getReadState();
                                    if (readState == 1) {
                                        news.setRead(true);
                                    } else if (readState == 0) {
                                        news.setRead(false);
                                    }
                                } else {
                                    String part = getPart();
                                    if (news.getCdate() != null && part != null) {
                                        if (news.getPage() <= 4) {
                                            try {
                                                // newsid需转型为int  才能正确调用MiddlewareProxy.getNewsState
                                                int seqInt = Integer.parseInt(news.getSeq());
                                                int newState = MiddlewareProxy.getNewsState(seqInt, part);
                                                if (newState == 0) 
                                                {
                                                    news.setRead(false);
                                                } else if (newState == 2) 
                                                {
                                                    news.setRead(true);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            // Posting UPDATE_ADAPTER_DATA rebuilds the adapter's copy and redraws
                            // the rows with the new flags.
                            myHandler.obtainMessage(UPDATE_ADAPTER_DATA).sendToTarget();
                        }
                    } else {
                        // 如果没有缓存 要重新请求
                        reset();
                    }
                } else {
                    // 如果 请求时间大于5min 则重新请求
                    reset();
                }
            }
        }
        // Cleared on every pass, so only the first init() after a tap skips the age check.
        isItemClick = false;
    }
}
