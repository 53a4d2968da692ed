/*
 * Loads pages of recommended apps and their icons for a list view. request decides for each page
 * whether to fetch from the network through InfoUtils or to parse that page's cache file on a pool
 * thread, based on a stored timestamp and a one-day interval. Parsed tables go through
 * handleStruct, which appends items to a shared list and passes the whole list to the
 * NotifyUpdateDataListener. Icons are downloaded on demand when getBitmap finds no local file;
 * concurrent name lists track downloads in progress and missing files, and a finished download
 * triggers an image-update callback. The listener must be set before requesting and can be cleared
 * when the view goes away.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.data.news.StuffHotRecommendStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppDownloadManager;
import unnamed.AppLogger;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.DecimalFormatFactory;
import unnamed.DownloadListener2;
import unnamed.HotRecommendItem;
import unnamed.InfoUtils;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.ThreadPoolManager;

/**
 * 热门推荐model
 *
 */
public class HotRecommendModel implements InfoUtils.StatusListener {

    /**
     * Status sent to onNotifyRequestStatus when a page is served from its cache file instead of
     * the network; the view treats it like a finished request.
     */
    public static final int REQUEST_STATUS_REQUEST_CACHE = 6;

    /**
     * 两次网络请求之间的最小间隔（一天），间隔内从缓存读取数据
     */
    public static final int INTERVAL_GET_RECOMMEND_APP = 1000 * 60 * 60 * 24;

    /**
     * InfoUtils 网络请求utils
     */
    public InfoUtils inforUtils;

    /**
     * 请求地址
     */
    public String primaryUrl;

    /**
     * 图片缓存路径
     */
    public String filePath;

    /**
     * appname 和文件名
     */
    public static final String TITLE = "title";

    /**
     * app 图片真实相对url
     */
    public static final String IMAGEURL = "imageUrl";
    /**
     * app download url
     */
    public static final String URL = "url";

    /**
     * Column key used with getData in handleStruct, like the other field-name constants, to read
     * one field array per column.
     */
    public static final String ID = "id";

    public static final String INTRODUCTION = "productuseintroduction";

    /**
     * 缓存app图片文件夹名字
     */
    public static final String FOLDER = "hotRecommendImage";

    /**
     * Name of the cache subfolder for per-page response files, kept apart from the icon folder.
     */
    public static final String RECOMMENDCATCH = "recommend";

    /**
     * 缓存路径
     */
    public String cachePath;

    /**
     * 当前page-cache 文件名格式(按页)
     */
    public String baseCacheFileName = "hot_recommend_app_new_%s.xml";

    /**
     * apps 列表
     */
    public List<HotRecommendItem> hotRecommendModeList = new ArrayList<HotRecommendItem>();

    /**
     * Used for resources, the cache directory and shared preferences, and held for the model's
     * lifetime.
     */
    public Context context;

    /**
     * 用来处理从服务器返回的数据
     */
    public DataProcessor processor = new StuffHotRecommendStruct();

    /**
     * Names of icon files that are not on disk yet. They are added on a pool thread in
     * checkDownloadImage and removed when the file is found or its download finishes, which is why
     * this is a concurrent list.
     */
    public CopyOnWriteArrayList<String> filaNotExitList = new CopyOnWriteArrayList<String>();
    /**
     * Names of icons whose download is in progress, so the same file is not requested twice. A
     * name is removed only on a download error, so a failed icon is retried on a later getView.
     */
    public CopyOnWriteArrayList<String> isDownloadingImgList = new CopyOnWriteArrayList<String>();

    /**
     * Null until set and reset to null by removeNotifyUpdateDataListener; every place that calls
     * it checks for null first.
     */
    public NotifyUpdateDataListener notifyUpdateDataListener;
    /**
     * Created lazily by downloadFiles and shared by all icon downloads.
     */
    public MyOnNotifyDownloadListener notifyDownloadListener;

    /**
     * 构造函数
     *
     * @param context
     */
    public HotRecommendModel(Context context) {
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // InfoUtils reports status changes and parsed structs back to this model, which is its
        // StatusListener.
        inforUtils = new InfoUtils(context, "HotRecommend");
        inforUtils.setStatusListener(this);
        primaryUrl = context.getResources().getString(R.string.hot_recommend_request_url);
        // Both folders under the app cache dir are created up front so that icon downloads and
        // page caches have a place to go; a failed mkdirs is ignored.
        filePath = context.getCacheDir() + File.separator + FOLDER + File.separator;
        File file = new File(filePath);
        if (file.exists() == false)
            file.mkdirs();

        cachePath = context.getCacheDir() + File.separator + RECOMMENDCATCH + File.separator;
        File dir = new File(cachePath);
        if (dir.exists() == false)
            dir.mkdirs();

    }

    /**
     * 启动请求
     *
     * @param page
     */
    public void request(int page) {
        // setUrl must run first because primaryUrl is rebuilt for each page.
        setUrl(page);
        boolean toNetRequest = false;
        // Time elapsed since the stored timestamp for this page, whose key is the page's cache
        // file name, so each page is timed on its own.
        long lastRequestTime = System.currentTimeMillis() - SharedPrefUtils.getLong(context, "_sp_request_time", getCacheFileName(page));
        // A network request happens once a day (1000·60·60·24 = 86,400,000 ms) or more has passed;
        // otherwise the page is read from its cache file.
        if (lastRequestTime >= INTERVAL_GET_RECOMMEND_APP)
            toNetRequest = true;

        if (toNetRequest) {
            // Results come back through handleStruct and changeInfoStatus.
            if (inforUtils != null)
                inforUtils.request(primaryUrl, processor, cachePath, getCacheFileName(page), false);
        } else {
            loadInfoFormCatch(page);
        }

    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (inforUtils != null)
            inforUtils.cancel();
    }

    /**
     * 从缓存读取数据
     *
     * @param page
     */
    private void loadInfoFormCatch(int page) {
        final String cacheFile = cachePath + getCacheFileName(page);
        File catchFile = new File(cacheFile);
        if (catchFile.exists()) {
            // The file is parsed on the pool thread, so handleStruct and the data callback run off
            // the calling thread.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(cacheFile);
                        // A null parse result ends the task without notifying the listener.
                        DataStruct struct = processor.stuffNews(is, null, null);
                        if (struct == null)
                            return;
                        try {
                            // Errors inside handleStruct are caught here so that the stream is
                            // still closed.
                            handleStruct(struct);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        is.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // The cache status is sent right after the read is queued, so it can reach the
            // listener before the parsed data does.
            if (notifyUpdateDataListener != null)
                notifyUpdateDataListener.onNotifyRequestStatus(REQUEST_STATUS_REQUEST_CACHE);
        } else {
            // With no cache file, the stored time is reset to 0, so the nested request sees the
            // whole current clock as elapsed time, which is at least a day, and goes to the
            // network instead of coming back here.
            SharedPrefUtils.saveLong(context, "_sp_request_time", getCacheFileName(page), 0L);
            request(page);
        }

    }

    @Override
    public void changeInfoStatus(int status) {
        if (notifyUpdateDataListener != null)
            notifyUpdateDataListener.onNotifyRequestStatus(status);

    }

    @Override
    public void handleStruct(DataStruct struct) {
        // Structs of any other type are ignored.
        if (struct instanceof StuffLevelOneNewsStruct) {
            StuffLevelOneNewsStruct newsStruct = (StuffLevelOneNewsStruct) struct;
            int row = newsStruct.getRow();
            int col = newsStruct.getCol();

            // row is the number of entries; an empty table only logs a message.
            if (row > 0 && col > 0) {
                String appid[] = newsStruct.getData(ID);
                String appName[] = newsStruct.getData(TITLE);
                String url[] = newsStruct.getData(URL);
                String imageUrl[] = newsStruct.getData(IMAGEURL);
                String introduction[] = newsStruct.getData(INTRODUCTION);

                if (imageUrl != null) {
                    // Icon files missing on disk are noted in the background before the items are
                    // built.
                    checkDownloadImage(imageUrl);
                }
                // Items are appended to hotRecommendModeList, which nothing clears, so each page
                // adds to the earlier ones and the listener receives every item loaded so far.
                for (int i = 0; i < row; i++) {
                    try {
                        // A row is kept only if its title, icon URL, download URL and id are all
                        // non-empty. A null or short column array throws inside the loop, and the
                        // catch skips just that row.
                        if (!"".equals(appName[i]) && !"".equals(imageUrl[i]) && !"".equals(url[i]) && !"".equals(appid[i])) {
                            HotRecommendItem item = new HotRecommendItem();
                            item.setId(appid[i]);
                            item.setTitle(appName[i]);
                            item.setImageUrl(imageUrl[i]);
                            item.setUrl(url[i]);
                            item.setIntroduction(introduction[i]);
                            // The local icon file name is the last path segment of the icon URL.
                            item.setFileName(analysisURL(imageUrl[i]));
                            hotRecommendModeList.add(item);
                        }
                    } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                if (notifyUpdateDataListener != null)
                    notifyUpdateDataListener.onNotifyUpdateData(hotRecommendModeList);
            } else {
                AppLogger.e("AM_SETTING", "no hot app recommend");
            }
        }
    }

    /**
     * 检查文件是否重复下载
     *
     * @param urls 文件url
     */
    private void checkDownloadImage(final String[] urls) {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length; i++) {

                    String name = urls[i];
                    // Null or empty URLs are skipped, and so are URLs without a slash, since
                    // analysisURL then returns null.
                    if (name != null && !"".equals(name)) {
                        name = analysisURL(name);
                        if (name != null && !new File(filePath, name).exists())
                            filaNotExitList.add(name);
                    }
                }
            }

        });

    }

    public void removeNotifyUpdateDataListener() {
        notifyUpdateDataListener = null;
    }

    public Bitmap getBitmap(HotRecommendItem item) {
        Bitmap bitmap = null;
        String fileName = item.getFileName();
        String imageUrl = item.getImageUrl();

        // An item without a file name never gets a bitmap, so its row keeps the default image.
        if (fileName != null) {
            boolean isDown = true;
            // A missing file starts at most one download and yields null for now; an existing file
            // is taken off the missing list.
            if (!new File(filePath, fileName).exists()) {
                buildEQSiteInfoBean(imageUrl, fileName);
                isDown = false;
            } else {
                filaNotExitList.remove(fileName);
            }

            if (isDown) {
                try {
                    String path = filePath + fileName;
                    // The local path is stored on the item so that a later click can pass it to
                    // the download dialog.
                    item.setLocalPath(path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image bounds; the second decodes at full
                    // size because inSampleSize is 1. A failed decode leaves null, and the row
                    // shows the default image.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * downloadUtils 不能重复请求
     *
     * @param url
     * @param fileName
     */
    public void buildEQSiteInfoBean(String url, String fileName) {
        // The download is skipped if one for the same file name is already running; the name is
        // recorded after the download has been handed over.
        if (!isDownloadingImgList.contains(fileName)) {
            EQSiteInfoBean eqSiteInfoBean = new EQSiteInfoBean();
            eqSiteInfoBean.setFilePath(filePath);
            eqSiteInfoBean.setSiteURL(url);
            eqSiteInfoBean.setFileName(fileName);
            downloadFiles(eqSiteInfoBean);
            isDownloadingImgList.add(fileName);
        }

    }

    public class MyOnNotifyDownloadListener implements DownloadListener2 {

        @Override
        public void onNotifyfinish(EQSiteInfoBean download) {
            String fileName = download.getFileName();
            // The name stays in isDownloadingImgList, but the file now exists, so getBitmap reads
            // it instead of downloading it again.
            filaNotExitList.remove(fileName);
            if (notifyUpdateDataListener != null)
                notifyUpdateDataListener.onNotifyUpdateImage(hotRecommendModeList);
        }

        @Override
        public void onNotifyProgress(String flag, boolean isIndeterminant, long currentBytes, long totalBytes) {

        }

        @Override
        public void onNotifyDownLoadError(int statusCode, EQSiteInfoBean download) {
            // Removing the name lets the next getView for this item start a new download.
            isDownloadingImgList.remove(download.getFileName());
        }

        @Override
        public void onNotifyStoped(boolean arg0) {

        }

    }

    public void downloadFiles(EQSiteInfoBean info) {
        if (notifyDownloadListener == null)
            notifyDownloadListener = new MyOnNotifyDownloadListener();
        // Every icon download goes to the shared download manager with the same listener, which
        // tells the files apart by name.
        AppDownloadManager.getInstance().download(info, notifyDownloadListener);
    }

    public boolean isRequesting() {
        // Only the network request counts; a cache read is not tracked, so it never blocks the
        // view's paging check.
        if (inforUtils != null)
            return inforUtils.isRunning();
        return false;
    }

    /**
     * 解析url string
     *
     * @param url
     * @return
     */
    private String analysisURL(String url) {
        String fileName = null;
        // Takes the text after the last slash: "img/a.png" gives "a.png", a trailing slash gives
        // "", and a URL with no slash gives null.
        int index = url.lastIndexOf("/");
        if (index != -1) {
            fileName = url.substring(index + 1);
        }
        return fileName;
    }

    /**
     * notifyupdatadata listener
     *
     * @param listener
     */
    public void setNotifyUpdateDataListener(NotifyUpdateDataListener listener) {
        this.notifyUpdateDataListener = listener;
    }

    /**
     * model数据变化处理
     *
     */
    public interface NotifyUpdateDataListener {
        /**
         * 更新数据
         *
         * @param mHotReCommendItemList
         */
        void onNotifyUpdateData(List<HotRecommendItem> mHotReCommendItemList);

        /**
         * 图片
         *
         * @param mHotReCommendItemList
         */
        void onNotifyUpdateImage(List<HotRecommendItem> mHotReCommendItemList);

        /**
         * 请求状态
         *
         * @param status
         */
        void onNotifyRequestStatus(int status);
    }

    private String getCacheFileName(int page) {
        // Builds the per-page cache file name from baseCacheFileName and the page number as text;
        // the same name is the preference key for that page's last request time.
        return StringUtils2.format(baseCacheFileName, (page + ""));
    }

    /**
     * 设置url.
     *
     * @param page 需请求的页数
     */
    private void setUrl(int page) {
        // The template is reread from resources each time so that formatting starts from the raw
        // pattern and not from the previous page's URL.
        primaryUrl = context.getResources().getString(R.string.hot_recommend_request_url);
        // The page number is inserted into the template as text.
        primaryUrl = StringUtils2.format(primaryUrl, page + "");
    }
}
