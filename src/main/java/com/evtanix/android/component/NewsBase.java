/*
 * A ListView base for news lists that sends requests through an InfoUtils it registers itself
 * with, and shows each request status on its pull-to-refresh view. InfoUtils calls
 * changeInfoStatus, which stores the status and posts it to the handler. The handler enables or
 * disables the attached pull-to-refresh view and then calls the statusChanged hook. Parsed results
 * arrive in handleStruct, which passes them to the subclass's handleResult and then clears
 * isRefresh, the flag requestWhenPullToFresh sets. Layout attributes supply the initial URLs and
 * the item layout, and a cached file can be parsed on a pool thread with its result delivered
 * through the same handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.DecimalFormatFactory;
import unnamed.InfoUtils;
import unnamed.StringUtils4;
import unnamed.ThemeChangeListener2;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.ZixunVersionManager;

/**
 * Subclasses supply getClassName and handleResult. The constructors call getClassName before the
 * subclass's own field initializers have run, so it should not depend on those fields.
 */
public abstract class NewsBase extends ListView implements InfoUtils.InfoCallback, ThemeChangeListener2 {
    public static final String TAG = "NewsBase";
    public static final int WHAT_STATUS_CHANGED = 0; // 状态改变
    /**
     * This status reaches only statusChanged, after a cached file has been parsed and passed to
     * handleCacheResult; it never goes through changeStatus.
     */
    public static final int LOAD_CACHE_SUCCESS = 8; // 本地缓存读取成功

    public InfoUtils infoUtil;
    /**
     * Holds the last value passed to changeStatus. getStatus reads InfoUtils instead, so the two
     * can differ.
     */
    public int status;
    public String requestUrl; // 请求数据URL
    public DataProcessor processor;

    /**
     * Appended to short numeric timestamps in getRefreshShowTime, which turns a count of seconds
     * into milliseconds.
     */
    public static final String TIME_FROM_LINUX_WIN = "000";

    public int zixunVersion;
    public String initUrl;
    public String initCopyrightUrl;
    public int newsItemLayout; // 新闻条目布局
    public boolean isExpandAll; // 是否显示所有条目  默认false，按照给定高度显示条目
    /**
     * Stays -1 until the view is detached from a window on API 14 or later.
     */
    public int firstVisiblePosition = -1; // 第一个被显示的条目

    public PullToRefreshExpandableListView pullToRefresh;
    public boolean isNeedHandleErrorStatus = true;

    public String originalURL;
    public String filePath;//缓存资讯地址
    public boolean isRefresh;//是否是刷新操作

    /**
     * Built during construction, so it is bound to the Looper of the thread that creates the view;
     * status messages and the cache runnables run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_STATUS_CHANGED) {
                int status = msg.arg1;
                if (pullToRefresh != null) {
                    // Status 1 disables pulling. Statuses 2, 4, 5, 6 and 7 finish the refresh
                    // animation and enable pulling again. Any other status leaves the view as it
                    // is.
                    if (1 == status) {
                        pullToRefresh.setPullToRefreshEnabled(false);
                    } else if (2 == status || 4 == status
                            || 7 == status || 5 == status || 6 == status) {
                        pullToRefresh.onRefreshComplete();
                        pullToRefresh.setPullToRefreshEnabled(true);
                    }
                }
                // The status is carried in the message, so each change is reported with the value
                // it had when it was posted.
                statusChanged(status);
            }
        }
    };

    public NewsBase(Context context) {
        this(context, null);
    }

    public NewsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoUtil = new InfoUtils(context, getClassName());
        // The callback is registered before baseInit, so an init override can already send
        // requests that report back to this view.
        infoUtil.setInfoCallback(this);
        baseInit(context, attrs);
    }

    public NewsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        infoUtil = new InfoUtils(context, getClassName());
        infoUtil.setInfoCallback(this);
        baseInit(context, attrs);
    }

    /**
     * Every constructor creates infoUtil before calling baseInit; only cancel checks it for null.
     */
    private final void baseInit(Context context, AttributeSet attrs) {
        // Read on every construction, even when there are no attributes.
        zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsBase);
            int resId = a.getResourceId(2, -1);
            int copyrightUrlId = a.getResourceId(1, -1);
            if (resId != -1) {
                initUrl = getResources().getString(resId);
                initUrl = DecimalFormatFactory.formatTemplate(initUrl, null);//格式化添加参数

            }
            if (copyrightUrlId != -1) {
                initCopyrightUrl = getResources().getString(copyrightUrlId);
                initCopyrightUrl = ZixunVersionManager.getInstance(context).appendAccessKey(initCopyrightUrl);//格式化添加参数
            }
            newsItemLayout = a.getResourceId(0, 0);
            a.recycle();
            // filePath is set only when both a context and attributes are given;
            // loadInformationCache puts it in front of the file name.
            filePath = context.getCacheDir() + File.separator + "infomationCache" + File.separator;
        }

        // init runs last, so overrides see initUrl, initCopyrightUrl, newsItemLayout and filePath
        // already assigned.
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {

    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (infoUtil != null) {
            infoUtil.cancel();
        }
    }

    public int getStatus() {
        // Reads the status held by InfoUtils, not the status field.
        return infoUtil.getStatus();
    }

    @Override
    public final void changeInfoStatus(int status) {
        changeStatus(status);
    }

    /**
     * 变化网络状态
     *
     * @param status
     */
    public void changeStatus(int status) {
        this.status = status;
        // The status is stored in the field and also carried in the message, so the handler
        // reports each value as it was posted.
        handler.sendMessage(handler.obtainMessage(WHAT_STATUS_CHANGED, status, 0));
    }

    @Override
    public final void handleStruct(DataStruct structData) {
        // handleResult runs before isRefresh is cleared, so it can still tell a pull-to-refresh
        // result from an ordinary one.
        handleResult(structData);
        isRefresh = false;
    }

    /**
     * 处理结果
     */
    public abstract void handleResult(DataStruct structData);

    public abstract String getClassName();

    public void statusChanged(int status) {
    }

    /**
     * 当前是否正在发起请求
     *
     * @return
     */
    public boolean isRequesting() {
        return infoUtil.isRequesting();
    }

    public String getRefreshShowTime(Date date) {
        String datetime = "";

        if (date != null) {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            Calendar dateCalender = Calendar.getInstance();
            dateCalender.setTime(date);

            SimpleDateFormat format = new SimpleDateFormat();
            // Both the year and the day of year must match, so the same day number in another year
            // gets the month and day format.
            if ((dateCalender.get(Calendar.YEAR) == now.get(Calendar.YEAR)) && (dateCalender.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))) {
                format.applyPattern("HH:mm");
            } else {
                // Any date that is not today shows the month and day with literal characters
                // between them and no year.
                format.applyPattern("MM\u6708dd\u65e5");
            }
            datetime = format.format(date);
        }
        return datetime;
    }

    public String getRefreshShowTime(String time) {

        String date = "";
        // Null or non-numeric input returns the empty string without any parsing.
        if (time != null && StringUtils4.isNumeric(time)) {
            String t = time;
            // 较短的时间戳按秒计，补齐为毫秒
            if (t.length() < 11) {
                t += TIME_FROM_LINUX_WIN;
            }
            date = getRefreshShowTime(new Date(Long.parseLong(t)));
        }
        return date;
    }

    public void request(String requestUrl, DataProcessor processor) {
        request(requestUrl, processor, false);
    }

    /**
     * request
     *
     * @param requestUrl
     * @param processor
     * @param dialogTitle
     */
    public void request(String requestUrl, DataProcessor processor, String dialogTitle) {
        // The send time is recorded only when the pull-to-refresh view is a
        // NewsPullToRefreshComponent, and always before InfoUtils starts the request.
        if (pullToRefresh instanceof NewsPullToRefreshComponent) {
            NewsPullToRefreshComponent pullToRefreshComponent = (NewsPullToRefreshComponent) pullToRefresh;
            pullToRefreshComponent.setRequestTimeBefore(System.currentTimeMillis());
        }

        infoUtil.request(requestUrl, processor, dialogTitle);
    }

    /**
     * 请求数据
     *
     * @param requestUrl
     * @param processor
     * @param dialogResId
     */
    public void request(String requestUrl, DataProcessor processor, int dialogResId) {
        // The resource id is resolved to its string here, so an invalid id throws
        // Resources.NotFoundException before any request is made.
        request(requestUrl, processor, getResources().getString(dialogResId));
    }

    /**
     * 请求数据
     *
     * @param requestUrl
     * @param processor
     * @param isRefreshRequest 是否为下拉刷新请求
     */
    public void request(String requestUrl, DataProcessor processor, boolean isRefreshRequest) {
        if (pullToRefresh instanceof NewsPullToRefreshComponent) {
            NewsPullToRefreshComponent pullToRefreshComponent = (NewsPullToRefreshComponent) pullToRefresh;
            pullToRefreshComponent.setRequestTimeBefore(System.currentTimeMillis());
        }
        // Passes null for the two middle arguments and the refresh flag last.
        infoUtil.request(requestUrl, processor, null, null, isRefreshRequest);
    }

    /**
     * 设置主题变化
     */
    @Override
    public void notifyThemeChanged() {
        setListItemTheme();
    }

    /**
     * 设置主题变化子类需要实现该方法
     */
    public void setListItemTheme() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The position is saved only on API 14 and later. On older versions firstVisiblePosition
        // keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            firstVisiblePosition = getFirstVisiblePosition();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large bound lets the list measure every row, so inside a
        // scrolling parent it shows all its items instead of the height it was given. The width
        // spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure((widthMeasureSpec), isExpandAll ? expandSpec : heightMeasureSpec);
    }

    /**
     * 加载缓存资讯
     *
     * @param fileName
     */
    public void loadInformationCache(final String fileName, final DataProcessor dataProcessor) {

        final String path = filePath + fileName;
        File file = new File(path);
        // When the file does not exist, nothing runs and no status is reported.
        if (file.exists()) {
            // The file is parsed on a pool thread; statusChanged and handleCacheResult are posted
            // through the handler.
            ThreadPoolManager.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    InputStream in = null;
                    try {
                        in = new FileInputStream(path);
                        // stuffNews parses on the pool thread; only the outcome is handed to the
                        // handler's thread.
                        final DataStruct data = dataProcessor.stuffNews(in);
                        if (data == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null parse reports 7 through statusChanged alone,
                                    // bypassing changeStatus, so neither the status field nor the
                                    // pull-to-refresh view changes.
                                    statusChanged(7);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If handleCacheResult throws, the exception is printed and
                                    // LOAD_CACHE_SUCCESS is not reported.
                                    try {
                                        handleCacheResult(data);
                                        statusChanged(LOAD_CACHE_SUCCESS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (FileNotFoundException e) {
                        // Open and read errors are only printed; statusChanged receives no status
                        // for them.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // in is still null when opening the file failed, so it is closed only
                            // when it was opened.
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * 打开缓存文件成功后，处理数据
     *
     * @param structData
     */
    public void handleCacheResult(DataStruct structData) {

    }

    /**
     * 更新请求的Url
     */
    public void updateRequestUrl() {
        //供子类重写
    }

    public void requestWhenPullToFresh() {

        // Does nothing when requestUrl is null.
        if (requestUrl != null) {
            // A stock URL that still holds a %s placeholder gets one call to updateRequestUrl,
            // which a subclass can override to fill in requestUrl.
            if ((requestUrl.indexOf("center/stock") != -1 || requestUrl.indexOf("stock_mlist") != -1) && requestUrl.indexOf("%s") != -1) {
                updateRequestUrl();
            }

            //未添加股票
            if ((requestUrl.indexOf("center/stock") != -1 || requestUrl.indexOf("stock_mlist") != -1) && requestUrl.indexOf("%s") != -1) {

                // If the placeholder is still there, the header is reset, a toast is shown and no
                // request is sent.
                if (pullToRefresh != null) {
                    pullToRefresh.resetHeader();
                }
                ToastUtil.makeText(getContext(), "您未添加自选股", 2000, 3).show();
                return;
            }

            if (pullToRefresh instanceof NewsPullToRefreshComponent) {
                NewsPullToRefreshComponent pullToRefreshComponent = (NewsPullToRefreshComponent) pullToRefresh;
                pullToRefreshComponent.setRequestTimeBefore(System.currentTimeMillis());
            }

            request(requestUrl, processor, true);
            // Set only after request returns; handleStruct clears it after handleResult.
            isRefresh = true;
        }
    }

    /**
     * 设置全展开显示所有数据
     *
     * @param flag
     */
    public void setExpandAll(boolean flag) {
        isExpandAll = flag;
        // requestLayout makes onMeasure run again with the new flag.
        requestLayout();
    }

    public void setNeedHandleErrorStatus(boolean isNeedHandleErrorStatus) {
        this.isNeedHandleErrorStatus = isNeedHandleErrorStatus;
    }

    // 调试用数据。如果有的话。
    public InputStream getDebugStream() {
        // Returns null by default; subclasses may override it to supply data.
        return null;
    }

    public void setPullToRefresh(PullToRefreshExpandableListView pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }
}
