/*
 * A ListView of paged news headlines. It requests pages through NewsBase using a processor chosen
 * by zixunVersion, turns each StuffLevelOneNewsStruct result into NewsGroupItemModel entries in
 * newsItemList, and posts codes to MyHandler so the adapter is refilled on the handler's thread.
 * Images are stored under the app cache's newsimage folder, named by the last URL segment; missing
 * ones are queued in imageNeedDownloadList, downloaded through AppDownloadManager, and redrawn
 * when the download finishes. When images are shown, the first row is a NewsTouTiaoAdsView built
 * from the first item. onForeground starts or refreshes loading, scrolling to the end fetches the
 * next page, onBackground schedules a delayed release, and onRemove tears down the lists, handler
 * and views.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.push.PushService;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.news.NewsDataZiXunProcessor;
import com.evtanix.middleware.data.news.NewsDataZiXunProcessorNew;
import com.evtanix.middleware.data.news.NewsDataZiXunV2Processor;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.StuffTouTiaoAdsStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.AppDownloadManager;
import unnamed.DataStruct;
import unnamed.DownloadListener2;
import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.NewsItemModel;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.ZixunVersionManager;

/**
 * 头条新闻列表
 */
public class NewsTouTiao extends NewsBase implements Component, OnItemClickListener, OnScrollListener,
        ThemeChangeListener2 {
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes. doRequst compares the time since
     * beforeRequestTime with this value to decide whether returning to the foreground resets the
     * list or only refreshes read flags.
     */
    public static final long SHIWUFENZHONE = 5 * 60 * 1000;

    /**
     * Posted by the download finish callback, so rows are redrawn once a newly written image file
     * exists.
     */
    public static final int UPDATE_IMAGE = 1;//更新图片信息

    /**
     * Posted by reset(). The handler clears both the accumulated list and the adapter list, then
     * requests requestUrl again from the first page.
     */
    public static final int RESET_ADAPTER_DATA = 2;

    /**
     * msg.obj carries the list built by handleListData, whose read flags were refreshed on a pool
     * thread.
     */
    public static final int UPDATE_ADAPTER_DATA = 3;//有数据通知加载

    /**
     * Posted on request failure and when layoutChildren catches an IllegalStateException, so the
     * loading footer does not stay at the end of the list.
     */
    public static final int REQUEST_ERROR = 4;//请求失败

    /**
     * Posted by statusChanged after a successful request that returned at least one row; it
     * adjusts the footer and refills the adapter.
     */
    public static final int UPDATE_ADAPTER_RECIVE_DATA = 5;//请求结束

    /**
     * Sent with a DELAY_RECYCLE_TIME delay from onBackground and removed again in onForeground, so
     * bitmaps are released only if the view stays in the background.
     */
    public static final int RECYCLE_RESOURCE = 6;

    /**
     * 每日精选
     */
    public static final int GROUP_TYPE_MRJX = 0x00;

    /**
     * 自选股
     */
    public static final int GROUP_TYPE_ZXG = 0x01;

    /**
     * For this group type, getPart uses newsGroupName, the columnName taken from the last
     * response, as the read-state part. A groupType matching no constant makes getPart return "".
     */
    public static final int GROUP_TYPE_LMDH_LM = 0x02;

    /**
     * Subfolder of the context cache directory. filePath ends with a separator, so filePath +
     * imageName is a complete file path.
     */
    public static final String FOLDER = "newsimage";

    /**
     * 60 * 1000 = 60000 ms, so resources are released one minute after onBackground unless
     * onForeground comes first.
     */
    public static final int DELAY_RECYCLE_TIME = 60 * 1000;

    /**
     * Compared with the result of MiddlewareProxy.getNewsState. Any value other than NEWS_READED
     * or NEWS_INVALID leaves the item's isRead flag unchanged.
     */
    public static final int NEWS_READED = 2;//已读

    public static final int NEWS_INVALID = 0;//无效

    /**
     * The part strings are passed together with seq to the read-state lookup and insert calls, so
     * a read mark is found only under the same part it was stored with.
     */
    public static final String NEWS_PART_DAYCHOSEN = "每日精选";

    public static final String NEWS_PART_SELFSTOCK = "自选股";

    /**
     * Read from index 0 of the NewsGroup styled attributes in init. It stays -1 when attributes
     * are absent, which matches none of the GROUP_TYPE values.
     */
    public int groupType;//分组类型

    public String filePath;//图片文件夹

    public NewsGroupAdapter adapter;//适配器

    /**
     * Holds file names, not URLs. It is filled on a pool thread by checkDownloadImage and shrunk
     * on the main thread by isImageExists and by the finish callback. The copy-on-write list lets
     * those threads add, remove and check contains without a shared lock.
     */
    public CopyOnWriteArrayList<String> imageNeedDownloadList = new CopyOnWriteArrayList<String>();//需要下载的图片集合
    /**
     * Names whose download has already been started, so buildEQSiteInfoBean never starts two
     * downloads for one file. request() empties it, which lets an unfinished or failed download
     * start again on the next bind.
     */
    public CopyOnWriteArrayList<String> imageDownloadingList = new CopyOnWriteArrayList<String>();//正在下载的图片集合

    /**
     * Every row layout that the adapter inflated into a new entry, including the first ads row.
     * releaseImageRes recycles their bitmaps and removeViews empties them.
     */
    public List<RelativeLayout> viewList = new ArrayList<RelativeLayout>();//保存了itemview
    /**
     * All pages accumulated so far, with duplicates removed by seq but not yet passed through
     * ZixunFilterManager. The adapter keeps its own filtered copy.
     */
    public List<NewsGroupItemModel> newsItemList = new ArrayList<NewsTouTiao.NewsGroupItemModel>();

    /**
     * The currentPage value of the latest response. generatorItemList stamps it on each new item.
     */
    public int requestedPage;

    public String newsGroupName;//新闻分组名称

    public MyOnNotifyDownloadListener notifyDownloadListener;//下载回调

    public View footView;//脚布局

    /**
     * Used together with hasRequestedPages and mNextPageUrl to decide whether the loading footer
     * stays.
     */
    public int totalPages;//返回的总页数
    /**
     * Row count of the latest response. When it is 0, statusChanged posts no update and the footer
     * is left as it is.
     */
    public int currentRequestPageCounts;//当前请求返回的条数

    /**
     * Set on status 2. Once it is set, status 8 returns early.
     */
    public boolean isRequestSuccess = false;

    public boolean isFilterImage;//是否过滤图片    

    /**
     * True until the adapter first receives data. While true, onForeground picks the item layout
     * and prunes old images, doRequst requests directly, and the first data load scrolls to the
     * top.
     */
    public boolean isFirst;

    /**
     * For API version 3 this equals the server's currentPage; for other versions it counts
     * responses. It is set back to 0 when a refresh clears a non-empty list.
     */
    public int hasRequestedPages = 0;//已经请求的页码

    /**
     * Size of the filtered adapter list. The footer sits at this position, so for 20 items at
     * positions 0–19 the footer is at 20, and a last visible position of 20 or more means the
     * footer is on screen.
     */
    public int mCurrentListItemCount;

    public String mNextPageUrl;

    /**
     * When true, the next doRequst requests at once instead of checking the refresh interval.
     * doRequst clears it after requesting.
     */
    public boolean isRequestFailed = false;

    /**
     * Milliseconds at the last initial or reset request, used as the start of the SHIWUFENZHONE
     * interval.
     */
    public long beforeRequestTime = 0;

    /**
     * Set by a click and cleared at the end of onForeground. Returning from an opened article
     * therefore never triggers a reset, however long it took.
     */
    public boolean isItemClick = false;
    
    /**
     * Created lazily for the first row in getView and released and set to null in releaseImageRes,
     * so a later bind creates a new one.
     */
    public NewsTouTiaoAdsView newsTouTiaoAdsView;
    
    
    /**
     * The model last handed to newsTouTiaoAdsView. It is replaced only when isModelEquals reports
     * a change.
     */
    public StuffTouTiaoAdsStruct.TouTiaoAdModel firstToutiaoNews;//头条第一条新闻


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this view. onRemove
     * sets it to null, and callbacks check for null before posting.
     */
    public Handler myHandler = new MyHandler();

    /**
     * Every change to the adapter's data goes through this handler, so background threads
     * (read-state refresh, downloads) only post messages.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case UPDATE_IMAGE:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case UPDATE_ADAPTER_DATA://有更新数据
                // Replaces the accumulated list with the refreshed copy. The items inside are the
                // same objects as before, only their read flags may have changed.
                newsItemList = (List<NewsGroupItemModel>) msg.obj;
                adapter.setNewsGroupAdapterDataList(newsItemList);
                break;
            case REQUEST_ERROR:

                if (getFooterViewsCount() > 0) {
                    removeFooterView(footView);
                    adapter.notifyDataSetChanged();
                }

                break;
            case UPDATE_ADAPTER_RECIVE_DATA://加载更多
                if (adapter != null) {
                    if (currentRequestPageCounts > 0) {

                        // Example: totalPages 5, hasRequestedPages 2 and a non-empty nextPage keep
                        // or add the footer; once hasRequestedPages reaches 5, or nextPage is
                        // empty, the footer is removed.
                        if (hasRequestedPages < totalPages && getNextPageRequestUrl() != null) {
                            if (getFooterViewsCount() == 0) {
                                addFooterView(footView);
                            }
                        } else {
                            if (getFooterViewsCount() > 0) {
                                removeFooterView(footView);
                            }

                        }
                    }

                    // Runs even when the latest page returned no rows, so the adapter always
                    // matches newsItemList.
                    adapter.setNewsGroupAdapterDataList(newsItemList);
                }

                break;
            case RESET_ADAPTER_DATA://重置数据
                if (adapter != null) {
                    // Clears first, then records the time, then requests, so handleResult appends
                    // the fresh first page to an empty list.
                    newsItemList.clear();
                    adapter.clearNewsItemDataList();
                    beforeRequestTime = new Date().getTime();

                    request(requestUrl);
                }

                break;
            case RECYCLE_RESOURCE:
                releaseImageRes();
                break;

            default:
                break;
            }
            // Passes the message on to the base Handler after the switch.
            super.handleMessage(msg);

        }
    }

    /**
     * 头条数据加载完成回调
     */
    public interface TouTiaoAdLoadListener {
        /**
         * Receives the model for the first headline. setFirstItem calls a method with this name on
         * NewsTouTiaoAdsView with the current firstToutiaoNews.
         */
        public void notifyLoadFinished(StuffTouTiaoAdsStruct.TouTiaoAdModel model);
    }
    
    
    
    public NewsTouTiao(Context context) {
        super(context);
    }

    public NewsTouTiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTouTiao(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs the base setup first, then reads groupType, creates the image folder, and adds the
     * loading footer before setAdapter. Older ListView versions accept addFooterView only before
     * an adapter is set.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
            groupType = typedArray.getInt(0, -1);
            typedArray.recycle();
        }

        // Builds the cache path, for example <cacheDir>/newsimage/. mkdirs also creates missing
        // parent folders.
        filePath = context.getCacheDir() + File.separator + FOLDER + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        adapter = new NewsGroupAdapter();

        // 请求加载中布局
        footView = ListView.inflate(getContext(), R.layout.view_progressbar, null);
        // isFirst is set before any data arrives so that the first setNewsGroupAdapterDataList
        // call scrolls to position 0.
        isFirst = true;
        addFooterView(footView);
        // Single choice mode, with this view acting as both the item click listener and the scroll
        // listener.
        setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
        setOnScrollListener(this);

        setAdapter(adapter);

    }

    /**
     * 初始化界面布局
     */

    private void initItemLayout() {
        // Only the daily pick group can hide images. A function value of exactly 10000 turns
        // hiding on; any other value defers to the QsConfigManager flag. When images are hidden,
        // rows switch to the view_newsgroup_image_item_new layout.
        isFilterImage = false;
        int hidden = 0;
        if (groupType == GROUP_TYPE_MRJX) {
            hidden = MiddlewareProxy.getFunctionManager().getFunctionValue("zx_toutiao_hidden_image", 0);
            if (hidden == 10000) {
                isFilterImage = true;
            } else {
                if (QsConfigManager.getInstance().isHideZxImage()) {
                    isFilterImage = true;
                }
            }
        }
        //隐藏图片
        if (isFilterImage) {
            newsItemLayout = R.layout.view_newsgroup_image_item_new;
        }
    }

    /**
     * Turns one page into items. It takes the paging fields from the ext data and the parallel
     * per-row arrays from the data, starts the image check, then appends new items and updates the
     * page counter. Other DataStruct types are ignored.
     */
    @Override
    public void handleResult(DataStruct data) {
        if (data instanceof StuffLevelOneNewsStruct) {
            StuffLevelOneNewsStruct struct = (StuffLevelOneNewsStruct) data;
            newsGroupName = struct.getExtData("columnName");
            totalPages = Integer.parseInt(struct.getExtData("pages"));
            requestedPage = Integer.parseInt(struct.getExtData("currentPage"));
            mNextPageUrl = struct.getExtData("nextPage");
            String[] seqs = struct.getData("seq");
            String[] titles = struct.getData("title");
            String[] ctimes = struct.getData("ctime");
            String[] sources = struct.getData("source");
            String[] urls = struct.getData("url");
            String[] imgUrls = null;
            // The image column key depends on the API version: "imgurl" for 1, "imgUrl" for 2 and
            // 3. Any other version leaves imgUrls null, so no item gets an image.
            switch (zixunVersion) {
            case 1:
                imgUrls = struct.getData("imgurl");
                break;
            case 2:
                imgUrls = struct.getData("imgUrl");
                break;
            case 3:
                imgUrls = struct.getData("imgUrl");
                break;

            default:
                break;
            }

            // checkDownloadImage runs on a pool thread, so the missing-file list may still be
            // empty when the first rows are bound.
            if (imgUrls != null)
                checkDownloadImage(imgUrls);
            String[] copyrights = null;
            if (zixunVersion == 3) {
                copyrights = struct.getData("copyright");
            }

            currentRequestPageCounts = struct.getRow();

            // isRefresh comes from NewsBase. On a refresh the old items are dropped and the page
            // counter restarts before the new page is added.
            if (isRefresh) {
                if (newsItemList.size() != 0) {
                    newsItemList.clear();
                    hasRequestedPages = 0;
                }
            }

            generatorItemList(struct.getRow(), seqs, titles, ctimes, sources, urls, imgUrls, copyrights, newsItemList);
            // Version 3 takes the page number reported by the server; other versions add one per
            // handled response.
            if (zixunVersion == 3) {
                hasRequestedPages = requestedPage;
            } else {
                hasRequestedPages++;
            }

        }
    }

    /**
     * 产生最终数据源
     * 
     * @param count
     * @param seqs
     * @param titles
     * @param ctimes
     * @param sources
     * @param urls
     * @param imgUrls
     * @param copyrights
     * @param newsItemList
     */
    public void generatorItemList(int count, String[] seqs, String[] titles, String[] ctimes, String[] sources,
            String[] urls, String[] imgUrls, String[] copyrights, List<NewsGroupItemModel> newsItemList) {
        // Builds one model per row from the parallel arrays. Rows whose url, title or seq equals
        // "" are skipped. Any exception, such as an array shorter than count or a seq that
        // parseLong rejects, ends the loop and keeps only the earlier rows: with count 3 and row 1
        // having seq "abc", only row 0 is added.
        NewsGroupItemModel itenModel;
        try {
            for (int i = 0; i < count; i++) {
                itenModel = new NewsGroupItemModel();
                if (!"".equals(urls[i]) && !"".equals(titles[i]) && !"".equals(seqs[i])) {
                    itenModel.setSeq(seqs[i]);
                    // Titles are trimmed; a null title is stored as null.
                    itenModel.setTitle(titles[i] != null ? titles[i].trim() : titles[i]);
                    itenModel.setCtime(ctimes[i]);
                    itenModel.setSource(sources[i]);
                    itenModel.setUrl(urls[i]);
                    // The image array may be shorter than count; rows beyond it keep no image URL
                    // or name.
                    if (imgUrls != null && i < imgUrls.length) {
                        itenModel.setImageUrl(imgUrls[i]);
                        itenModel.setImageName(analysisURL(imgUrls[i]));
                    }
                    if (null != copyrights) {
                        itenModel.setCopyright(copyrights[i]);
                    }
                    itenModel.setPage(requestedPage);
                    // Reads the stored read state under getPart(). parseLong requires a numeric
                    // seq.
                    int newReaded = MiddlewareProxy
                            .getNewsState(Long.parseLong(itenModel.getSeq()), getPart());
                    if (newReaded == NEWS_INVALID) {
                        itenModel.setRead(false);
                    } else {
                        if (newReaded == NEWS_READED) {
                            itenModel.setRead(true);
                        }
                    }

                    // New items go through the seq check, so a row that reappears on a later page
                    // is not listed twice.
                    addNotSameItem(newsItemList, itenModel);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 按seq添加不同的条目
     * @param newsItemList
     * @param itenModel
     */

    private void addNotSameItem(List<NewsGroupItemModel> newsItemList, NewsGroupItemModel itenModel) {
        // Appends the item unless an item with an equal seq is already present. Nulls on either
        // side are ignored. It scans a snapshot from the end; for example, with seqs "10" and "11"
        // present, "11" is rejected and "12" is appended. Each call scans the whole list, so
        // adding one page costs on the order of the list size per row.
        if (newsItemList == null || itenModel == null || itenModel.getSeq() == null) {
            return;
        }
        List<NewsGroupItemModel> tempList = new ArrayList<NewsGroupItemModel>();
        tempList.addAll(newsItemList);//新请求数据与已存在数据逐个比较，过滤重复数据
        boolean flag = false;
        for (int i = tempList.size() - 1; i >= 0; i--) {
            NewsGroupItemModel item = tempList.get(i);
            if (item == null || item.getSeq() == null) {
                continue;
            }
            if (item.getSeq().equals(itenModel.getSeq())) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            newsItemList.add(itenModel);
        }
    }

    @Override
    public void layoutChildren() {
        try {
            // An IllegalStateException from the ListView layout is treated like a failed request:
            // it sets isRequestFailed, so the next doRequst requests at once, and posts
            // REQUEST_ERROR to drop the footer.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            isRequestFailed = true;
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 得到url
     * 
     * @return
     */
    public String getNextPageRequestUrl() {
        // Returns null for both a missing and an empty next page URL, so callers only need a null
        // check.
        if (mNextPageUrl != null && !"".equals(mNextPageUrl)) {

            return mNextPageUrl;
        }
        return null;
    }

    /**
     * 在后台刷新已读状态后通知更新列表
     * 
     * @param list
     */
    public void handleListData(final List<NewsGroupItemModel> list) {
        // On a pool thread, refreshes the read flag of every item in the given list, then posts
        // the list as UPDATE_ADAPTER_DATA. Push items (pushType other than -1) take their state
        // from PushService, where 1 means read and 0 unread; other items use MiddlewareProxy. An
        // exception on one news item skips only that item.
        ThreadPoolManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int size = list.size();
                NewsGroupItemModel groupItemModel;
                for (int i = 0; i < size; i++) {
                    groupItemModel = list.get(i);
                    if (groupItemModel.getPushType() != -1) {
                        int tpyeRead = PushService.getInstance().getMessage(groupItemModel.getPushId())
                                .getReadState();
                        if (tpyeRead == 1) {
                            groupItemModel.setRead(true);
                        } else if (tpyeRead == 0) {
                            groupItemModel.setRead(false);
                        }
                    } else {

                        try {
                            int newReaded = MiddlewareProxy.getNewsState(
                                    Long.parseLong(groupItemModel.getSeq()), getPart());
                            if (newReaded == NEWS_INVALID) {
                                groupItemModel.setRead(false);
                            } else {
                                if (newReaded == NEWS_READED) {
                                    groupItemModel.setRead(true);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //切换到主线程处理数据
                myHandler.obtainMessage(UPDATE_ADAPTER_DATA, list).sendToTarget();
            }
        });
    }

    /**
     * 获取栏目名
     * 
     * @return
     */
    private String getPart() {
        // Picks the read-state part from groupType. An unknown group type yields "", and the
        // column type yields whatever newsGroupName holds, which is null until a response has set
        // it.
        String part = "";
        if (GROUP_TYPE_ZXG == groupType) {
            part = NEWS_PART_SELFSTOCK;
        } else if (groupType == GROUP_TYPE_MRJX) {
            part = NEWS_PART_DAYCHOSEN;
        } else if (GROUP_TYPE_LMDH_LM == groupType) {
            part = newsGroupName;
        }
        return part;
    }

    /**
     * @Description:记录本地不存在、需要下载的图片
     * 
     */
    private void checkDownloadImage(final String[] imgUrls) {
        // On a pool thread, records the file name of each non-empty image URL whose file is not
        // yet in filePath. Synchronizing on the list keeps two pages' checks from interleaving.
        // URLs without a slash give no name and are skipped.
        ThreadPoolManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (imageNeedDownloadList) {
                    for (int i = 0; i < imgUrls.length; i++) {
                        String path = imgUrls[i];
                        if (null != path && !"".equals(path)) {
                            String fileName = analysisURL(path);
                            if (null == fileName) {
                                continue;
                            }
                            File file = new File(filePath, fileName);
                            if (!file.exists()) {
                                imageNeedDownloadList.add(fileName);
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * @Description:处理请求状态变化
     * 
     * 
     */
    @Override
    public void statusChanged(final int status) {
        // Reacts to request status codes from NewsBase. Every list change is posted to myHandler
        // rather than done here.
        Logger2.log("KOP", "status" + status);
        super.statusChanged(status);
        // myHandler is null after onRemove, so late status callbacks do nothing.
        if (myHandler == null) {
            return;
        }
        switch (status) {
        case 2://请求成功
            isRequestSuccess = true;
            // When the page had no rows, no update is posted and the footer stays as it was.
            if (currentRequestPageCounts > 0) {
                myHandler.obtainMessage(UPDATE_ADAPTER_RECIVE_DATA).sendToTarget();
            }
            break;
        case 4://请求失败
            isRequestFailed = true;
            showTip("请求失败！");
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
            break;
        case 5://请求超时
            isRequestFailed = true;
            showTip("请求超时！");
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
            break;
        case 6:
            isRequestFailed = true;
            showTip("网络可能异常，请检查您的网络情况！");
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
            break;
        case 7://数据异常
            isRequestFailed = true;
            showTip("数据异常！");
            myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
            break;
        case 8:
            // Status 8 is ignored once a success has been recorded.
            if (isRequestSuccess) {
                return;
            }
            if (currentRequestPageCounts > 0) {
                myHandler.obtainMessage(8).sendToTarget();
            }
            break;
        default:
            break;
        }

    }

    /**
     * @Description:显示提示框
     * 
     * @param text
     */
    private void showTip(String text) {
        // Toasts appear only when NewsBase's isNeedHandleErrorStatus is set; otherwise failures
        // are silent apart from the footer removal.
        if (isNeedHandleErrorStatus) {
            ToastUtil.makeText(getContext(), text, 2000, 3).show();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void handleCacheResult(DataStruct data) {
    }

    /**
     * @Description:adapter数据源
     * 
     * 
     */
    public class NewsGroupAdapter extends BaseAdapter {

        /**
         * The filtered copy that is actually displayed. It is null until the first fill, and
         * getCount and getItem treat null as empty.
         */
        public List<NewsGroupItemModel> newsItemDataList;

        @Override
        public int getCount() {
            if (newsItemDataList == null) {
                return 0;
            }
            return newsItemDataList.size();
        }

        @Override
        public NewsGroupItemModel getItem(int position) {
            if (newsItemDataList == null) {
                return null;
            }
            return newsItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * When images are shown, position 0 returns the single ads row and ignores convertView.
         * Other positions reuse convertView only if it has a title view, fill the image, title and
         * colors, and set an accessibility description.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout mView = null;
            NewsGroupItemModel itemModel = newsItemDataList.get(position);
            // With images hidden, position 0 is bound as an ordinary row.
            if (isFilterImage) {
                // 隐藏图片
            } else {

                // The ads row is inflated once and kept in newsTouTiaoAdsView until
                // releaseImageRes clears it. Later binds only refresh its content.
                if (position == 0 && itemModel != null) {
                    if (newsTouTiaoAdsView == null) {
                        mView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_newsgroup_first_item, null);
                        if (mView != null) {
                            newsTouTiaoAdsView = (NewsTouTiaoAdsView) mView.findViewById(R.id.toutiaoads);
                            newsTouTiaoAdsView.setNewTouTiao(NewsTouTiao.this);
                        }
                        viewList.add(mView);
                    }
                    // Called for its side effect: it starts the download of the first item's image
                    // if that image is still missing.
                    isImageExists(itemModel);
                    setFirstItem(itemModel);
                    return (View) newsTouTiaoAdsView.getParent();
                }

            }

            // A recycled view can be the ads row, which has no title view; in that case a fresh
            // row is inflated. That replacement row is not added to viewList.
            if (convertView == null) {
                mView = (RelativeLayout) View.inflate(getContext(), newsItemLayout, null);
                viewList.add(mView);
            } else {
                mView = (RelativeLayout) convertView;
                View titleView = mView.findViewById(R.id.view_newsgroup_item_title);
                if (titleView != null) {
                    // 复用已有布局
                } else {
                    mView = (RelativeLayout) View.inflate(getContext(), newsItemLayout, null);
                }
            }
            if (!isFilterImage)//不过滤图片 显示图片
                {
                ImageView inmageView = (ImageView) mView.findViewById(R.id.image_item);
                Bitmap bitmap = null;
                // A cached file is decoded at the ImageView's current size. A missing file or a
                // failed decode falls back to the themed default image, and either bitmap is
                // transformed for the current theme.
                if (isImageExists(itemModel)) {
                    if (itemModel.getImageName() != null) {
                        String imagePath = filePath + itemModel.getImageName();

                        bitmap = BitmapCacheManager.getInstance().getBitmap(imagePath, inmageView.getWidth(),
                                inmageView.getHeight());
                    }
                }
                if (bitmap == null) {
                    bitmap = BitmapCacheManager.getInstance().getBitmap(
                            getContext(),
                            ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
                }
                Bitmap b = ThemeManager.getTransformedBitmap(bitmap);
                inmageView.setImageBitmap(b);
            }

            TextView titletxView = (TextView) mView.findViewById(R.id.view_newsgroup_item_title);
            titletxView.setText(itemModel.getTitle());

            // Read titles use the light color and unread titles the dark color. The source line
            // always uses the light color.
            int textReadColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int textUnReadColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            if (itemModel.isRead()) {
                titletxView.setTextColor(textReadColor);
            } else {
                titletxView.setTextColor(textUnReadColor);
            }
            TextView sourceView = (TextView) mView.findViewById(R.id.view_newsgroup_item_source);
            sourceView.setTextColor(textReadColor);
            // The source line shows the time text that NewsBase derives from cdate, not the source
            // field.
            sourceView.setText(getRefreshShowTime(itemModel.getCdate()));
            // The row's accessibility description is list_description formatted with the
            // zero-based position.
            String itemDiscription = String.format(getContext()
                    .getString(R.string.list_description), position);

            mView.setContentDescription(itemDiscription);
            return mView;
        }

        /**
         * 填充数据到adater
         * 
         * @param newsGroupAdapter2DataList
         */
        public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> newsGroupAdapter2DataList) {
            // Replaces the displayed list with the filtered result and records its size for the
            // scroll check. The first call always clears isFirst, but it scrolls to the top only
            // if that first list is not empty.
            if (newsItemDataList == null) {
                newsItemDataList = new ArrayList<NewsTouTiao.NewsGroupItemModel>();
            }
            newsItemDataList.clear();

            //移除过滤过的数据
            List<NewsGroupItemModel> resultList = ZixunFilterManager.getInstance().filterList(
                    newsGroupAdapter2DataList);
            newsItemDataList.addAll(resultList);
            mCurrentListItemCount = newsItemDataList.size();
            notifyDataSetChanged();

            if (isFirst && getCount() > 0) {
                setSelection(0);
            }
            if (isFirst) {
                isFirst = false;
            }
        }

        /**
         * @Description:清除数据
         */
        public void clearNewsItemDataList() {
            // Calls the base notify directly, so the list redraws empty at once.
            if (newsItemDataList != null) {
                newsItemDataList.clear();
            }
            super.notifyDataSetChanged();
        }

    }

    /**
     * 判断是否存在图片 不存在就下载
     * 
     * @param newsItemModel
     * @return
     */
    public boolean isImageExists(NewsGroupItemModel newsItemModel) {
        // Returns false for a null model or an item without an image name. It returns true when
        // the name is not queued as missing. A queued name whose file now exists is dequeued and
        // returns true. A queued name still missing starts a download and returns false.
        String imageName = null;
        if (newsItemModel != null) {
            imageName = newsItemModel.getImageName();
            if (imageName == null) {
                return false;
            } else {
                if (imageNeedDownloadList.contains(imageName)) {
                    File file = new File(filePath, imageName);
                    if (file.exists()) {
                        imageNeedDownloadList.remove(imageName);
                        return true;
                    } else {
                        buildEQSiteInfoBean(newsItemModel.getImageUrl(), newsItemModel.getImageName());
                        return false;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下载图片
     * 
     * @param siteUrl
     * @param fileName
     */
    public void buildEQSiteInfoBean(String siteUrl, String fileName) {
        // Starts at most one download per file name until request() clears imageDownloadingList.
        // The file is written to filePath under fileName.
        if (!imageDownloadingList.contains(fileName)) {
            EQSiteInfoBean eqSiteInfo = new EQSiteInfoBean();
            eqSiteInfo.setFilePath(filePath);
            eqSiteInfo.setSiteURL(siteUrl);
            eqSiteInfo.setFileName(fileName);
            downloadFiles(eqSiteInfo);
            imageDownloadingList.add(fileName);
        }

    }

    /**
     * @Description:回调方法
     * 
     * 
     */

    public class MyOnNotifyDownloadListener implements DownloadListener2 {

        /**
         * Only a finished download triggers an action. Errors and stops leave the name queued as
         * missing, so a later bind after the next request starts it again.
         */
        @Override
        public void onNotifyfinish(EQSiteInfoBean eqSiteInfoBean) {
            String fileName = eqSiteInfoBean.getFileName();
            if (myHandler == null) {
                return;
            }
            // Removing the name makes isImageExists return true on the redraw that UPDATE_IMAGE
            // triggers.
            imageNeedDownloadList.remove(fileName);
            Message msg = Message.obtain();
            msg.what = UPDATE_IMAGE;
            myHandler.sendMessage(msg);
        }

        @Override
        public void onNotifyStoped(boolean reason) {
        }

        @Override
        public void onNotifyDownLoadError(int status, EQSiteInfoBean eqSiteInfoBean) {
        }

        @Override
        public void onNotifyProgress(String eqName, boolean isFinish, long finishedSize, long fileSize) {
        }
    }

    /**
     * 下载更新
     * 
     * @param infoBean
     */
    public void downloadFiles(EQSiteInfoBean infoBean) {
        // A single listener is created lazily and shared by all image downloads; onRemove sets it
        // back to null.
        if (notifyDownloadListener == null) {
            notifyDownloadListener = new MyOnNotifyDownloadListener();
        }
        AppDownloadManager.getInstance().startDownload(infoBean, notifyDownloadListener);
    }

    /**
     * 分析URL获取图片Name
     * 
     * @param url
     * @return
     */
    private String analysisURL(String url) {

        // Returns the text after the last '/', for example "a/b/c.jpg" gives "c.jpg" and
        // "x/img.png?v=2" gives "img.png?v=2". It returns null when there is no slash. It needs a
        // non-null url.
        String fileName = null;
        int index = url.lastIndexOf("/");
        if (index != -1) {
            fileName = url.substring(index + 1);
        }
        return fileName;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    /**
     * Order matters. Theme first, then cancel the pending release, resume the ads row, set up the
     * layout and prune images on the first show, choose the processor for the current API version,
     * and finally request or refresh. requestUrl is set only while null, so a URL from
     * parseRuntimeParam survives. An unknown version keeps the previous processor. isItemClick is
     * cleared only after doRequst has read it.
     */
    @Override
    public void onForeground() {
        initTheme();
        if (myHandler != null) {
            myHandler.removeMessages(RECYCLE_RESOURCE);
        }
        
        if(null != newsTouTiaoAdsView){
            newsTouTiaoAdsView.onForeground();
            newsTouTiaoAdsView.iteratorviews(true);
        }
        
        if (isFirst) {
            initItemLayout();
            deleteExpiredImage();
        }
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
            processor = new NewsDataZiXunProcessorNew();
            if (requestUrl == null) {
                requestUrl = initCopyrightUrl;
                originalURL = requestUrl;
            }
            break;
        default:
            break;
        }
        doRequst();

        isItemClick = false;

    }

    @Override
    public void onActivity() {
    }

    /**
     * 删除没用的图片
     */
    public void deleteExpiredImage() {

        // On a pool thread, deletes every file in filePath last modified more than 24 * 60 * 60 *
        // 1000 = 86400000 ms ago. A file modified 25 hours ago is removed; one modified 23 hours
        // ago is kept.
        ThreadPoolManager.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                Date currentDate = new Date();
                File file = new File(filePath);
                if (!file.exists())
                    return;
                long oneDay = 24 * 60 * 60 * 1000;
                // 删除1天前的
                long limitDate = currentDate.getTime() - oneDay;
                File[] children = file.listFiles();
                for (int i = 0; i < children.length; i++) {
                    file = children[i];
                    if (file.lastModified() < limitDate)
                        file.delete();
                }
            }
        });
    }

    /**
     * Returning false means this list never takes over a touch stream from its rows through
     * interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Stops the ads row's work at once but postpones releasing bitmaps by DELAY_RECYCLE_TIME,
     * which onForeground can cancel.
     */
    @Override
    public void onBackground() {
        //清除任务
        if(null != newsTouTiaoAdsView){
            newsTouTiaoAdsView.onBackground();
            newsTouTiaoAdsView.removeTask();
        }
        
        // 延时回收
        if (myHandler != null) {
            myHandler.sendEmptyMessageDelayed(RECYCLE_RESOURCE, DELAY_RECYCLE_TIME);
        }

    }

    /**
     * Cancels the request before the lists and handler are cleared, so no result is handled into a
     * torn-down view. After this, myHandler and viewList are null, so late callbacks and
     * releaseImageRes return early.
     */
    @Override
    public void onRemove() {
        //取消请求
        cancel();

        //删除过期图片
        deleteExpiredImage();

        //释放图片资源
        releaseImageRes();

        if (newsItemList != null) {
            newsItemList.clear();
            newsItemList = null;
        }
        //清除
        if (adapter != null) {
            adapter.clearNewsItemDataList();
            adapter = null;
        }

        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        if (viewList != null) {
            removeViews();
        }

        notifyDownloadListener = null;
    }

    /**
     * Ignores clicks while the accumulated list is empty or the position is beyond the adapter,
     * which includes the footer. Push items of type 3 do nothing, and other push items are handed
     * to PushService. Ordinary items are marked read both on screen and in storage, then opened
     * through one of two frame actions.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (newsItemList == null || newsItemList.size() == 0 || position < 0) {
            return;
        }
        isItemClick = true;
        String part = getPart();
        NewsGroupItemModel itemModel = null;
        if (adapter != null && adapter.getCount() > position) {
            itemModel = adapter.getItem(position);
            if (itemModel.getPushType() != -1) {//推送接口
                if (itemModel.getPushType() == 3) {
                    return;
                } else {
                    PushService.getInstance().doPushMessage(itemModel.getPushId());
                }
            } else {
                if (!itemModel.isRead()) {
                    // setRead(true) runs first. If a later step throws, for example when seq is
                    // not numeric or cdate is null, the in-memory flag stays set while the stored
                    // state does not change.
                    if (part != null)
                    {
                        try {
                            itemModel.setRead(true);
                            TextView titleView = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
                            titleView.setTypeface(Typeface.DEFAULT);
                            titleView.setTextColor(-8355712);
                            view.findViewById(R.id.view_background).setBackgroundColor(0);
                            MiddlewareProxy.insertNewsReaded(Long.parseLong(itemModel.getSeq()),
                                    part, itemModel.getCdate().getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                NewsJumpInfo jump = new NewsJumpInfo();
                jump.setPosition(position);
                jump.setUrl(itemModel.getUrl());
                jump.setSeq(itemModel.getSeq());
                if (itemModel.getCdate() != null) {
                    jump.setCtime(Long.valueOf(itemModel.getCdate().getTime()));
                }
                jump.setPageTitle(getContext().getResources().getString(R.string.zixun_title));
                jump.setPart(part);
                jump.setTitle(itemModel.getTitle());
                jump.setFromPush(false);
                jump.setJumpType(1);
                if (zixunVersion == 3 && "0".equals(itemModel.copyright)) {
                    EQAction action = new EQGotoFrameAction(1, 2804);
                    
                    EQGotoParam param = new EQGotoParam(19, itemModel.getUrl());
                    param.putExtraKeyValue("extlinks", true);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }else {
                    EQAction action = new EQGotoFrameAction(1, 2704);
                    EQGotoParam param = new EQGotoParam(24, null);
                    param.setValue(jump);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }
                
                
            }
        }
    }

    /**
     * CBAS统计 具体消息打开
     * 
     * @param itemModel
     * @param position
     */
    private void sendOnItemClickCbasInfo(NewsGroupItemModel itemModel, int position) {
        // Logs an open event. The page name comes from HtmlJumpHandler for 2704, the event info is
        // "seq_" plus the seq, and the key uses the one-based position, so position 0 logs
        // "zixun.1".
        if (itemModel != null && position >= 0) {
            String pageName =
                    HtmlJumpHandler.getWebIdOrDefault(null,String.valueOf(2704));
            // ev_info中填写的是序号，而非url
            CbasEvent event = new CbasEvent(pageName, null, "seq_" + itemModel.seq);
            CbasTracker.logModelEvent(String.format("zixun.%s", (position + 1)), event);
        }
    }

    /**
     * Loads the next page when a fling or an idle stop leaves the footer position on screen, no
     * request is running, and a next page URL exists. Only the fling case also requires a
     * non-empty list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        case OnScrollListener.SCROLL_STATE_FLING:
            if (!isRequesting() && mCurrentListItemCount > 0 && getLastVisiblePosition() >= mCurrentListItemCount
                    && getNextPageRequestUrl() != null) {
                request(getNextPageRequestUrl());
            }
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            if (!isRequesting() && getLastVisiblePosition() >= mCurrentListItemCount
                    && getNextPageRequestUrl() != null) {
                request(getNextPageRequestUrl());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 请求数据
     */
    public void doRequst() {
        // Takes one of three paths. On the first show or after a failure it requests directly.
        // After SHIWUFENZHONE without an item click it resets: for example, 360000 ms elapsed is
        // at least 300000, so the list is reset. Otherwise it re-reads read flags on a copy of the
        // current list; after 180000 ms it only refreshes those flags.
        if (requestUrl == null) {
            return;
        } else {
            if (isFirst || isRequestFailed) {
                beforeRequestTime = new Date().getTime();
                request(requestUrl);
                isRequestFailed = false;
            } else {//保证定时任务
                long currentRequestTime = new Date().getTime();
                if (!isItemClick && (currentRequestTime - beforeRequestTime) >= SHIWUFENZHONE) {
                    reset();
                } else {
                    if (adapter != null) {
                        if (newsItemList != null && newsItemList.size() > 0) {
                            List<NewsGroupItemModel> list = new ArrayList<NewsGroupItemModel>();
                            list.addAll(newsItemList);
                            handleListData(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the downloading set before every request, so images whose download never finished can
     * be started again.
     */
    public void request(String requestUrl) {
        imageDownloadingList.clear();
        request(requestUrl, processor);

    }

    /**
     * 重置数据
     */
    public void reset() {
        // Goes through the handler, so the clear and the new request happen on the handler's
        // thread in that order.
        myHandler.obtainMessage(RESET_ADAPTER_DATA).sendToTarget();
    }

    /**
     * @Description:释放资源
     * 
     * 
     */
    private void releaseImageRes() {
        // Releasing the ads row sets it to null, so the next bind of position 0 inflates a new
        // one. Row bitmaps are recycled through BitmapCacheManager, but the rows stay in viewList.
        if (null != newsTouTiaoAdsView) {
            newsTouTiaoAdsView.release();
            newsTouTiaoAdsView = null;
        }
        if (viewList == null) {
            return;
        }
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            BitmapCacheManager.getInstance().recycleBitmapByView(viewList.get(i));
        }
    }

    /**
     * @Description:清除数据
     * 
     * 
     */
    private void removeViews() {
        // Empties every tracked row, then drops the list itself; onRemove is the only caller.
        for (RelativeLayout relativeLayout : viewList) {
            relativeLayout.removeAllViews();
        }
        viewList.clear();
        viewList = null;
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public String getClassName() {
        return "NewsTouTiao";
    }

    @Override
    public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
        // Only a String value with value type 19 is used. It replaces requestUrl and resets the
        // list, and because onForeground sets requestUrl only while null, this URL is kept.
        if (mRuntimeParam != null && mRuntimeParam.getValueType() == 19) {
            if (mRuntimeParam.getValue() != null && mRuntimeParam.getValue() instanceof String) {
                requestUrl = (String) mRuntimeParam.getValue();
                reset();
            }
        }
    }

    /**
     * 初始化主题相关东西
     */
    public void initTheme() {
        // Recolors the footer's progress text; onForeground and theme changes call it.
        if (footView != null) {
            TextView tv = (TextView) footView.findViewById(R.id.progress_text);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    /**
     * 设置列表主题
     */
    @Override
    public void setListItemTheme() {
        // Rebinds each visible row in place by passing its child view to getView as convertView. i
        // - start maps a list position to a child index, and i < getCount() leaves out the footer.
        // getView's return value is discarded, so a row it replaces with a fresh inflate is not
        // updated on screen.
        int start = NewsTouTiao.this.getFirstVisiblePosition();
        int end = NewsTouTiao.this.getLastVisiblePosition();
        for (int i = start; i <= end && i < adapter.getCount(); i++) {
            View view = NewsTouTiao.this.getChildAt(i - start);
            adapter.getView(i, view, NewsTouTiao.this);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A secondary pointer-down whose action index is negative is logged and consumed; every
        // other event goes to ListView.
        int act = event.getAction() & MotionEvent.ACTION_MASK;
        if (act == MotionEvent.ACTION_POINTER_DOWN) {
            int i = event.getActionIndex();
            if (i < 0) {
                Logger2.log("sendlog", "NewsTouTiao onTouchEvent index="
                        + i);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Builds an ads model from the first item's image URL and link. The stored model is replaced
     * only when it differs, and the ads view is notified on every bind of the first row.
     */
    private void setFirstItem(NewsGroupItemModel itemModel){
        if(null != itemModel){            
            //赋值
            StuffTouTiaoAdsStruct.TouTiaoAdModel model = new StuffTouTiaoAdsStruct.TouTiaoAdModel();
            model.setImageurl(itemModel.imageUrl);
            model.setDesrul(itemModel.url);
            if (null != newsTouTiaoAdsView) {
                if (firstToutiaoNews == null || !newsTouTiaoAdsView.isModelEquals(firstToutiaoNews, model)) {
                    firstToutiaoNews = model;                    
                }
                newsTouTiaoAdsView.notifyLoadFinished(firstToutiaoNews);
               
            }
        }
        
       
    }
    
    
    
    /**
     * 新闻model
     * 
     * 
     */
    public class NewsGroupItemModel implements NewsItemModel {

        /**
         * 版权信息
         */
        public String copyright;

        public String seq;
        public String title;
        public String source;
        public String digest;
        public String imageUrl;
        public String imageName;
        public String url;
        public String ctime;
        public Date cdate;
        public boolean isRead = false;
        /**
         * -1 marks an ordinary news item. onItemClick and handleListData branch on it and use
         * pushId only for push items.
         */
        public int pushType = -1;
        public int pushId = -1;

        /**
         * The page of the response that produced this item, taken from requestedPage.
         */
        public int page;//记录页码

        @Override
        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public Date getCdate() {
            return cdate;
        }

        public String getCtime() {
            return ctime;
        }

        /**
         * Also parses ctime with the pattern yyyy-MM-dd HH:mm:ss. On a ParseException cdate keeps
         * its previous value, which is null for a new model, and getCdate then returns null.
         */
        public void setCtime(String ctime) {
            this.ctime = ctime;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                cdate = formatter.parse(ctime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public boolean isRead() {
            return isRead;
        }

        public void setRead(boolean isRead) {
            this.isRead = isRead;
        }

        public void setPushTpye(int pushType) {
            this.pushType = pushType;
        }

        public void setPushId(int pushId) {
            this.pushId = pushId;
        }

        public int getPushId() {
            return pushId;
        }

        /**
         * 获取推送类型
         * 
         * @return
         */
        public int getPushType() {
            return this.pushType;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }
    }
}
