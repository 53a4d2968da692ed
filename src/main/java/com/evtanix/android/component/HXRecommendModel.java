/*
 * Keeps the list of recommended-app banners and their images on local storage. request() compares
 * the time saved in shared preferences with a 24-hour interval, then either asks InfoUtils to
 * fetch the remote XML or parses the cached XML file on a pool thread. handleStruct turns the
 * parsed columns into HotRecommendItem objects, replaces hxAppList and passes it to the
 * UpdateDataListener. getBitmap decodes banner images from the image folder and starts a download
 * for any that are absent. When a download finishes, the listener is told again with the current
 * list. The two copy-on-write lists are shared between pool threads and callers of getBitmap, and
 * the listener should be set before request() to receive the first result.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.data.news.StuffHXRecommendStruct;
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
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.DownloadListener2;
import unnamed.HotRecommendItem;
import unnamed.InfoUtils;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;

/**
 * Registers itself as InfoUtils' status listener in init, so changeInfoStatus and handleStruct are
 * its interface callbacks.
 */
public class HXRecommendModel implements InfoUtils.StatusListener {
    public static final String HXRECOMMEND = "hx_recommend_app_new.xml";
    public static final String ID = "id";// 推荐banner id
    public static final String TITLE = "title";// 标题
    public static final String URL = "url";// 下载地址
    public static final String IMAGEURL = "imageUrl";// 图片url
    public static final String RECOMMENDCATCH = "recommend";
    public static final String FOLDER = "hxrecommendimage";
    /**
     * 86400000 ms is 24 hours, the minimum age of the last successful fetch before request() goes
     * to the network again.
     */
    public static final int INTERVAL_GET_RECOMMEND_APP = 86400000;
    /**
     * Only this status value makes changeInfoStatus record a new fetch time.
     */
    public static final int REQUEST_STATUS_REQUEST_FINISH = 2;
    /**
     * Key, inside the "_sp_request_time" preferences, that holds the time of the last finished
     * fetch in milliseconds.
     */
    public static final String SP_KEY_HX_RECOMMEND_APP = "hxRecommend";
    public Context context;
    public InfoUtils inforUtils;
    public String primaryUrl;
    public String filePath;
    public String cachePath;
    public DataProcessor processor;
    public MyOnNotifyDownloadListener notifyDownloadListener;
    /**
     * handleStruct replaces this list with a new one and never adds to it, so a listener is handed
     * a whole list built in a single pass.
     */
    public List<HotRecommendItem> hxAppList = new ArrayList<HotRecommendItem>();
    public UpdateDataListener notifyUpdateListener;
    /**
     * Image file names that checkDownloadImage found absent. It is written on a pool thread and
     * read in getBitmap, hence the copy-on-write list.
     */
    public CopyOnWriteArrayList<String> filaNotExitList = new CopyOnWriteArrayList<String>();
    /**
     * Names are added when a download starts and are not removed in this class, so each file name
     * is submitted at most once per model instance.
     */
    public CopyOnWriteArrayList<String> isDownloadingImgList = new CopyOnWriteArrayList<String>();

    public HXRecommendModel(Context context) {
        processor = new StuffHXRecommendStruct();
        this.context = context;
        // init reads the cache directory and resources from context, so the field must be set
        // first.
        init();
    }

    public void setUpdateDataListener(UpdateDataListener listener) {
        notifyUpdateListener = listener;
    }


    public void clearUpdateDataListener() {
        notifyUpdateListener = null;
    }

    private void init() {
        // Ends with a separator so that getBitmap can append a file name directly.
        filePath = context.getCacheDir() + File.separator + FOLDER + File.separator;
        File filePathDirect = new File(filePath);
        if (!filePathDirect.exists()) {
            filePathDirect.mkdirs();
        }
        cachePath = context.getCacheDir() + File.separator + RECOMMENDCATCH + File.separator;
        File cacheFileDirect = new File(cachePath);
        if (!cacheFileDirect.exists()) {
            cacheFileDirect.mkdirs();
        }
        // Registering the listener here means fetch status reaches changeInfoStatus from the first
        // request onward.
        inforUtils = new InfoUtils(context, "HXRecommendApp");
        inforUtils.setStatusListener(this);
        primaryUrl = context.getResources().getString(R.string.hx_recommend_request_url);
    }

    private void loadInfoFormCache() {
        final String cacheFilePath = cachePath + HXRECOMMEND;
        File fileExit = new File(cacheFilePath);
        if (fileExit.exists()) {
            // Parsing runs on the pool thread, so handleStruct and the listener callback it
            // triggers also run there, not on the caller's thread.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(cacheFilePath);
                        DataStruct dataStruct = processor.stuffNews(fileInputStream, null, null);
                        if (dataStruct != null) {
                            try {
                                handleStruct(dataStruct);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            fileInputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no cache file, the saved time is reset to 0. The age computed in request() then
            // exceeds the interval, which forces a network fetch instead of coming back here.
            SharedPrefUtils.saveLong(context, "_sp_request_time", SP_KEY_HX_RECOMMEND_APP, 0L);
            request();
        }

    }

    /*
     * 根据解析出来的数据决定是否重新下载对应图片
     */
    private void checkDownloadImage(final String imageUrls[]) {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imageUrls.length; i++) {
                    String imageUrl = imageUrls[i];
                    if (imageUrl != null && !"".equals(imageUrl)) {
                        String fileName;
                        // analysisURL returns null for a URL without "/", and such entries are
                        // skipped.
                        if ((fileName = analysisURL(imageUrl)) != null) {
                            File isFileExit = new File(filePath, fileName);
                            if (!isFileExit.exists()) {
                                filaNotExitList.add(fileName);
                            }
                        }
                    }
                }
            }
        });
    }

    /*
     * 从图片地址中截取最后一个"/"之后的文件名
     */
    private String analysisURL(String str) {
        String result = null;
        int position = str.lastIndexOf("/");
        if (position != -1) {
            result = str.substring(position + 1);
        }
        return result;
    }

    /*
     * 请求推荐数据
     */

    public void request() {
        // Example: a saved time of 0 makes the difference the current epoch milliseconds, far
        // above 86400000, so isUpdate is true.
        boolean isUpdate = (System.currentTimeMillis() - SharedPrefUtils.getLong(context, "_sp_request_time", SP_KEY_HX_RECOMMEND_APP)) >= INTERVAL_GET_RECOMMEND_APP;
        if (isUpdate) { // 如果一天没有更新，重新从服务器获取，否则加载本地缓存
            if (inforUtils == null) {
                inforUtils = new InfoUtils(context, "HXRecommendApp");
            }
            // Uses the same folder and file name that loadInfoFormCache reads from.
            inforUtils.requestData(primaryUrl, processor, cachePath, HXRECOMMEND, false);
        } else {
            loadInfoFormCache();
        }
    }

    public void buildEQSiteInfoBean(String url, String fileName) {
        // The contains check keeps a file that is already being fetched from being queued again
        // when getBitmap is called repeatedly.
        if (!isDownloadingImgList.contains(fileName)) {
            EQSiteInfoBean info = new EQSiteInfoBean();
            info.setFilePath(filePath);
            info.setSiteURL(url);
            info.setFileName(fileName);
            downloadFiles(info);
            isDownloadingImgList.add(fileName);
        }
    }


    public void downloadFiles(EQSiteInfoBean item) {
        // Created lazily and then shared by every download this model starts.
        if (notifyDownloadListener == null) {
            notifyDownloadListener = new MyOnNotifyDownloadListener();
        }
        AppDownloadManager.getInstance().download(item, notifyDownloadListener);
    }

    /**
     * Returns null when the item has no file name, when the image is not on disk (a download is
     * started instead) or when decoding fails. A finished download later re-sends hxAppList, so
     * the caller can try again.
     */
    public Bitmap getBitmap(HotRecommendItem item) {
        String url = item.getImageUrl();
        String fileName = item.getFileName();
        if (fileName == null) {
            return null;
        }
        boolean isExit = true;
        // Names recorded as missing, or not yet on disk, are checked and downloaded if absent;
        // any other name is decoded directly.
        if (filaNotExitList.contains(fileName) || !new File(filePath, fileName).exists()) {
            File fileExit = new File(filePath, fileName);
            if (!fileExit.exists()) {
                isExit = false;
                buildEQSiteInfoBean(url, fileName);
            } else {
                // The file now exists, so its stale "missing" entry is dropped.
                filaNotExitList.remove(fileName);
            }
        }
        if (isExit) {
            try {
                // Records the disk path on the item as a side effect before decoding.
                String localPath = filePath + fileName;
                item.setLocalPath(localPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, options);
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
                return bitmap;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public interface UpdateDataListener {
        public void onNotifyUpdateData(List<HotRecommendItem> list);
    }

    public class MyOnNotifyDownloadListener implements DownloadListener2 {

        @Override
        public void onNotifyStoped(boolean isStop) {

        }

        @Override
        public void onNotifyfinish(EQSiteInfoBean item) {
            // Clears the missing mark and then re-sends the whole list, so the listener can
            // request the new image through getBitmap.
            String filaName = item.getFileName();
            filaNotExitList.remove(filaName);
            if(notifyUpdateListener!=null){
                notifyUpdateListener.onNotifyUpdateData(hxAppList);
            }
        }

        @Override
        public void onNotifyDownLoadError(int what, EQSiteInfoBean reinfo) {

        }

        @Override
        public void onNotifyProgress(String name, boolean flags, long l, long m) {

        }

    }

    @Override
    public void changeInfoStatus(int status) {
        // The fetch time is stored only when the request finishes. Any other status leaves the old
        // time, so the next request() tries the network again.
        if (status == REQUEST_STATUS_REQUEST_FINISH) {
            SharedPrefUtils.saveLong(context, "_sp_request_time", SP_KEY_HX_RECOMMEND_APP, System.currentTimeMillis());
        }
    }


    @Override
    public void handleStruct(DataStruct data) {
        if (data instanceof StuffLevelOneNewsStruct) {
            StuffLevelOneNewsStruct stuffNews = (StuffLevelOneNewsStruct) data;
            // A result with no rows or no columns only logs, and both the current list and the
            // listener are left unchanged.
            if (stuffNews.getRow() > 0 && stuffNews.getCol() > 0) {
                List<HotRecommendItem> newList = new ArrayList<HotRecommendItem>();
                int row = stuffNews.getRow();
                // Each column array is looked up by field name and read by row index.
                String[] ids = stuffNews.getData(ID);
                String[] titles = stuffNews.getData(TITLE);

                String[] imageUrls = stuffNews.getData(IMAGEURL);// 获取链接
                String[] urls = stuffNews.getData(URL);// 获取链接
                if (imageUrls != null) {
                    // The existence check runs asynchronously, so filaNotExitList may be filled
                    // after the listener has already been called below.
                    checkDownloadImage(imageUrls);
                }
                for (int i = 0; i < row; i++) {
                    // A row is kept only when all four columns exist and its value in each is
                    // non-empty. Other rows are skipped without error.
                    if (titles != null && imageUrls != null && urls != null && ids != null
                            && !"".equals(titles[i]) && !"".equals(imageUrls[i]) && !"".equals(urls[i]) && !"".equals(ids[i])) {
                        HotRecommendItem item = new HotRecommendItem();
                        item.setId(ids[i]);
                        item.setTitle(titles[i]);
                        item.setImageUrl(imageUrls[i]);
                        item.setUrl(urls[i]);
                        // The file name is derived the same way as in checkDownloadImage, so the
                        // two agree on which image file belongs to an item.
                        item.setFileName(analysisURL(imageUrls[i]));
                        newList.add(item);
                    }
                }
                // The list is swapped in one assignment before notification, so readers see either
                // the old list or the complete new one.
                hxAppList = newList;
                if (notifyUpdateListener != null) {
                    notifyUpdateListener.onNotifyUpdateData(hxAppList);
                }
            } else {
                Logger2.e("AM_SETTING", "no hexin app recommend");
            }
        }

    }
}
