/*
 * Keeps one ad-list JSON payload fetched over HTTP on a thread pool, checks it, writes it to a
 * cache file, holds it in memory and pushes it to registered listeners. loadOldAds reuses the
 * cached file when the group id and ad flag stored in the "sp_group_ad" preferences match the
 * caller's; otherwise it calls requestNewAds, which clears memory, the file and listeners before
 * fetching. Each non-empty response also updates the request parameters (use_code, mobi_code and a
 * rolling ip_code history) and saves them to a second file. That file is read back at construction
 * and feeds the next request's query string. Static parse methods read the cache file directly to
 * pull out single ad positions.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.ScreenUtils;
import unnamed.ThreadPoolManager;

/**
 * 广告数据管理类，实现加载缓存，更新缓存，维护广告数据的通知等处理
 */
public class HxAdManager {
    /**
     * Used as the prefix of the error log lines written by getJsonCacheFile and createJsonObject.
     */
    public static final String TAG = "HxBannerAdManager";

    // 单例实例
    public static HxAdManager instance;

    /**
     * 与广告列表文件交互的属性 获取广告列表时间
     */
    public static final String GET_ADLIST_TIME = "getadlisttime";
    /**
     * Key of the innermost object under each position in adlist; parseAdListData,
     * parseYunyingAdListData and parseWarningData all descend through it.
     */
    public static final String KEY_AD = "ad";
    public static final String AD_POSITION_LUNGUTANG = "lungutangad";
    public static final String AD_POSITION_JIAODIAN = "jiaodian";
    public static final String AD_POSITION_KAIPING = "kaiping";
    public static final String AD_POSITION_YUNYING = "yunying";
    public static final String AD_CONTENT_TYPE_SHOWTIME = "showtime";

    public static final String WARNING_AD = "warning";
    public static final String ALERT_AD = "alert";
    public static final String IMG_URL = "imgurl";
    public static final String SHOW_URL = "showurl";
    public static final String CLICK_URL = "clickurl";
    public static final String IS_OPEN_INNER_WEBVIEW = "isOpenInnerWebView";
    /**
     * Top-level key of the positions object; checkoutAdsValid rejects a payload unless this object
     * exists and has at least one key.
     */
    public static final String ADLIST = "adlist";
    public static final String J_YYBLIST = "j_yyblist";
    public static final String W_YYBLIST = "w_yyblist";

    /*
     * 广告列表刷新间隔上下限（秒）
     */
    public final int REFRESH_ADLIST_MIN_TIME = 2 * 60;
    /**
     * Both bounds are in seconds and are used by getGetAdListTime to clamp the server's refresh
     * interval.
     */
    public final int REFRESH_ADLIST_MAX_TIME = 60 * 60;

    // 广告数据缓存文件
    public static final String AD_LISTFILE = "ad_list.txt";
    /**
     * Holds only use_code, mobi_code and ip_code as written by parseAdsParamsData;
     * initBannerListParameterCache reads it back when the manager is built.
     */
    public static final String AD_PARAMS_FILE = "ad_params_file.txt";
    // 广告数据监听器
    public ArrayList<OnAdsListReceiverListener> mOnAdsListReceiverListenerList = null;
    /**
     * Used to look up the request URL string resources and handed to the parameter model.
     */
    public Context mContext;

    public static final long KEEP_IMG_PERIOD = Long.parseLong("2592000000");// 30days * 24hours * 3600s * 1000ms
    public static final long DELETE_IMG_PERIOD = 86400000L; // 1day
    // 广告数据缓存
    public String mAdsData = null;

    // 广告数据有效期截止时间（秒）
    public long adListTime = 0;

    /**
     * Built in the constructor from the parameter file, changed by parseAdsParamsData on pool
     * threads and read by createRequestParameter when a URL is built.
     */
    public BannerParameterModel mBannerParameterModel;

    /**
     * 广告请求参数结构体
     */
    public class BannerParameterModel {
        /**
         * Held by the model; the request code in this class reads only the three code strings.
         */
        public Context context;
        public String extra = "";
        public String useCode = "";
        public String mobiCode = "";
        public String ipCode = "";

        /**
         * model 构造函数
         * @param ctx
         */
        public BannerParameterModel(Context ctx) {
            this.context = ctx;
        }

        public String getIpCode() {
            return ipCode;
        }

        /**
         * Keeps a '|'-joined history of ip codes: an empty history becomes str, a single value
         * gets "|str" appended, and a longer history keeps its last four entries plus str.
         */
        public void appendIpCode(String str) {
            if (ipCode == null || "".equals(ipCode.trim())) {
                ipCode = str;
            } else {
                // This is a substring test on the whole joined string, so a value that occurs
                // anywhere inside an existing entry leaves the history unchanged.
                if (ipCode.contains(str)) {
                    // do nothing
                } else {
                    // 保留最近的4个，以|分隔，再追加新值
                    if (!ipCode.contains("|")) {
                        ipCode = ipCode + "|" + str;
                    } else {
                        // The bar sits inside a character class because a bare "|" in a regex
                        // means alternation and would split between every character.
                        String[] s = ipCode.split("[|]");
                        List<String> list = Arrays.asList(s);
                        StringBuffer sb = new StringBuffer();
                        if (list != null) {
                            int size = list.size();
                            // Example: ipCode "a|b|c|d|e" with str "f" splits into 5 items, index
                            // = 1, so b|c|d|e| is kept and the result is "b|c|d|e|f".
                            int index = Math.max(0, size - 4);
                            for (int i = index; i < size; i++) {
                                sb.append(list.get(i));
                                sb.append("|");
                            }
                        }
                        ipCode = sb.append(str).toString();
                    }
                }
            }
        }

    }

    /**
     * 读取请求参数缓存
     */
    private void initBannerListParameterCache() {
        // Null comes back when the file is missing or is not JSON; the model then keeps its
        // empty-string defaults, and a missing key also reads as "".
        JSONObject jsonObject = getJsonCacheFile(AD_PARAMS_FILE, mContext);
        mBannerParameterModel = new BannerParameterModel(mContext);
        if (jsonObject != null) {
            mBannerParameterModel.useCode = jsonObject.optString(USE_CODE);
            mBannerParameterModel.mobiCode = jsonObject.optString(MOBI_CODE);
            mBannerParameterModel.ipCode = jsonObject.optString(IP_CODE);
        }
    }

    /**
     * 广告数据变化监听器接口，实现其内容，则可以监控缓存数据刷新，或者强行刷新之后的处理
     */
    public interface OnAdsListReceiverListener {
        public void onAdsListReceive(String adsData);
    }

    /**
     * 添加监听器，内部判断，防止重复添加
     * 
     * @param l
     */
    public void addOnAdsListReceiverListener(OnAdsListReceiverListener l) {
        // 当第一次注册广告数据监听器的时候，若数据缓存可用，则发送广告数据
        if (mAdsData != null && l != null) {
            // Cached data is delivered at once on the caller's thread, before the duplicate check,
            // so re-adding a listener that is already registered still triggers another delivery.
            l.onAdsListReceive(mAdsData);
        }
        // The lock makes add and remove exclusive with the snapshot copy taken in
        // notifyAdsListener.
        synchronized (mOnAdsListReceiverListenerList) {
            if (!mOnAdsListReceiverListenerList.contains(l)) {
                mOnAdsListReceiverListenerList.add(l);
            }
        }
    }

    /**
     * 删除监听器
     * 
     * @param l
     */
    public void removeOnAdsListReceiverListener(OnAdsListReceiverListener l) {
        if (l == null) {
            return;
        }
        synchronized (mOnAdsListReceiverListenerList) {
            mOnAdsListReceiverListenerList.remove(l);
        }
    }

    /**
     * 通知监听器，广告数据发生变化
     */
    private void notifyAdsListener(String adsData) {
        ArrayList<OnAdsListReceiverListener> listeners;
        synchronized (mOnAdsListReceiverListenerList) {
            // Callbacks run on a copy outside the lock, so a listener may add or remove listeners
            // during its callback without disturbing the loop or blocking others.
            listeners = new ArrayList<OnAdsListReceiverListener>(mOnAdsListReceiverListenerList);
        }
        for (OnAdsListReceiverListener l : listeners) {
            if (l != null) {
                l.onAdsListReceive(adsData);
            }
        }
    }


    /**
     * 组号和广告标识未变且存在缓存时，在另外的线程加载缓存的广告数据，否则重新请求
     */
    public void loadOldAds(final String groupId, final String newAdFlag) {
        // These are the values saved by the last requestNewAds(groupId, flag) run.
        final String oldGroupId = SharedPrefUtils.getString(HexinApplication.getHxApplication(), "sp_group_ad",
                GROUPID);
        final String oldAdFlag = SharedPrefUtils.getString(HexinApplication.getHxApplication(), "sp_group_ad", ADFLAG);
        boolean isCacheExist = isAdsCacheExist(groupId);
        boolean isGroupidSame = TextUtils.equals(oldGroupId, groupId);
        boolean isAdflagSame = TextUtils.equals(oldAdFlag, newAdFlag);
        // The cache is reused only when all three hold; the file read and the check run on the
        // pool, and listeners are called from that pool thread.
        if (isGroupidSame && isAdflagSame && isCacheExist) {
            // 缓存数据无效时删除缓存并重新请求
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String adsData = loadAdsCache();
                    // An empty cache stops here without a new request, so listeners get nothing
                    // from this call.
                    if (TextUtils.isEmpty(adsData)) {
                        return;
                    } else {
                        if (!checkoutAdsValid(adsData)) {
                            deleteAdsCache();
                            requestNewAds(groupId, newAdFlag);
                            return;
                        } else {
                            mAdsData = adsData;
                            HxAdManager.this.notifyAdsListener(adsData);
                        }
                    }
                }
            });
        } else {
            requestNewAds(groupId, newAdFlag);

        }
    }

    /**
     * 广告功能开关打开时重新拉取广告信息
     */
    public void reRequestNewAds() {
        // A function value of 0 means banner ads are hidden, and nothing is requested.
        boolean isShow = MiddlewareProxy.getFunctionManager().getFunctionValue("banner_ad_show_or_hide", 0) == 0 ? false : true;
        if (!isShow) {
            return;
        }
        requestNewAds();
    }

    /**
     * 
     * 请求新廣告
     * @param groupId
     * @param newAdFlag
     */
    public void requestNewAds(final String groupId, final String newAdFlag) {
        // 清空广告缓存，在线程池中重新请求
        clearCurrentData();
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 保存更新广告的参数
                SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "sp_group_ad", GROUPID, groupId);
                // The flag is blanked before the fetch, so if the request or the file write fails,
                // no stored flag matches on the next loadOldAds and it requests again.
                SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "sp_group_ad", ADFLAG, "");
                String adsData = requestAdsData(groupId);
                if (TextUtils.isEmpty(adsData)) {
                    return;
                }
                boolean isValid = checkoutAdsValid(adsData);
                // Both calls are evaluated before the combined test, so the parameters are updated
                // and saved even when the list itself is rejected.
                boolean isParamsParsed = parseAdsParamsData(adsData);
                if (isValid && isParamsParsed) {
                    // The real flag is stored only after the file write succeeds, which ties a
                    // matching flag in preferences to a cache file on disk.
                    if (saveAdsData(adsData)) {
                        String adFlag = getAdsFlag(adsData);
                        SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "sp_group_ad", ADFLAG, adFlag);
                    }
                    // Memory and listeners are updated even if the write failed, so the current
                    // session still shows the new ads.
                    mAdsData = adsData;
                    HxAdManager.this.notifyAdsListener(adsData);
                }
            }
        });
    }
    
    /**
     * 广告数据过期后重新请求
     */
    public void requestNewAds() {
        // 先判断当前的时间是否超过了有效期
        long currentTime = System.currentTimeMillis() / 1000;
        // adListTime is in epoch seconds and starts at 0, so the first call always fetches; later
        // calls before expiry do nothing, not even a clear.
        if (currentTime > adListTime) {
            // 清空广告缓存，在线程池中重新请求
            clearCurrentData();
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The URL-only overload sends no query parameters and leaves the saved group
                    // id and flag as they were.
                    String adsData = requestAdsData();
                    if (TextUtils.isEmpty(adsData)) {
                        return;
                    }
                    boolean isValid = checkoutAdsValid(adsData);
                    boolean isParamsParsed = parseAdsParamsData(adsData);
                    if (isValid && isParamsParsed) {
                        if (saveAdsData(adsData)) {
                            String adFlag = getAdsFlag(adsData);
                            SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "sp_group_ad", ADFLAG, adFlag);
                        }
                        mAdsData = adsData;
                        HxAdManager.this.notifyAdsListener(adsData);
                        // 请求成功后，重新赋值有效期
                        adListTime = getGetAdListTime(adsData) + System.currentTimeMillis() / 1000;
                    }
                }
            });
        }
    }

    /**
     * Listeners get "" right after the file is deleted, which lets them drop what they show before
     * the new data arrives.
     */
    private void clearCurrentData() {
        mAdsData = null;
        deleteAdsCache();
        notifyAdsListener("");
    }

    private void deleteAdsCache() {
        FileUtils.deleteFile(AD_LISTFILE);
    }

    /**
     * 保存广告数据到缓存文件
     * 
     * @param adsData
     */
    private boolean saveAdsData(String adsData) {
        return FileUtils.saveFile(AD_LISTFILE, adsData);
    }

    private boolean saveAdsParamsData(String adsData) {
        return FileUtils.saveFile(AD_PARAMS_FILE, adsData);
    }

    /**
     * 获取广告数据有效期
     */
    private int getGetAdListTime(String adsData) {
        // The interval comes from the payload's getadlisttime string, defaults to 1800 seconds
        // when absent or empty, and is clamped to 120..3600.
        String getadlisttimeStr = null;
        try {
            JSONObject dataJson = new JSONObject(adsData);
            getadlisttimeStr = dataJson.optString(GET_ADLIST_TIME);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int getadlisttime = 1800;
        if (getadlisttimeStr != null && !"".equals(getadlisttimeStr)) {
            // Example: "60" becomes 120, "600" stays 600 and "7200" becomes 3600.
            getadlisttime = Integer.valueOf(getadlisttimeStr);
            if (getadlisttime < REFRESH_ADLIST_MIN_TIME) {
                getadlisttime = REFRESH_ADLIST_MIN_TIME;
            } else if (getadlisttime > REFRESH_ADLIST_MAX_TIME) {
                getadlisttime = REFRESH_ADLIST_MAX_TIME;
            }
        }
        return getadlisttime;
    }
    
    /**
     * The listener list must exist before any registration, and the saved request parameters are
     * loaded here on the calling thread.
     */
    public HxAdManager(Context context) {
        this.mContext = context;
        mOnAdsListReceiverListenerList = new ArrayList<OnAdsListReceiverListener>();
        initBannerListParameterCache();
    }

    /**
     * Lazily creates a single shared manager; the context of the first caller is kept for every
     * later call.
     */
    public static HxAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new HxAdManager(context);
        }
        return instance;
    }

    /**
     * Returns null when the file reads as null or its content is not valid JSON; a parse error is
     * also logged.
     */
    public static JSONObject getJsonCacheFile(String fileName ,Context mcontext) {
        JSONObject dataJson = null;
        try {
            String mData = FileUtils.readFile(fileName);
            Logger2.debug("AM_ADS", "HxBannerAdManager getJsonCacheFile data=" + mData);
            if (mData != null) {
                dataJson = new JSONObject(mData);
            }
        } catch (JSONException e) {
            // 记录埋点日志
            Logger2.error("sendlog", TAG + " getJsonCacheFile JSONException= " + e.getMessage());
            e.printStackTrace();
        }
        return dataJson;
    }

    /*****************************************************
     * 新广告接口
     ****************************************************/
    public static final String PLATFORM = "platform";
    public static final String WIDTH = "width";
    public static final String MOBI_CODE = "mobi_code";
    public static final String USE_CODE = "use_code";

    /**
     * 请求广告数据
     * */
    private String requestAdsData() {
        // Uses a fixed URL from resources with nothing appended.
        String url = mContext.getResources().getString(R.string.banner_ad_list_url_qs);
        return HexinUtils.requestJsonString(url);
    }

    /**
     * 返回jsonObject,以field为key
     * 
     */
    private JSONObject createJsonObject(BannerParameterModel model) {
        // Builds the JSON saved to the parameter file; a put error is logged and the partly filled
        // object is still returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(USE_CODE, model.useCode);
            jsonObj.put(MOBI_CODE, model.mobiCode);
            jsonObj.put(IP_CODE, model.getIpCode());
        } catch (JSONException e) {
            // 记录埋点日志
            Logger2.error("sendlog", TAG + " createJsonObject JSONException= " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * 获取请求广告列表的参数
     * 
     * @param groupId
     * 
     * @return
     */
    private String createRequestParameter(String groupId) {
        // Builds a query such as
        // platform=gphone&height=H&width=W&ip_code=...&mobi_code=...&use_code=...&userid=...&groupid=G&versionid=370855.
        String tag = "=";
        StringBuffer url = new StringBuffer();
        String version = "37.08.55";
        url.append(PLATFORM + tag + "gphone" + "&");
        url.append(HEIGHT + tag + ScreenUtils.getScreenHeight() + "&");
        url.append(WIDTH + tag + ScreenUtils.getScreenWidth() + "&");
        try {
            // URL encoding turns each '|' separator into %7C; if encoding throws, the whole
            // ip_code pair is left out.
            url.append(IP_CODE + tag + URLEncoder.encode(mBannerParameterModel.getIpCode(), "utf-8") + "&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append(MOBI_CODE + tag + mBannerParameterModel.mobiCode + "&");
        url.append(USE_CODE + tag + mBannerParameterModel.useCode + "&");
        url.append(USERID + tag + MiddlewareProxy.getUserId() + "&");
        url.append(GROUPID + tag + groupId);
        // Dropping the dots from "37.08.55" gives "370855", sent as the integer 370855.
        url.append("&" + VERSION_ID + tag + Integer.valueOf(version.replace(".", "")));
        return url.toString();
    }

    /**
     * 获取指定广告位的广告数据
     * 
     * @param mcontext
     * @param adKey 广告位key
     * 
     */
    public static JSONObject parseAdListData(Context mcontext, String adKey) {
        // Walks adlist, then the position key (for example "kaiping"), then "ad", in the cache
        // file, and returns null as soon as any step is missing.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, mcontext);
        if (dataJson == null) {
            return null;
        }
        JSONObject mAdListJson = dataJson.optJSONObject("adlist");
        if (mAdListJson == null) {
            return null;
        }
        JSONObject mJgbAdObj = mAdListJson.optJSONObject(adKey);
        if (mJgbAdObj != null) {
            return mJgbAdObj.optJSONObject(KEY_AD);
        }
        return null;
    }

    // 广告请求参数
    public static final String GROUPID = "groupid";
    public static final String ADFLAG = "adflag";
    public static final String HEIGHT = "height";
    public static final String USERID = "userid";
    public static final String VERSION_ID = "versionid";

    public static final String INDEXVERSION = "indexversion";
    public static final String IP_CODE = "ip_code";

    public static final String JUMP_URL = "jumpurl";
    
    /**
     * 输出运营广告数据
     */
    public static JSONObject parseYunyingAdListData(String adListJson) {
        // Unlike the other parsers this one works on the string passed in, not the cache file; a
        // parse failure returns null.
        try {
            JSONObject mDataObject = new JSONObject(adListJson);
            if (!"".equals(mDataObject)) {
                JSONObject mAdListJson = mDataObject.optJSONObject(ADLIST);
                if (mAdListJson != null && !"".equals(mAdListJson)) {
                    JSONObject mYunyingJsonObj = mAdListJson.optJSONObject("yunying");
                    if (mYunyingJsonObj != null && !"".equals(mYunyingJsonObj)) {
                        return mYunyingJsonObj.optJSONObject("ad");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 解析广告参数
     */
    private boolean parseAdsParamsData(String adListJson) {
        // Reports success whenever the payload parses as JSON; use_code and mobi_code are
        // overwritten, and become "" when the payload lacks them.
        Logger2.debug("AM_ADS", "HxBannerAdManager parseBannerAdListData");
        boolean success = false;
        try {
            JSONObject mDataObject = new JSONObject(adListJson);
            if (!"".equals(mDataObject)) {
                mBannerParameterModel.useCode = mDataObject.optString(USE_CODE);
                mBannerParameterModel.mobiCode = mDataObject.optString(MOBI_CODE);
                // The new ip code is added to the rolling history instead of replacing it, so
                // earlier values are also sent on the next request.
                mBannerParameterModel.appendIpCode(mDataObject.optString(IP_CODE));
                JSONObject createJsonObject = createJsonObject(mBannerParameterModel);
                if (createJsonObject.toString() != null) {
                    // The saved parameters are read back by initBannerListParameterCache the next
                    // time a manager is built.
                    saveAdsParamsData(createJsonObject.toString());
                }
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * An empty group id yields null, and the caller stops as if the request had returned nothing.
     */
    private String requestAdsData(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String url = mContext.getResources().getString(R.string.ad_list_url);
        String parameter = createRequestParameter(groupId);
        // The query is appended directly to the resource URL; a trailing '=' from an empty last
        // value would be cut here.
        if (parameter.endsWith("=")) {
            parameter = parameter.substring(0, parameter.length() - 1);
        }
        String mData = HexinUtils.requestJsonString(url + parameter);
        return mData;
    }

    /**
     * 从缓存文件中读取数据
     * 
     * @return
     */
    private String loadAdsCache() {
        // Returns the raw file content; loadOldAds treats null or empty as no cache.
        String mData = FileUtils.readFile(AD_LISTFILE);
        return mData;
    }
    
    /**
     * 判断当前的广告数据是否缓存，本方法允许在UI线程中使用
     * 
     * @param groupId
     * @return
     */
    private boolean isAdsCacheExist(String groupId) {
        // Only the existence of the one shared cache file is checked; the group id does not select
        // a different file.
        return FileUtils.isFileExist(AD_LISTFILE);
    }

    /**
     * 效验规则： 1. 检查是否有adlist节点，并有内容。 2. 检查adflag节点。
     * 
     */
    private boolean checkoutAdsValid(String adsData) {
        // A payload counts as valid only if it parses as JSON and carries a non-empty adlist
        // object; any exception makes it invalid.
        if (TextUtils.isEmpty(adsData)) {
            return false;
        }
        boolean isValid = false;
        try {
            // 1. 检查是否有adlist节点，并有内容。
            JSONObject adJson = new JSONObject(adsData);
            JSONObject mPositionsJson = adJson.optJSONObject("adlist");
            // A key iterator with no first element marks an empty adlist object.
            if (mPositionsJson == null || !(mPositionsJson.keys().hasNext())) {
                return false;
            }
            
            // 2. 检查adflag节点。
            String flag = adJson.optString("adflag");
            if (flag == null) {
                return false;
            }
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * 获取广告列表中的广告的点击链接
     * @param context
     * @return
     */
    public static String getAdClickUrl(Context context) {
        // Reads the top-level clickurl of the cached payload; an absent key gives "" while a
        // missing or unreadable file gives null.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, context);
        if (dataJson == null){
            return null;
        }
        
        String clickUrl = dataJson.optString(CLICK_URL);
        return clickUrl;
    }
    
    /**
     * 
     * 广告展示地址
     */ 
    public static String getAdShowUrl(Context context) {
        // Reads the top-level showurl the same way the click URL is read.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, context);
        if (dataJson == null){
            return null;
        }
        
        String clickUrl = dataJson.optString(SHOW_URL);
        return clickUrl;
    }

    /**
     * 获取简单的警告广告
     * 
     * @param context
     * @return 如果有警告广告数据，则返回警告广告，没有则返回null
     */
    public static String parseWarningData(Context context) {
        // Follows adlist, then warning, then ad in the cache file and returns null at the first
        // missing level.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, context);
        if (dataJson == null) {
            return null;
        }

        JSONObject mAdListJson = dataJson.optJSONObject(ADLIST);
        if (mAdListJson == null) {
            return null;
        }
        JSONObject mWarningJsonObj = mAdListJson.optJSONObject(WARNING_AD);
        if (mWarningJsonObj == null) {
            return null;
        }
        JSONObject mAdJsonObj = mWarningJsonObj.optJSONObject(KEY_AD);
        if (mAdJsonObj == null) {
            return null;
        }
        String mWarningKey = null;
        // Only the first key the iterator yields is used, and its object's "alert" string is
        // returned.
        Iterator<String> adIterator = mAdJsonObj.keys();
        if (adIterator.hasNext()) {
            mWarningKey = adIterator.next().toString();
        }
        if (mWarningKey != null) {
            return mAdJsonObj.optJSONObject(mWarningKey).optString(ALERT_AD);
        }
        return null;
    }

    /**
     * 输出图片广告数据
     */
    public static JSONObject parseYYBListImageAdData(Context context) {
        // Returns the whole j_yyblist object under adlist, or null when the file or either level
        // is missing.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, context);
        if (dataJson == null) {
            return null;
        }

        JSONObject mAdListJson = dataJson.optJSONObject(ADLIST);
        if (mAdListJson == null) {
            return null;
        }
        JSONObject data = mAdListJson.optJSONObject(J_YYBLIST);
        if (data == null) {
            return null;
        }

        return data;
    }

    /**
     * 输出文字广告数据
     */
    public static JSONObject parseYYBListWordAdData(Context context) {
        // Returns the whole w_yyblist object under adlist, or null when the file or either level
        // is missing.
        JSONObject dataJson = getJsonCacheFile(AD_LISTFILE, context);
        if (dataJson == null) {
            return null;
        }
        JSONObject mAdListJson = dataJson.optJSONObject(ADLIST);
        if (mAdListJson == null) {
            return null;
        }
        JSONObject data = mAdListJson.optJSONObject(W_YYBLIST);
        if (data == null) {
            return null;
        }
        return data;
    }
    
    /**
     * Returns null for empty or non-JSON input and "" when the payload has no adflag key.
     */
    private String getAdsFlag(String adsData) {
        if (TextUtils.isEmpty(adsData)) {
            return null;
        }
        String adsFlag = null;
        try {
            JSONObject dataJson = new JSONObject(adsData);
            adsFlag = dataJson.optString(ADFLAG);
        } catch (Exception e) {
            adsFlag = null;
        }
        return adsFlag;
    }

    /**
     * 获取广告数据版本
     */
    public static long parseIndexVersion(String adsData) {
        // A version is reported only when the payload has an adlist object; empty input, a missing
        // adlist or a parse error all give 0.
        long indexversion = 0;
        if (TextUtils.isEmpty(adsData)) {
            return indexversion;
        }
        try {
            // 检查是否有adlist节点
            JSONObject adJson = new JSONObject(adsData);
            JSONObject mPositionsJson = adJson.optJSONObject(ADLIST);
            if (mPositionsJson == null) {
                return indexversion;
            }
            // Read from the top level, not from inside adlist; an absent key gives 0.
            indexversion = adJson.optLong(INDEXVERSION);
            return indexversion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
