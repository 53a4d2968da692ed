/*
 * Base view for news lists that sets up a cache folder path and, from XML attributes, a request
 * URL and item layout, then passes requests on to an InfoUtils helper that it registers with as
 * listener. Server data comes back through handleStruct to the subclass's handleResult. Status
 * codes come back through changeInfoStatus, are stored, and are posted to a Handler that calls
 * statusChanged. Cache files are parsed on a thread pool by a DataProcessor the caller passes in
 * and handed to handleCacheResult. Subclasses implement getClassName, which the constructors call
 * before any subclass field initialisers have run.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.lgt.FenshiListBaseContent;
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
import unnamed.IoUtils;
import unnamed.StringUtils4;
import unnamed.ThreadPoolManager;
import unnamed.ZixunVersionManager;

/**
 * 资讯页面的基类，提供了数据请求、缓存读取的方法。
 */
public abstract class FenshiNewsGroupBase extends FenshiListBaseContent implements InfoUtils.StructListener {
    /**
     * The handler reacts only to this message code and ignores every other what value.
     */
    public static final int WHAT_STATUS_CHANGED = 0;

    /**
     * Appended to second-based timestamps to make milliseconds, e.g. "1234567890" becomes
     * "1234567890000".
     */
    public static final String TIME_FROM_LINUX_WIN = "000";

    /**
     * Passed to statusChanged after a cache file is parsed, so it shares one int range with the
     * statuses given to changeStatus.
     */
    public static final int LOAD_CACHE_SUCCESS = 8;  //加载缓存成功

    public static final String TAG = "NewsBase";  //调试标题

    public InfoUtils infoUtil;

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the view,
     * so statusChanged runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_STATUS_CHANGED) {
                statusChanged(msg.arg1);
            }
        }
    };

    /**
     * Read from ZixunVersionManager in baseInit; the value 3 selects attribute index 1 and adds
     * the access key to the URL.
     */
    public int zixunVersion;

    /**
     * Last value passed to changeStatus; getStatus() does not read it, because it asks infoUtil
     * instead.
     */
    public int status;

    /**
     * Layout resource id from attribute index 0; it is 0 when the attribute is absent or attrs is
     * null.
     */
    public int newsItemLayout;   //item布局

    public DataProcessor processor;  //数据分发类

    /**
     * Holds the same string as requestUrl right after baseInit formats it.
     */
    public String originalURL;

    /**
     * 请求地址
     */
    public String requestUrl;

    /**
     * 缓存数据的地址
     */
    public String filePath;

    public FenshiNewsGroupBase(Context context) {
        this(context, null);
    }

    public FenshiNewsGroupBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The InfoUtils is keyed by getClassName(), and registering this as StructListener sends
        // its callbacks to handleStruct and changeInfoStatus.
        infoUtil = new InfoUtils(context, getClassName());
        infoUtil.addStructListener(this);
        baseInit(context, attrs);
    }

    public FenshiNewsGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoUtil = new InfoUtils(context, getClassName());
        infoUtil.addStructListener(this);
        baseInit(context, attrs);
    }

    public abstract String getClassName();

    /**
     * filePath always ends with a separator so a file name can be appended directly, e.g. cache
     * dir /c gives "/c/infomationCache/"; with a null context filePath stays null.
     */
    private final void baseInit(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getCacheDir());
        sb.append(File.separator);
        sb.append("infomationCache");
        sb.append(File.separator);
        filePath = sb.toString();
        // The one-argument constructor passes null attrs, so none of the setup below runs.
        // requestUrl and originalURL stay null and newsItemLayout stays 0.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NewsBase);
        zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
        // Index 2 is the default URL attribute and index 1 replaces it under API version 3; -1
        // means the attribute is missing and no URL is set.
        int currentUrlResId = array.getResourceId(2, -1);
        if (zixunVersion == 3) {
            currentUrlResId = array.getResourceId(1, -1);
        }
        if (currentUrlResId != -1) {
            requestUrl = getResources().getString(currentUrlResId);
            if (zixunVersion == 3) {
                // The access key is added before template formatting, so the formatted URL
                // includes it.
                requestUrl = ZixunVersionManager.getInstance(getContext()).appendAccessKey(requestUrl);
            }
            requestUrl = DecimalFormatFactory.formatTemplate(requestUrl, null);
            originalURL = requestUrl;
        }
        newsItemLayout = array.getResourceId(0, 0);
        // Recycled only after every attribute read, since a TypedArray must not be used after
        // recycle.
        array.recycle();
    }

    /**
     * 将文字的状态设置到主线程中
     */
    public void changeStatus(int state) {
        // status is written and the value is also carried in the message, so each call
        // reports its own status when the handler runs.
        this.status = state;
        handler.sendMessage(handler.obtainMessage(WHAT_STATUS_CHANGED, state, 0));
    }


    /**
     * 发起请求
     */
    public void request(String url, DataProcessor processor) {
        // Same as the three-argument form with no loading indicator.
        request(url, processor, false);
    }

    /**
     * 发起请求
     *
     * @param showLoading 是不是要显示loading框。 true显示。
     */
    public void request(String url, DataProcessor processor, boolean showLoading) {
        infoUtil.request(url, processor, null, null, showLoading);
    }

    /**
     * 带请求语句的请求
     */
    public void request(String url, DataProcessor processor, String requestText) {
        infoUtil.requestWithText(url, processor, requestText);
    }

    /**
     * 带请求语句的请求
     *
     * @param requestTextId 配置好的请求语句
     */
    public void request(String url, DataProcessor processor, int requestTextId) {
        // The resource id is resolved to text here; an unknown id makes getString throw
        // Resources.NotFoundException.
        request(url, processor, getResources().getString(requestTextId));
    }

    /**
     * 调试用的数据流，默认为空
     */
    public InputStream getDebugStream() {
        return null;
    }

    /**
     * 取消运行中的请求
     */
    public void cancel() {
        if (infoUtil != null) {
            infoUtil.cancelRequest();
        }
    }

    /**
     * 判断请求是否还在进行中
     *
     * @return true数据正在请求
     */
    public boolean isRequesting() {
        return infoUtil.isRequesting();
    }

    /**
     * 获取当前的请求状态
     *
     * @return 状态值
     */
    public int getStatus() {
        // Reports infoUtil's status, not the status field that changeStatus writes.
        return infoUtil.getStatus();
    }

    @Override
    public void destory() {
        // Unregistering stops infoUtil from calling handleStruct or changeInfoStatus on this view
        // afterwards.
        super.destory();
        if (infoUtil != null) {
            infoUtil.removeStructListener(this);
        }
    }

    /**
     * 处理来自服务器的数据。
     * 本地缓存的数据由handleCacheResult处理
     */

    public abstract void handleResult(DataStruct d);

    /**
     * 处理本地缓存的数据，这里面什么都不做
     */
    public void handleCacheResult(DataStruct d) {

    }

    /**
     * 状态发生改变时调用
     */
    public void statusChanged(int status) {

    }

    /**
     * Final, so subclasses react to status through statusChanged, which always runs via the
     * handler.
     */
    @Override
    public final void changeInfoStatus(int status) {
        changeStatus(status);
    }

    /**
     * Final, so every server result goes through handleResult.
     */
    @Override
    public final void handleStruct(DataStruct d) {
        handleResult(d);
    }

    /**
     * 读取本地缓存，在线程中执行，不能执行界面操作
     */
    public void loadInfomaitionCache(String fileName, DataProcessor dataProcessor) {
        // fileName is appended to filePath with no separator; if the file does not exist nothing
        // runs and no callback fires.
        final String fullPath = filePath + fileName;
        File file = new File(fullPath);
        if (file.exists()) {
            final DataProcessor dProcessor = dataProcessor;
            // The whole read runs on a pool thread, so handleCacheResult and
            // statusChanged(LOAD_CACHE_SUCCESS) are called off the handler thread.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream inputStream = null;
                    DataStruct newData;
                    try {
                        inputStream = new FileInputStream(fullPath);
                        // A null result closes the stream and ends the task with no callbacks.
                        newData = dProcessor.stuffNews(inputStream);
                        if (newData == null) {
                            inputStream.close();
                            return;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        IoUtils.close(inputStream);
                        return;
                    } catch (RuntimeException e) {
                        IoUtils.close(inputStream);
                        throw e;
                    }
                    // Exceptions from the subclass callbacks are printed, and the stream is still
                    // closed below.
                    try {
                        handleCacheResult(newData);
                        statusChanged(LOAD_CACHE_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int apiLevel = Build.VERSION.SDK_INT;
    }


    /**
     * 根据秒计算显示时间 HH:mm、MM-dd 或 yyyy-MM-dd
     */
    public String getRefreshShowTime(String longTime) {
        String oldDate = "";
        // A null or non-numeric value returns the empty string.
        if (longTime != null && StringUtils4.isNumeric(longTime)) {
            // Fewer than 11 digits is treated as seconds, e.g. "1234567890" gets "000" appended;
            // 11 or more digits is taken as milliseconds already.
            if (longTime.length() < 11) {
                longTime = longTime + TIME_FROM_LINUX_WIN; // 秒级时间补成毫秒
            }
            // A digit string too long for a long makes parseLong throw NumberFormatException.
            Date d = new Date(Long.parseLong(longTime));
            oldDate = getRefreshShowTime(d);
        }
        return oldDate;
    }

    public String getRefreshShowTime(Date date) {
        String oldDate = "";
        if (date != null) {
            // Calendar.getInstance uses the default time zone and locale, so the day comparison
            // follows the device setting.
            Calendar current = Calendar.getInstance();
            current.setTime(new Date());
            Calendar old = Calendar.getInstance();
            old.setTime(date);
            SimpleDateFormat sd = new SimpleDateFormat();
            // Same year and day gives HH:mm (e.g. "09:30"), same year but another day gives MM-dd,
            // and any other year gives yyyy-MM-dd.
            if (old.get(Calendar.YEAR) == current.get(Calendar.YEAR)// 同一年,同一天
                    && old.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
                sd.applyPattern("HH:mm");
            } else if (old.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {// 同一年
                sd.applyPattern("MM-dd");
            } else {
                sd.applyPattern("yyyy-MM-dd");
            }
            oldDate = sd.format(date);
        }
        return oldDate;
    }

    /**
     * 将秒级时间转成毫秒，无效时返回当前时间。
     */
    public long getItemLongTime(String time) {
        // Falls back to the current time when time is null or not numeric.
        long longTime = new Date().getTime();
        if (time != null && StringUtils4.isNumeric(time)) {
            // Three zeros are always appended whatever the length, unlike getRefreshShowTime, e.g.
            // "1234567890" becomes 1234567890000.
            longTime = Long.parseLong(time + TIME_FROM_LINUX_WIN); // 拼上3个0
        }
        return longTime;
    }
}
