/*
 * Reads the "kaiping" ad list from HxAdManager and parses each JSON entry into an OpenAdItem keyed
 * by its ad id. Images are kept as files in a cache subfolder, each named after the last path
 * segment of its URL. requestAdListPic downloads images that are not yet on disk, and when the
 * shared counter mDownCount falls to zero it notifies the registered listeners and, at most about
 * once a day, deletes image files left untouched for HxAdManager.KEEP_IMG_PERIOD. getOpeningPic
 * parses the list again, keeps entries inside their time window whose bitmap loads, and picks one
 * whose ad id differs from the one last shown, which is stored in shared preferences.
 * getValidOpenAdList gives each file it uses a fresh modification time, and that is what spares
 * the file from the cleanup.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.DownloadListener2;
import unnamed.SharedPrefUtils;
import unnamed.AppDownloadManager;

public class OpeningAdvertising {
    public static final String TAG = "OpeningAdvertising";

    public static final String SHOW_AD_TIME = "showtime";
    public static final String JUMP_URL = "jumpurl";
    public static final String TITLE = "jumptitle";
    public static final String IMG_URL = "imgurl";
    public static final String EXT_INFO = "ext_info";
    public static final String START_TIME = "starttime";
    public static final String END_TIEM = "endtime";
    public static final String FOLDER = "adimages";//存放开屏图片的文件夹

    /**
     * The format arguments are, in order, the ad id (twice), the user id, the app version and the
     * Android release. The trailing adsize parameter is left empty. KPTJ_STR is the same query
     * with a leading "?".
     */
    public static final String KPTJ_STR_WITHOUT_PREFIX = "id=adm_kaiping_%s&ld=mobile&fid=adm_%s,adm_all&client_userid=%s&platform=gphone&app_ver=%s&operator=android%s&adsize=";

    public static final int OPEND_AD = 1;


    public static final String KPTJ_STR = "?" + KPTJ_STR_WITHOUT_PREFIX;

    /**
     * getAdShowTime clamps display durations, in seconds, to these bounds. MIN_TIME is also how
     * long the bundled splash fallback is shown.
     */
    public static final int MAX_TIME = 8;//秒
    public static final int MIN_TIME = 3;//秒

    public static final String AD_FLAG = "ad_flag";
    public static final String AD_REFRESH_TIME = "ad_refresh_time";


    public static final int REQUEST_ERROR = 1;
    public static final int REQUEST_SUCCESS = 0;

    public Context mContext;
    public String filePath;//保存图片的路径

    /**
     * Holds the items from the most recent parse. Both requestAdListPic and getOpeningPic
     * overwrite it, and the download callbacks read it through notifyAdPicLoadFinish.
     */
    public AdListModel mOpenAdListModel = new AdListModel();
    public Bitmap mBitMap;//开屏显示的图片
    /**
     * buildEQSiteInfoBean resets this to zero and then adds one per requested download. Each
     * success or error callback takes one off, and the callback that brings it to zero or below
     * reports completion.
     */
    public int mDownCount = 0;//尚未完成下载的图片计数器

    public MyOnNotifyDownloadListener notifyDownloadListener;


    public List<AdLoadFinishLister> adLoadFinishLister = new ArrayList<>();

    /**
     * Only the application context is kept. The folder is created up front so that downloads and
     * File lookups have a directory to use.
     */
    public OpeningAdvertising(@NonNull Context context) {
        mContext = context.getApplicationContext();
        filePath = context.getCacheDir() + File.separator + FOLDER + File.separator;

        File dirs = new File(filePath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }

    }

    /**
     * Returns the last non-empty segment of the URL split on "/", so ".../img/ad_12.png" gives
     * "ad_12.png". An empty or all-slash URL gives null. Two URLs that end in the same name share
     * one cached file.
     */
    private String analysisUrl(String url) {
        String[] split = url.split("/");
        for (int i = split.length - 1; i >= 0; i--) {
            if (!"".equals(split[i])) {
                return split[i];
            }
        }

        return null;
    }


    public void addListener(AdLoadFinishLister lis) {
        if (lis != null) {
            adLoadFinishLister.add(lis);
        }
    }

    public void clearListener() {
        AppLogger.debug("AM_ADS", "OpeningAdvertising clearListener");
        if (adLoadFinishLister != null) {
            adLoadFinishLister.clear();
        }
    }

    /**
     * Return json data of openning ad list.
     * 获取开屏广告的json数据。
     */
    private JSONObject getOpenAdListData() {
        return HxAdManager.parseAdListData(mContext, "kaiping");
    }

    /**
     * 获取所有有效范围内的广告数据
     */
    private ArrayList<ShowOpenAdDataModel> getValidOpenAdList() {
        AppLogger.debug("AM_ADS", "OpeningAdvertising getValidOpenAdList");

        ArrayList<ShowOpenAdDataModel> tmpList = new ArrayList<ShowOpenAdDataModel>();
        if (mOpenAdListModel == null || mOpenAdListModel.adItems == null) {
            return tmpList;
        }

        Long nowTime = System.currentTimeMillis();
        for (String key : mOpenAdListModel.adItems.keySet()) {
            OpenAdItem openAdItem = mOpenAdListModel.adItems.get(key);
            if (openAdItem == null) {
                continue;
            }
            ShowOpenAdDataModel item = new ShowOpenAdDataModel();
            // An item is skipped when the current time lies outside startTime..endTime, both read
            // as seconds and multiplied by 1000. The exception is when both are "0", which makes
            // the item eligible at any time. For example, start "100" with end "0" is dropped,
            // because now is past 0 ms and start is not "0". A non-numeric value makes
            // Long.valueOf throw NumberFormatException, which propagates out of getOpeningPic.
            if ((nowTime < Long.valueOf(openAdItem.startTime) * 1000 || nowTime > Long.valueOf(openAdItem.endTime) * 1000) && (!"0".equals(openAdItem.startTime) || !"0".equals(openAdItem.endTime))) {
                continue;

            }

            // Entries whose bitmap lookup from the cached file returns null are dropped, so an ad
            // whose image cannot be loaded is not offered.
            mBitMap = getOpenAdBitmap(openAdItem.imgName);
            if (mBitMap == null) {
                continue;
            }
            //保留在期限内的文件，更新上次修改时间
            File tmpFile = new File(filePath + openAdItem.imgName);
            boolean isExist = tmpFile.exists();
            if (isExist) {
                // Refreshing the modification time keeps this file younger than the age limit that
                // deleteInvalidPic deletes by.
                tmpFile.setLastModified(System.currentTimeMillis());
            }
            item.showAdPic = mBitMap;
            // mBitMap only holds the bitmap for this step. Clearing it leaves the returned item as
            // the only holder of that reference in this class.
            mBitMap = null;
            item.showAdTime = getAdShowTime(openAdItem.showTime);
            item.statisticUrl = getAdStatisticsUrl(openAdItem.adId);
            item.adId = openAdItem.adId;
            item.jumpUrl = openAdItem.jumpUrl;
            item.title = openAdItem.title;
            item.extInfo = openAdItem.extInfo;
            item.imgName = openAdItem.imgName;
            tmpList.add(item);
        }

        return tmpList;
    }

    /**
     * 获取展现时间
     * 开屏展现时的有效值为3秒-8秒
     */
    private int getAdShowTime(int showTime) {
        // -1 passes through unchanged. Any other value is clamped to 3..8, so 1 becomes 3, 10
        // becomes 8 and 5 stays 5.
        if (showTime == -1) {
            return showTime;
        }
        if (showTime < MIN_TIME) {
            return MIN_TIME;
        } else if (showTime > MAX_TIME) {
            return MAX_TIME;
        }

        return showTime;
    }

    /**
     * 乱序arraylist
     */
    private ArrayList<ShowOpenAdDataModel> breakArrayListOrder(ArrayList<ShowOpenAdDataModel> showOpenAdDataModels) {
        // Lists of two or fewer come back unchanged. Longer lists are shuffled by repeatedly
        // removing a random index, which empties the list that was passed in, so the caller must
        // use the returned list.
        if (showOpenAdDataModels == null || showOpenAdDataModels.size() <= 2) {
            return showOpenAdDataModels;
        }

        ArrayList<ShowOpenAdDataModel> tempArr = new ArrayList<ShowOpenAdDataModel>();
        int size = showOpenAdDataModels.size();

        Random random = new Random();
        while (!showOpenAdDataModels.isEmpty()) {
            int index = random.nextInt(size);
            tempArr.add(showOpenAdDataModels.get(index));
            showOpenAdDataModels.remove(index);
            size--;
        }

        return tempArr;
    }

    /**
     * 获取需要请求的图片列表
     */
    private HashMap<String, String> getNeedRequestImgs(HashMap<String, OpenAdItem> openAdItems) {
        // Maps each image file name to its download URL, for items whose file is not yet in the
        // folder. Items without a file name are skipped, and items that share a name collapse into
        // a single entry.
        HashMap<String, String> needRequestImgs = new HashMap<String, String>();
        if (openAdItems == null || openAdItems.isEmpty()) {
            return needRequestImgs;
        }

        for (String key : openAdItems.keySet()) {
            OpenAdItem item = openAdItems.get(key);
            if (item == null || item.imgName == null) {
                continue;
            }
            File file = new File(filePath, item.imgName);
            if (!file.exists()) {
                needRequestImgs.put(item.imgName, openAdItems.get(key).imageUrl);
            }
        }
        return needRequestImgs;
    }

    /**
     * 构造获取开屏图片的数据
     */
    private void buildEQSiteInfoBean(HashMap<String, String> imgCollection) {
        AppLogger.debug("AM_ADS", "OpeningAdvertising start to load adPic");
        if (imgCollection == null || imgCollection.isEmpty()) {
            return;
        }
        EQSiteInfoBean info;
        Iterator<String> iter = imgCollection.keySet().iterator();
        String key, value;
        // The counter is cleared before any download starts, and each file adds one just before
        // its download is requested.
        mDownCount = 0;
        while (iter.hasNext()) {
            key = iter.next();
            value = imgCollection.get(key);
            info = new EQSiteInfoBean();
            info.setFilePath(filePath);
            info.setSiteURL(value);
            info.setFileName(key);
            mDownCount += 1;
            downloadFiles(info);
        }
    }

    /**
     * 下载开屏广告图片
     */
    public void downloadFiles(EQSiteInfoBean info) {
        // A single listener is created lazily and reused for every download, so all callbacks
        // update the same mDownCount.
        if (notifyDownloadListener == null) {
            notifyDownloadListener = new MyOnNotifyDownloadListener();
        }
        AppDownloadManager.getInstance().download(info, notifyDownloadListener);
    }

    /**
     * 获取要展示的开屏广告
     */
    public ShowOpenAdDataModel getOpeningPic() throws Exception {
        AppLogger.debug("AM_ADS", "OpeningAdvertising getOpeningPic");
        JSONObject openAdListData = null;
        ArrayList<ShowOpenAdDataModel> openingInfo;
        ShowOpenAdDataModel defaultModel = new ShowOpenAdDataModel();
        //解析json，存到adItems中
        openAdListData = getOpenAdListData();
        parseOpenAdListData(openAdListData);

        if (mOpenAdListModel == null || mOpenAdListModel.adItems == null) {
            // Only in this branch does the default model carry a picture: the bundled splash
            // drawable, shown for MIN_TIME seconds.
            Bitmap bitMap = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(), R.drawable.backgroung_splash);
            defaultModel.showAdTime = MIN_TIME;
            defaultModel.showAdPic = bitMap;
            return defaultModel;
        }

        openingInfo = getValidOpenAdList();//过滤不符合条件的图片

        //没有满足条件的启屏
        if (openingInfo == null || openingInfo.size() < 1) {
            // Here the default has no picture and a showAdTime of -1, so the caller gets an empty
            // model rather than null.
            return defaultModel;
        }
        //只有一张启屏时
        if (openingInfo.size() == 1) {
            // Storing the id lets the next call, when several ads are eligible, prefer a different
            // one.
            saveLastShowOpenAdId(openingInfo.get(0).adId);
            return openingInfo.get(0);
        }
        //多张启屏时，要选择可以展示的，而不是上次展示的
        //先乱序
        ArrayList<ShowOpenAdDataModel> tmpInfo = openingInfo;
        // breakArrayListOrder leaves lists of two or fewer alone anyway, so two candidates keep
        // their HashMap iteration order.
        if (tmpInfo.size() > 2) {
            tmpInfo = breakArrayListOrder(tmpInfo);
        }
        //取出不是上次展示的
        int lastOpenAdShowId = getLastShowOpenAdId();
        for (ShowOpenAdDataModel showOpenAdDataModel : tmpInfo) {
            // Returns the first candidate whose id differs from the stored id (-1 if none has been
            // stored) and stores that id as the new last-shown one. For example, with ids 5 and 7
            // after ad 5 was shown, ad 7 is returned. The default is returned only if every
            // candidate has the stored id.
            if (showOpenAdDataModel.adId != lastOpenAdShowId) {
                saveLastShowOpenAdId(showOpenAdDataModel.adId);
                return showOpenAdDataModel;
            }
        }
        return defaultModel;
    }


    /**
     * 解析json数据
     */
    private void parseOpenAdListData(JSONObject openAdListData) {
        AppLogger.debug("AM_ADS", "OpeningAdvertising parseOpenAdListData openAdListData=" + openAdListData);
        if (openAdListData == null) {
            return;
        }
        // New entries replace earlier ones. A null input returns before this point, so the
        // previous items stay in place.
        mOpenAdListModel.clearItems();
        mOpenAdListModel.adShowUrl = HxAdManager.getAdShowUrl(mContext);
        OpenAdItem openAdItem;
        Iterator<String> iteratorData = openAdListData.keys();
        while (iteratorData.hasNext()) {
            openAdItem = new OpenAdItem();
            String key = iteratorData.next();
            try {
                JSONObject jsonObject = (JSONObject) openAdListData.get(key);
                // The JSON key is the ad id and must be an integer string. A NumberFormatException
                // from a bad key, or a ClassCastException from a value that is not an object, is
                // not caught by the JSONException handler.
                openAdItem.adId = Integer.valueOf(key);
                // getString throws JSONException when the field is missing, and the catch then
                // drops this entry. Present but empty times become "0", and getValidOpenAdList
                // skips the time-window check only when both times are "0".
                String endTime = jsonObject.getString(END_TIEM);
                if (TextUtils.isEmpty(endTime)) {
                    endTime = "0";
                }
                openAdItem.endTime = endTime;
                String startTime = jsonObject.getString(START_TIME);
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                openAdItem.startTime = startTime;
                openAdItem.imageUrl = jsonObject.optString(IMG_URL);
                // A missing or zero showtime defaults to 3 seconds. Other values are clamped later
                // by getAdShowTime.
                openAdItem.showTime = jsonObject.has(SHOW_AD_TIME) ? jsonObject.getInt(SHOW_AD_TIME) : 3;
                if (openAdItem.showTime == 0) {
                    openAdItem.showTime = 3;
                }
                openAdItem.jumpUrl = jsonObject.optString(JUMP_URL);
                //未下发jumpurl时取ad_url
                if (TextUtils.isEmpty(openAdItem.jumpUrl)) {
                    openAdItem.jumpUrl = jsonObject.optString("ad_url");
                }
                openAdItem.title = jsonObject.optString(TITLE);
                openAdItem.imgName = analysisUrl(openAdItem.imageUrl);

                openAdItem.extInfo = jsonObject.optString(EXT_INFO);
                mOpenAdListModel.addItem(key, openAdItem);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 保存最后一次展示的开屏图ID
     */
    private void saveLastShowOpenAdId(int adId) {
        SharedPrefUtils.saveInt(mContext, "_sp_bannerad", "sp_openad_lastshow_id", adId);
    }

    /**
     * 获取最近一次显示的开屏广告id
     */
    private int getLastShowOpenAdId() {
        // The id persists in shared preferences across restarts, and -1 means no ad has been
        // recorded yet.
        return SharedPrefUtils.getInt(mContext, "_sp_bannerad", "sp_openad_lastshow_id", -1);
    }

    /**
     * 请求开屏页广告数据
     */
    public void requestAdListPic() {
        AppLogger.debug("AM_ADS", "OpeningAdvertising request adList pic");
        JSONObject openAdListData = getOpenAdListData();
        parseOpenAdListData(openAdListData);
        // Downloads start only for missing images. When the list is empty or every image is
        // already on disk, listeners receive REQUEST_ERROR straight away and no cleanup runs.
        if (!mOpenAdListModel.adItems.isEmpty()) {
            HashMap<String, String> needRequestImgs = getNeedRequestImgs(mOpenAdListModel.adItems);
            if (needRequestImgs != null && !needRequestImgs.isEmpty()) {
                buildEQSiteInfoBean(needRequestImgs);
                return;
            }
        }
        notifyAdPicLoadFinish(REQUEST_ERROR);
    }

    /**
     * 通知外部广告图片加载完成
     *
     * @param nRequestState 请求广告data的状态   0-请求成功    1-请求失败
     */
    private void notifyAdPicLoadFinish(int nRequestState) {
        // Cleanup needs REQUEST_SUCCESS, which comes only from the download callbacks, and a
        // non-empty item list. Listeners are notified whatever the state, and the state is not
        // passed to them.
        if (nRequestState == REQUEST_SUCCESS
                && !mOpenAdListModel.adItems.isEmpty()) {
            long oldtime = SharedPrefUtils.getLong(mContext, "_sp_openingad_data", "sp_delete_ad_img_time");
            long nowTime = System.currentTimeMillis();
            // 86400000 ms is one day, so stale files are swept at most about once a day, measured
            // from the time deleteInvalidPic last stored.
            if ((nowTime - oldtime) > 86400000L) {
                File dirs = new File(filePath);
                //删除不需要的图片
                deleteInvalidPic(dirs, HxAdManager.KEEP_IMG_PERIOD);
            }
        }
        if (!adLoadFinishLister.isEmpty()) {
            for (AdLoadFinishLister lister : adLoadFinishLister) {
                lister.loadFinish();
            }
        }
    }

    /**
     * 删除超过期限且未被使用的图片
     */
    private void deleteInvalidPic(File folder, long keepPeriod) {
        if (!folder.exists()) {
            return;
        }

        // listFiles returns null when the folder cannot be read. Nothing is then deleted, but the
        // cleanup time is still stamped, which pushes the next attempt back a day.
        File[] listFiles = folder.listFiles();

        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                File itemFile = listFiles[i];
                long lastModify = itemFile.lastModified();
                long now = System.currentTimeMillis();
                // Any file, not only ad images, whose last modification is older than keepPeriod
                // is removed. Images that getValidOpenAdList has recently used carry a fresh time
                // and survive.
                if ((now - lastModify) > keepPeriod) {
                    itemFile.delete();
                }
            }
        }
        SharedPrefUtils.saveLong(mContext, "_sp_openingad_data", "sp_delete_ad_img_time", System.currentTimeMillis());
    }

    private Bitmap getOpenAdBitmap(String picName) {
        String picPath = filePath + picName;
        // picName is appended directly because filePath already ends with a separator.
        return BitmapCacheManager.getInstance().getBitmap(picPath);
    }

    private String getAdStatisticsUrl(int adId) {
        String statisticsUrl = null;
        if (mOpenAdListModel != null && mOpenAdListModel.adShowUrl != null) {
            statisticsUrl = mOpenAdListModel.adShowUrl;
            String oaid = MiddlewareProxy.getUserId();
            // A missing user id becomes an empty client_userid value.
            if (oaid == null) {
                oaid = "";
            }
            String prefixUrl;
            // If the base URL ends in "?", the query is appended without another "?". Otherwise
            // the "?"-prefixed KPTJ_STR is used, even when a "?" appears earlier in the URL. For
            // ad 12 the result ends like "?id=adm_kaiping_12&ld=mobile&fid=adm_12,adm_all&...".
            int exitPrefix = statisticsUrl.lastIndexOf("?");
            if (exitPrefix == statisticsUrl.length() - 1) {
                prefixUrl = statisticsUrl + String.format(KPTJ_STR_WITHOUT_PREFIX, adId,
                        adId, oaid, "G037.08.55", Build.VERSION.RELEASE);
            } else {
                prefixUrl = statisticsUrl + String.format(KPTJ_STR, adId,
                        adId, oaid, "G037.08.55", Build.VERSION.RELEASE);
            }

            return prefixUrl;

        }
        return null;
    }

    public class ShowOpenAdDataModel {
        public int adId;
        public Bitmap showAdPic;
        /**
         * -1 marks a model that no ad filled. getAdShowTime also passes -1 through unchanged.
         */
        public int showAdTime = -1;
        public String statisticUrl;
        public String jumpUrl;
        public String title;
        public String extInfo;
        public String imgName;
    }

    public class AdListModel {
        public String adShowUrl;
        /**
         * Keyed by the raw JSON key string of each ad, which is also parsed into OpenAdItem.adId.
         */
        public HashMap<String, OpenAdItem> adItems = new HashMap<>();

        public void clearItems() {
            this.adShowUrl = null;
            adItems.clear();
        }

        public void addItem(String key, OpenAdItem value) {
            adItems.put(key, value);
        }
    }

    public class OpenAdItem {
        public int adId;
        public String imageUrl;
        public String jumpUrl;
        public String title;
        public int showTime;
        public String startTime;
        public String endTime;
        public String imgName;
        public String extInfo;
    }

    public class MyOnNotifyDownloadListener implements DownloadListener2 {

        @Override
        public void onNotifyProgress(String fileName, boolean state, long downloadedSize, long totalSize) {

        }

        @Override
        public void onNotifyStoped(boolean stopped) {

        }

        @Override
        public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean info) {
            // Errors count toward completion in the same way as successes, so listeners are still
            // notified once every download has ended, whatever the outcome.
            mDownCount--;
            if (mDownCount <= 0) {
                notifyAdPicLoadFinish(REQUEST_SUCCESS);
            }
        }

        @Override
        public void onNotifyfinish(EQSiteInfoBean info) {
            mDownCount--;
            if (mDownCount <= 0) {
                notifyAdPicLoadFinish(REQUEST_SUCCESS);
            }
        }

    }

    /**
     * 广告加载完成
     */
    public interface AdLoadFinishLister {
        void loadFinish();
    }

}
