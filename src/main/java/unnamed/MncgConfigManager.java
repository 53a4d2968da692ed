/*
 * Loads two independent sets of simulated-trading configuration from remote JSON and falls back to
 * files under the app cache's firstpage folder. The banner and product-group config is fetched on
 * the calling thread, parsed into caller-owned lists, written to mncgconfig.json after a good
 * parse and reread by getCachedProductGroups. The home config (top, middle and bottom entries) is
 * served first from mncgconfig.txt through ConfigDataCallback, then refreshed on a pool thread
 * once the timestamp saved in shared preferences is a day old. The parse helpers add to the passed
 * lists only after a whole section has parsed, so a failed parse leaves them untouched.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 模拟炒股配置管理
 */
public class MncgConfigManager {

    public static final String CACHE_FILE_JSON = "mncgconfig.json";
    public static final String  CACHE_FILE_TXT = "mncgconfig.txt";
    /**
     * Singleton slot, filled lazily by getInstance and never reset by this class.
     */
    public static MncgConfigManager instance;
    /**
     * JSON keys of the home config read by parseHomeConfig and its three helpers.
     */
    public static final String CONTENT_KEY = "content";
    public static final String TOP_KEY = "top";
    public static final String MIDDLE_KEY  = "middle";
    public static final String BOTTOM_KEY = "bottom";
    public static final String ID_KEY = "id";
    public static final String TITLE_KEY = "title";
    public static final String SUBTITLE_KEY = "subtitle";
    public static final String HOT_KEY = "hot";
    public static final String JUMP_URL_KEY = "jumpurl";
    public static final String NEED_TITLE_BAR_KEY = "needtitlebar";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in int arithmetic before the widening
     * to long.
     */
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    
    
    /**
     * JSON keys of the banner and product-group config read by parseBanners and
     * parseProductGroups.
     */
    public static final String BANNER_KEY = "banner";
    public static final String ITEM_ID_KEY = "id";
    public static final String ITEM_TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String GROUP_ID_KEY = "group_id";
    public static final String ICON_KEY = "icon";
    public static final String FLAG_ICON_KEY = "flag_icon";
    public static final String SUB_TITLE_KEY = "sub_title";
    public static final String JUMP_TYPE_KEY = "jump_type";
    public static final String ITEM_JUMP_URL_KEY = "jump_url";
    public static final String GPHONE_PROTOCOL_KEY = "gphone_protocol";
    public static final String ERROR_CODE_KEY = "errorcode";
    public static final String ERROR_MSG_KEY = "errormsg";
    public static final String RESULT_KEY = "result";
   
    /** 
     * 获取配置回调接口
     *
     */
    public interface ConfigDataCallback{
        /**
         * Gets all three arguments null when the request, JSON or content object fails; middleData
         * or bottomData alone is null when its array is empty.
         */
        public void notifyConfigData(ConfigEntity topData, ArrayList<ConfigEntity> middleData, ArrayList<ArrayList<ConfigEntity>> bottomData);
    }
    public interface ListConfigCallback{
        /**
         * Both lists are always non-null here, but either may be empty when neither the response
         * nor the cache parsed.
         */
        public void notifyConfigData(ArrayList<BannerItem> bannerItems, ArrayList<ArrayList<ProductItem>> productItems);
    }
    
    /**
     * Inner (non-static) class, so each instance holds a reference to the manager that created it.
     */
    public class BannerItem{
        public String id;
        public String title;
        public String image;
        public String url;
        public BannerItem(String id, String title, String image, String url){
            this.id = id;
            this.title = title;
            this.image = image;
            this.url = url;
        }
    }
    
    /**
     * Filled field by field in parseProductGroups; parsed values come from optString, so a missing
     * key gives "" rather than null.
     */
    public class ProductItem{
        public String id;
        public String groupId;
        public String icon;
        public String title;
        public String flagIcon;
        public String subTitle;
        public String jumpType;
        public String jumpUrl;
        public String gphoneProtocol;
    }
    /**
     * 顶部或者底部结构体
     *
     * 
     */
    public class ConfigEntity {
        /**
         * Parsed fields come from optString and are "" when absent; fields a parser never sets,
         * such as hot for top and bottom entries, stay null.
         */
        public String id;
        public String title;
        public String subtitle;
        public String hot;
        public String jumpUrl;
        public String needTitleBar;
        
        public ConfigEntity(){
            
        }
        
        /**
         * 任一字段不同时返回true
         */
        public boolean isSameAs(ConfigEntity otherEntity){
            // A null argument counts as not different, so the method returns false.
            if(otherEntity == null){
                return false;
            }
            //比较
            return isDifferent(id, otherEntity.id)
                    || isDifferent(title,otherEntity.title)
                    || isDifferent(subtitle,otherEntity.subtitle)
                    || isDifferent(hot,otherEntity.hot)
                    || isDifferent(needTitleBar,otherEntity.needTitleBar)
                    || isDifferent(jumpUrl,otherEntity.jumpUrl);
        }
        
     
        /**
         * Treats two nulls as equal and a null against any string as different. For example, ("",
         * null) gives true, because "".equals(null) is false.
         */
        private boolean isDifferent(String s1, String s2){
            if(s1 == null && s2 == null){
                return false;
            }
            if(s1 != null && s1.equals(s2)){
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "ConfigEnity [id=" + id + ", title=" + title + ", subtitle=" + subtitle + ", hot=" + hot
                    + ", needtitlebar=" + needTitleBar + ", jumpurl=" + jumpUrl + "]";
        }
        
        
    }
    
    /**
     * Created on first call; every later call returns the same object.
     */
    public static MncgConfigManager getInstance(){
        if(instance == null){
            instance = new MncgConfigManager();
        }
        return instance;
    }
    
    public void loadYunyinConfig(final ListConfigCallback configCallback){
        Context context = HexinApplication.getHxApplication();
        // The string resource is a format pattern that takes the qsId first and the version
        // second.
        String rawHttpUrl = context.getString(R.string.monichaogu_yunyin_url);
        String qsid = QsInfoManager.getInstance().qsId;
        String versionName = MiddlewareProxy.getmRuntimeDataManager().getVersionName();
        // Drops every "V", so a version name of "V10.5" is sent as "10.5".
        String formatVersionName = versionName.replace("V", "");
        String requestUrl = String.format(rawHttpUrl, qsid, formatVersionName);
        String json = HexinUtils.requestJsonString(requestUrl);
        // An empty or null response is replaced by the cached JSON before any parsing.
        if(TextUtils.isEmpty(json)){
            //网络错误，读取缓存
            json = readCachedJson();
        }
        ArrayList<BannerItem> bannerItems = new ArrayList<MncgConfigManager.BannerItem>();
        ArrayList<ArrayList<ProductItem>> productItems = new ArrayList<ArrayList<MncgConfigManager.ProductItem>>();
        // Both parsers run on the same text; the cache is kept if either section parses.
        boolean haveBanner = parseBanners(json,bannerItems);
        boolean haveProduct =  parseProductGroups(json, productItems);
        // Writing back happens even when json came from the cache, which rewrites the same
        // content.
        if(haveBanner || haveProduct){
            //解析成功，缓存
            writeCachedJson(json);
        }else{
            // 解析失败，读取缓存重新解析
            json = readCachedJson();
            // This runs only when both earlier parses failed, so both lists are still empty and no
            // items are duplicated.
            parseBanners(json,bannerItems);
            parseProductGroups(json, productItems);
        }
        // The callback runs on the calling thread, possibly with two empty lists.
        if(configCallback!=null){
            configCallback.notifyConfigData(bannerItems,productItems);
        }
    }
    
    /**
     * Builds a private list and copies it into items only after every entry is read. Null or
     * malformed text, or a missing banner array that leaves jsonArray null, ends in the catch and
     * returns false.
     */
    private boolean parseBanners(String json,ArrayList<BannerItem> items){
         try {
             JSONObject jsonObject = new JSONObject(json);
             JSONArray jsonArray = jsonObject.optJSONArray(BANNER_KEY);
             ArrayList<BannerItem> bannerItems = new ArrayList<MncgConfigManager.BannerItem>();
             // Each element must be a JSON object; one bad element throws and discards the whole
             // banner list.
             for(int i=0;i<jsonArray.length();i++){
                 JSONObject item = jsonArray.getJSONObject(i);
                 String id = item.optString(ITEM_ID_KEY);
                 String title = item.optString(ITEM_TITLE_KEY);
                 String image = item.optString(BANNER_KEY);
                 String url = item.optString(URL_KEY);
                 bannerItems.add(new BannerItem(id, title, image, url));
             }
             items.addAll(bannerItems);
             return true;
         } catch (Exception e) {
             e.printStackTrace();
             return false;
         }
    }

    /**
     * Needs errorcode, errormsg and result to be present and errorcode to be 0. Each key of result
     * becomes one group, in the order keys() yields them.
     */
    private boolean parseProductGroups(String json, ArrayList<ArrayList<ProductItem>> items){
        try {
            // Checked first so null cached text returns false instead of reaching the JSONObject
            // constructor.
            if(TextUtils.isEmpty(json)){
                return false;
            }
            JSONObject jsonObject = new JSONObject(json);
            int errorCode = jsonObject.getInt(ERROR_CODE_KEY);
            String errorMsg = jsonObject.getString(ERROR_MSG_KEY);
            JSONObject resultObj = jsonObject.getJSONObject(RESULT_KEY);
            if(errorCode!=0||resultObj==null){
                return false;
            }
            Iterator keys = resultObj.keys();
            ArrayList<ArrayList<ProductItem>> productItemGroups = new ArrayList<ArrayList<ProductItem>>();
            while(keys.hasNext()){
                String key = (String) keys.next();
                JSONArray array = resultObj.getJSONArray(key);
                ArrayList<ProductItem> productItems = new ArrayList<MncgConfigManager.ProductItem>();
                for(int i=0;i<array.length();i++){
                    JSONObject itemObj = array.getJSONObject(i);
                    ProductItem productItem = new ProductItem();
                    productItem.id = itemObj.optString(ITEM_ID_KEY);
                    productItem.groupId = itemObj.optString(GROUP_ID_KEY);
                    productItem.icon = itemObj.optString(ICON_KEY);
                    productItem.title = itemObj.optString(ITEM_TITLE_KEY);
                    productItem.flagIcon = itemObj.optString(FLAG_ICON_KEY);
                    productItem.subTitle = itemObj.optString(SUB_TITLE_KEY);
                    productItem.jumpType = itemObj.optString(JUMP_TYPE_KEY);
                    productItem.jumpUrl = itemObj.optString(ITEM_JUMP_URL_KEY);
                    productItem.gphoneProtocol = itemObj.optString(GPHONE_PROTOCOL_KEY);
                    // Items with an empty title are dropped. For example, result
                    // {"a":[{"title":"x"},{"title":""}],"b":[{"title":""}]} gives one group
                    // holding one item.
                    if(hasTitle(productItem)){
                        productItems.add(productItem);
                    }
                }
                // Groups left with no titled items are skipped entirely.
                if(productItems.size()!=0){
                    productItemGroups.add(productItems);
                }
            }
            // Only JSONException is caught here, so the copy happens only when every group parsed.
            items.addAll(productItemGroups);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
   }
    
    private boolean hasTitle(ProductItem item) {
        if(TextUtils.isEmpty(item.title)){
            return false;
        }
        return true;
    }
    

    /**
     * Reads only the file cache and never contacts the network; returns an empty list when the
     * cache is missing or does not parse.
     */
    public ArrayList<ArrayList<ProductItem>> getCachedProductGroups() {
        String json = readCachedJson();
        ArrayList<ArrayList<ProductItem>> productItems = new ArrayList<ArrayList<ProductItem>>();
        parseProductGroups(json, productItems);
        return productItems;
    }
    
    
    /**
     * Reads firstpage/mncgconfig.json, which is separate from the mncgconfig.txt home-config
     * cache.
     */
    private String readCachedJson() {
        File cacheDir = new File(HexinApplication.getHxApplication()
                .getCacheDir().getAbsoluteFile() + File.separator + "firstpage");
        File cache = new File(cacheDir, CACHE_FILE_JSON);
        return FileUtils.readFile(cache);
    }

    /**
     * The target file is the same path that readCachedJson reads.
     */
    private void writeCachedJson(String json) {
        File cacheDir = new File(HexinApplication.getHxApplication()
                .getCacheDir().getAbsoluteFile() + File.separator + "firstpage");
        File cache = new File(cacheDir, CACHE_FILE_JSON);
        FileUtils.writeFile(cache, json);
    }

    /**
     * 请求主页配置
     */
    public void requestHomeConfig(final ConfigDataCallback callback){
        // The callback is invoked on the executor's worker thread, not on the caller's thread.
        Resources rs = HexinApplication.getHxApplication().getResources();
        final String url = rs.getString(R.string.moni_chaogu_home_config_url);
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                String json = HexinUtils.requestJsonString(url);
                // An empty response reports three nulls and leaves the cache and the request
                // timestamp unchanged.
                if(json == null || "".equals(json)){
                    if(callback != null){
                        callback.notifyConfigData(null,null,null);
                    }
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // On a parse failure parseHomeConfig has already notified the callback
                        // with nulls, so nothing more is sent and nothing is saved.
                        if(parseHomeConfig(jsonObject, callback)){
                            saveConfigText(json);
                        }
                    } catch (Exception e) {
                        // Reached mainly when the text is not valid JSON, because parseHomeConfig
                        // catches its own JSONException.
                        e.printStackTrace();
                        if(callback != null){
                            callback.notifyConfigData(null,null,null);
                        }
                       
                    }
                }
            }
        });
    }
    
    /**
     * 加载主页配置
     */
    public void loadHomeConfig(ConfigDataCallback callback){
        // Creates only the app cache directory; the firstpage subfolder is not created here.
        if(!HexinApplication.getHxApplication().getCacheDir().exists()){
            HexinApplication.getHxApplication().getCacheDir().mkdirs();
        }
        File cacheDir = new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator+"firstpage");
        File cacheFile = new File(cacheDir,CACHE_FILE_TXT);
        String json = FileUtils.readFile(cacheFile);
        if(json != null && !"".equals(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Cached data reaches the callback synchronously, before any network refresh.
                parseHomeConfig(jsonObject,callback);
                boolean isrequest = isRequestExpired();
                if(isrequest){
                    // The refresh passes a null callback, so fresh data is only saved for the next
                    // load and not delivered now.
                    requestHomeConfig(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unreadable cached text falls back to a full request whose result does reach the
                // callback.
                requestHomeConfig(callback);
            }
            
        }else{
            requestHomeConfig(callback);
        }
        
    }

    /**
     * Compares against the time saveConfigText stored. For example, a value from 23 hours ago
     * returns false and one from 25 hours ago returns true.
     */
    private boolean isRequestExpired(){
        long now = System.currentTimeMillis();
        long last = SharedPrefUtils.getLong(HexinApplication.getHxApplication(), "_sp_request_time", "sp_key_monicgconfig_lastrequest");
        // A stored time later than now, for example after the clock was set back, also counts as
        // expired so the cache is refreshed.
        if(now - last >= ONE_DAY_MILLIS || last > now){
            return true;
        }else{
            return false;
        }
    }
    
    private void saveConfigText(String json){
        // The timestamp is recorded before the file is written, on each successful remote parse.
        SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "_sp_request_time", "sp_key_monicgconfig_lastrequest", System.currentTimeMillis());
        File cacheDir = new File(HexinApplication.getHxApplication().getCacheDir().getAbsolutePath() + File.separator+"firstpage");
        File cacheFile = new File(cacheDir,CACHE_FILE_TXT);
        FileUtils.writeFile(cacheFile, json);
    }
    
    
    /**
     * Returns true once content and all three sections parse, even if middle or bottom is null
     * because its array was empty. A missing key throws inside a helper and reports nulls here.
     */
    private boolean parseHomeConfig(JSONObject jsonObject,ConfigDataCallback callback){
        try {
            JSONObject contentObj = jsonObject.getJSONObject(CONTENT_KEY);
            ConfigEntity topEntity = parseTopConfig(contentObj);
            ArrayList<ConfigEntity> middleList = parseMiddleConfig(contentObj);
            ArrayList<ArrayList<ConfigEntity>> bottomList = parseBottomConfig(contentObj);
            if(callback != null){
                callback.notifyConfigData(topEntity,middleList,bottomList);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            if(callback != null){
                callback.notifyConfigData(null,null,null);
            }
        }
        return false;
    }
    
    
    /**
     * 解析顶部配置
     */
    private ConfigEntity parseTopConfig(JSONObject contentObj) throws JSONException{
        // getJSONObject throws on a missing top key, which propagates to parseHomeConfig.
        JSONObject topObj = contentObj.getJSONObject(TOP_KEY);
        if(topObj == null || "".equals(topObj)){
            return null;
        }else{
            // Top entries never read hot, so that field stays null.
            ConfigEntity topEntity = new ConfigEntity();
            topEntity.id = topObj.optString(ID_KEY);
            topEntity.title = topObj.optString(TITLE_KEY);
            topEntity.subtitle = topObj.optString(SUBTITLE_KEY);
            topEntity.jumpUrl = topObj.optString(JUMP_URL_KEY);
            topEntity.needTitleBar = topObj.optString(NEED_TITLE_BAR_KEY);
            return topEntity;
        }
    }
    /**
     * 解析中部配置
     */
    private ArrayList<ConfigEntity> parseMiddleConfig(JSONObject contentObj) throws JSONException{
        JSONArray middleArray = contentObj.getJSONArray(MIDDLE_KEY);
        // An empty middle array yields null rather than an empty list.
        if(middleArray == null || middleArray.length() == 0){
            return null;
        }else{
            ArrayList<ConfigEntity> middleList = new ArrayList<ConfigEntity>();
            for(int i=0;i<middleArray.length();i++){
                ConfigEntity middleEntity = new ConfigEntity();
                JSONObject entityObj = middleArray.getJSONObject(i);
                middleEntity.id = entityObj.optString(ID_KEY);
                middleEntity.title = entityObj.optString(TITLE_KEY);
                middleEntity.subtitle = entityObj.optString(SUBTITLE_KEY);
                middleEntity.hot = entityObj.optString(HOT_KEY);
                middleEntity.jumpUrl = entityObj.optString(JUMP_URL_KEY);
                middleEntity.needTitleBar = entityObj.optString(NEED_TITLE_BAR_KEY);
                middleList.add(middleEntity);
            }
            return middleList;
        }
    }
    /**
     * 解析底部配置
     */
    private ArrayList<ArrayList<ConfigEntity>> parseBottomConfig(JSONObject contentObj) throws JSONException{
        // The bottom value must be an array of arrays, and each inner element must be an object.
        JSONArray bottomArray = contentObj.getJSONArray(BOTTOM_KEY);
        if(bottomArray == null || bottomArray.length() == 0){
            return null;
        }else{
            ArrayList<ArrayList<ConfigEntity>> bottomList =  new ArrayList<ArrayList<ConfigEntity>>();
            for(int i=0; i<bottomArray.length();i++){
                // Unlike product groups, empty inner arrays are kept, so [[a,b],[]] gives two
                // lists of sizes 2 and 0.
                JSONArray bottomChildArray = bottomArray.getJSONArray(i);
                ArrayList<ConfigEntity> bottomChildList = new ArrayList<ConfigEntity>();
                for(int j = 0; j < bottomChildArray.length(); j++){
                    JSONObject entityObj = bottomChildArray.getJSONObject(j);
                    ConfigEntity bottomEntity = new ConfigEntity();
                    bottomEntity.id = entityObj.optString(ID_KEY);
                    bottomEntity.title = entityObj.optString(TITLE_KEY);
                    bottomEntity.subtitle = entityObj.optString(SUBTITLE_KEY);
                    bottomEntity.jumpUrl = entityObj.optString(JUMP_URL_KEY);
                    bottomEntity.needTitleBar = entityObj.optString(NEED_TITLE_BAR_KEY);
                    bottomChildList.add(bottomEntity);
                }
                bottomList.add(bottomChildList);
            }
            return bottomList;
        }
        
    }
    
}
