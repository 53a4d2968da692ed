/*
 * Keeps per-function sets of first-page node entries parsed from JSON. They are loaded from a
 * cached file under cacheDir/firstpage, from a bundled asset if that file fails, or refreshed from
 * a URL on a pool thread. Each path runs parseItems, then saveCollection into the shared cache
 * map, then image preloading or downloading through ImageLoader. Results are reported to a
 * NodeConfigListener. parseItems also overwrites updateTime and downloadUrl, and the cache map is
 * reached through synchronized methods on the instance returned by getInstance.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节点配置管理
 * 包括读取节点配置以及更新节点配置
 *
 */
public class NodeManager {
    public static final String KEY_VERSION = "version";
    public static final String KEY_TIME = "time";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ICON_URL = "iconurl";
    public static final String KEY_POSITION = "position";
    public static final String KEY_DATA = "data";
    public static final String KEY_OP = "op";
    public static final String KEY_SID = "sid";
    public static final String KEY_TID = "tid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_TITLE_URL = "titleurl";
    public static final String KEY_TJID = "tjid";
    public static final String KEY_WEBRSID = "webrsid";
    public static final String KEY_START_VERSION = "startversion";
    public static final String KEY_END_VERSION = "endversion";
    public static final String KEY_RUN_TYPE = "runtype";
    public static final String KEY_SHOW_TYPE = "showtype";
    /**
     * Created lazily by getInstance.
     */
    public static NodeManager instance = null;

    /**
     * Static across instances. fetchFromNetwork compares it with ShowHideManager and treats a
     * mismatch as a reversed show/hide state.
     */
    public static boolean showFlag = false;

    /**
     * 本地缓存
     */
    public HashMap<String, HashSet<FirstpageNodeEntity>> cache;

    /**
     * 数据更新时间
     */
    public long updateTime = 0;

    public static boolean isShowFlagSet() {
        return showFlag;
    }

    public static boolean setShowFlag(boolean flag) {
        // Returns the value that was just assigned.
        return showFlag = flag;
    }

    /**
     * Holds whatever the most recent parse carrying a downloadurl key supplied.
     */
    public String downloadUrl = null;

    /**
     * 单例模式
     */
    public synchronized static NodeManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls cannot create two
        // instances.
        if (instance == null) {
            instance = new NodeManager();
        }
        return instance;
    }

    /**
     * 获取本地存储的数据，先从缓存空间获取，如缓存失效，再从本地assets目录下获取
     */
    public void loadData(NodeConfigListener listener, String fileName, String functionId) {
        //1.从缓存目录下获取
        boolean isLoadSuccess = loadFromCacheDir(fileName, functionId);
        //2.缓存目录没有再取assets下面的
        if (!isLoadSuccess) {
            // Its result is not checked; a failed asset load still falls through to the success
            // notification.
            loadFromStorage(fileName, functionId);
        }

        // Also runs when both sources failed. The set is then empty, created on demand by
        // getItemSet, and nothing is preloaded.
        applyCachedEntries(functionId);
        // Always reports true, even if neither source produced entries. The listener must be
        // non-null here.
        listener.notifyNodeConfigDataArrive(true);
    }

    /**
     * 从缓存目录获取数据
     */
    public boolean loadFromCacheDir(String fileName, String functionId) {
        File file = null;
        String strFileData = null;
        if (!HexinApplication.getHxApplication().getCacheDir().exists()) {
            HexinApplication.getHxApplication().getCacheDir().mkdirs();
        }

        // Path is cacheDir/firstpage/fileName. fetchFromNetwork writes the same path, so this
        // reads the last network response it saved.
        file = new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator + "firstpage" + File.separator + fileName);

        strFileData = FileUtils.readFile(file);
        if (strFileData != null && !"".equals(strFileData)) {
            Collection<FirstpageNodeEntity> entries = parseItems(strFileData);
            // The cached copy is accepted only if it parses to a non-empty set that passes
            // allEntriesAvailable. Otherwise loadData falls back to the asset.
            if (entries != null && !entries.isEmpty() && allEntriesAvailable(entries)) {
                saveCollection(entries, functionId);
                applyCachedEntries(functionId);
                return true;
            }
        }
        return false;
    }


    /**
     * 从assets目录读取节点配置信息
     */
    public boolean loadFromStorage(String fileName, String functionId) {
        String strAssets = null;
        strAssets = AssetUtils.readAssetStringUtf8("firstpage" + File.separator + fileName);
        if (strAssets != null && !"".equals(strAssets)) {
            Collection<FirstpageNodeEntity> entries = parseItems(strAssets);
            // Unlike the cache path, asset entries are accepted without checking whether their
            // images are cached.
            if (entries != null && !entries.isEmpty()) {
                saveCollection(entries, functionId);
                applyCachedEntries(functionId);
                return true;
            }
        }
        return false;
    }

    /**
     * 应用缓存
     */
    private void applyCachedEntries(String functionName) {
        Collection<FirstpageNodeEntity> entries;
        synchronized (this) {
            // Copies under the lock because getItemSet returns the live set, which saveCollection
            // may clear from the network thread while this loop runs.
            entries = new ArrayList<>(getItemSet(functionName));
        }
        if (entries != null && !entries.isEmpty()) {
            for (FirstpageNodeEntity entry : entries) {
                // Only entries with tid 1 are read as image lists, parsed from their data string.
                if (entry.tid == 1) {
                    ArrayList<EntryListQs.EntryItem> images = EntryListQs.parseAndFilterItems(entry.data);
                    if (images == null || images.size() == 0) {
                        continue;
                    }
                    ImageLoader.getInstance().preloadImages(images);
                }
            }
        }
    }

    /**
     * 解析返回的节点配置json
     */
    private Collection<FirstpageNodeEntity> parseItems(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        JSONObject bodyObject;
        try {
            bodyObject = new JSONObject(json);
            if (bodyObject.has(KEY_TIME)) {
                // updateTime and downloadUrl change before content is read. They keep the new
                // values even if content is missing or a later item throws.
                updateTime = bodyObject.optLong(KEY_TIME);
            }
            if (bodyObject.has(KEY_DOWNLOAD_URL)) {
                downloadUrl = bodyObject.getString(KEY_DOWNLOAD_URL);
            }
            if (bodyObject.has(KEY_CONTENT)) {
                JSONArray jsonArrayItems = bodyObject.getJSONArray(KEY_CONTENT);
                // Items go into a HashSet, so entries equal under FirstpageNodeEntity's equals and
                // hashCode are stored once.
                Collection<FirstpageNodeEntity> items = new HashSet<>();
                for (int itemIndex = 0; itemIndex < jsonArrayItems.length(); itemIndex++) {
                    JSONObject jsObjectItem = jsonArrayItems.getJSONObject(itemIndex);
                    FirstpageNodeEntity configEntity = new FirstpageNodeEntity();
                    if (jsObjectItem.has(KEY_ICON_URL)) {
                        configEntity.iconUrl = jsObjectItem.getString(KEY_ICON_URL);
                    }
                    if (jsObjectItem.has(KEY_POSITION)) {
                        configEntity.position = jsObjectItem.optInt(KEY_POSITION);
                    }
                    if (jsObjectItem.has(KEY_DATA)) {
                        configEntity.data = jsObjectItem.getString(KEY_DATA);
                    }
                    if (jsObjectItem.has(KEY_OP)) {
                        configEntity.op = jsObjectItem.getString(KEY_OP);
                    }
                    if (jsObjectItem.has(KEY_SID)) {
                        configEntity.sid = jsObjectItem.getString(KEY_SID);
                    }
                    if (jsObjectItem.has(KEY_TID)) {
                        configEntity.tid = jsObjectItem.optInt(KEY_TID);
                    }
                    if (jsObjectItem.has(KEY_TITLE)) {
                        configEntity.title = jsObjectItem.getString(KEY_TITLE);
                    }
                    if (jsObjectItem.has(KEY_URL)) {
                        configEntity.url = jsObjectItem.getString(KEY_URL);
                    }
                    if (jsObjectItem.has(KEY_VERSION)) {
                        configEntity.version = jsObjectItem.optInt(KEY_VERSION);
                    }
                    if (jsObjectItem.has(KEY_TITLE_URL)) {
                        configEntity.titleUrl = jsObjectItem.optString(KEY_TITLE_URL);
                    }
                    if (jsObjectItem.has(KEY_START_VERSION)) {
                        configEntity.startVersion = jsObjectItem.optInt(KEY_START_VERSION);
                    }
                    if (jsObjectItem.has(KEY_END_VERSION)) {
                        configEntity.endVersion = jsObjectItem.optInt(KEY_END_VERSION);
                    }
                    if (jsObjectItem.has(KEY_RUN_TYPE)) {
                        configEntity.runType = jsObjectItem.optInt(KEY_RUN_TYPE);
                    }
                    if (jsObjectItem.has(KEY_SHOW_TYPE)) {
                        configEntity.showType = jsObjectItem.optInt(KEY_SHOW_TYPE);
                    }
                    // Read for every item; optString returns its default when the key is absent.
                    configEntity.tjid = jsObjectItem.optString(KEY_TJID);
                    configEntity.webrsid = jsObjectItem.optString(KEY_WEBRSID);

                    // Drops tid 10008 when the preference disables it, and tid 28 when
                    // DxjlSettings is off. Such items never reach the cache.
                    if ((configEntity.tid == 10008) && !isYidongEntryEnabled()) {
                        continue;
                    }

                    if ((configEntity.tid == 28) && !isFunctionAvailable()) {
                        continue;
                    }

                    items.add(configEntity);
                }
                // An empty content array returns an empty set, which every caller treats the same
                // as failure.
                return items;
            }
        } catch (JSONException e) {
            // A JSONException anywhere discards all items parsed so far and returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 缓存数据
     */
    public synchronized void saveCollection(Collection<FirstpageNodeEntity> entries, String functionName) {
        //1.清除本地缓存
        clearCache(functionName);
        //2.添加新缓存
        for (FirstpageNodeEntity bd : entries) {
            // This runs under the instance lock. clearCache and addItem both call getItemSet,
            // which re-enters the same lock, so no other synchronized reader sees the set half
            // rebuilt.
            addItem(bd, functionName);
        }
    }

    /**
     * 添加配置项
     */
    private void addItem(FirstpageNodeEntity bd, String functionName) {
        HashSet<FirstpageNodeEntity> items = getItemSet(functionName);
        if (bd != null) {
            // A null entry is ignored. The contains check skips entries the set already holds as
            // equal.
            if (!items.contains(bd)) {
                items.add(bd);
            }
        }
    }

    /**
     * 获取本地缓存的数据
     */
    public synchronized HashSet<FirstpageNodeEntity> getItemSet(String functionName) {
        // Creates the map and the per-function set on first use. The returned set is live, so
        // callers that change it change the cache.
        if (cache == null) {
            cache = new HashMap<>();
        }
        if ((cache.get(functionName) == null)) {
            cache.put(functionName, new HashSet<FirstpageNodeEntity>());
        }
        return cache.get(functionName);
    }

    /**
     * 获取本地缓存的数据
     */
    public synchronized HashMap<String, HashSet<FirstpageNodeEntity>> getCacheMap() {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache;
    }

    /**
     * 清空本地节点配置数据
     */
    public void clearCache(String functionName) {
        // getItemSet's lock is released before clear() runs. This is atomic only when the caller
        // already holds the lock, as saveCollection does.
        HashSet<FirstpageNodeEntity> items = getItemSet(functionName);
        items.clear();
    }

    /**
     * 判断配置的所有的资源是否都存在
     */
    public boolean allEntriesAvailable(Collection<FirstpageNodeEntity> entries) {
        // Entries without tid 1 never change the result, so a collection with no image entries
        // returns true.
        boolean is = true;
        for (FirstpageNodeEntity entry : entries) {
            if (entry.tid == 1) {// 判断图片
                ArrayList<EntryListQs.EntryItem> images = EntryListQs.parseAndFilterItems(entry.data);
                if (images == null || images.size() == 0) {
                    is = false;
                    // A later image entry can reset is to true, because each tid-1 entry
                    // overwrites the result in iteration order.
                    continue;
                }
                // 以最后一个图片节点的结果为准
                boolean allCached = true;
                for (EntryListQs.EntryItem image : images) {
                    // Stops at the first uncached image, so allCached is true only if every image
                    // of this entry is cached.
                    if (!ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), image.imageUrl)) {
                        allCached = false;
                        break;
                    }
                }
                is = allCached;
            }
        }
        return is;
    }

    /**
     * 判断新获取的两份数据是否相同
     */
    public static boolean isSameCollection(NodeManager manager, Collection<FirstpageNodeEntity> domA,
                                           Collection<FirstpageNodeEntity> domB) {
        // Static bridge used from the anonymous Runnable in fetchFromNetwork.
        return manager.isSameContent(domA, domB);
    }

    /**
     * 从网络上获取节点配置信息
     *
     * @param functionName 功能码
     */
    public void fetchFromNetwork(NodeConfigListener listener, final String url, final String fileName, final String functionName) {
        // The request, parsing and every listener callback run on a ThreadPoolManager worker
        // thread, not the caller's thread.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //1.获取网络异常或者后台逻辑异常，则终止解析。返回失败，触发调用处逻辑
                String response = HexinUtils.requestJsonString(url);
                // An empty or missing response reports false without touching the cache or the
                // file.
                if (response == null || "".equals(response)) {
                    //终止并返回
                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }

                //2.解析网络请求返回的数据，并判断有效性
                Collection<FirstpageNodeEntity> entriesNew = loadCollection(NodeManager.this, response);
                if (entriesNew == null || entriesNew.isEmpty()) {
                    //终止并返回
                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }

                //3.获取当前显隐状态
                boolean isStateReverse = false;
                // The show/hide check runs only when this function setting equals 10000. Otherwise
                // isStateReverse stays false.
                int value = MiddlewareProxy.getFunctionManager().getInt("firstpage_show_or_hide_ith", 0);
                if (10000 == value) {//显隐功能开启,则判断状态改变，否则不管
                    ShowHideManager.getInstance().refresh();
                    // Syncs showFlag to the refreshed state and records that it flipped, so an
                    // unchanged config can still trigger a redraw.
                    if (isShowFlagSet() != ShowHideManager.getInstance().isShown()) {
                        setShowFlag(ShowHideManager.getInstance().isShown());
                        isStateReverse = true;
                    }
                }

                //4.解析出的数据与本地配置是否相同
                if (isSameCollection(NodeManager.this, entriesNew, getItemSet(functionName))) {
                    // If nothing changed and there is no listener, the method stops here without
                    // saving or writing the file.
                    if (listener == null) {
                        return;
                    }

                    //终止并返回
                    if (!allEntriesAvailable(entriesNew)) {
                        // Same content but some images not cached: the set is re-saved and true is
                        // reported. With all images cached, true is reported only when the
                        // show/hide state flipped.
                        saveCollection(entriesNew, functionName);
                        listener.notifyNodeConfigDataArrive(true);
                    } else {
                        listener.notifyNodeConfigDataArrive(isStateReverse);
                    }
                    return;
                }

                try {
                    //新旧数据不同时，更新数据，并且重设UI。
                    if (listener != null) {
                        // With a listener, images download immediately, the cache is replaced, the
                        // UI is told to redraw, and the response overwrites the cached file.
                        applyEntryList(entriesNew, true);
                        saveCollection(entriesNew, functionName);
                        listener.notifyNodeConfigDataArrive(true);
                        //5.获取更新后的节点文件，用于覆盖之前的节点配置文件
                        File file = new File(
                                HexinApplication.getHxApplication().getCacheDir().getAbsolutePath() + File.separator + "firstpage" + File.separator + fileName);
                        FileUtils.writeFile(file, response);
                    } else {
                        // Without a listener, the in-memory cache is left as is. The file is
                        // rewritten only when applyEntryList returns true, so the new config
                        // reaches memory on a later loadData from the cache dir.
                        if (applyEntryList(entriesNew, false)) {
                            //5.获取更新后的节点文件，用于覆盖之前的节点配置文件
                            File file = new File(
                                    HexinApplication.getHxApplication().getCacheDir().getAbsolutePath() + File.separator + "firstpage" + File.separator + fileName);
                            FileUtils.writeFile(file, response);
                        }
                    }

                } catch (Exception ex) {
                    // Any exception, including one from writing the file, reports false to a
                    // present listener.
                    ex.printStackTrace();
                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                }
            }
        });
    }

    /**
     * 应用新的节点配置，并且开启图片预加载
     */
    public boolean applyEntryList(Collection<FirstpageNodeEntity> entries, boolean downloadImmediately) {
        // Null or empty input returns false and starts no downloads.
        if (null == entries || entries.isEmpty()) {
            return false;
        }
        for (FirstpageNodeEntity node : entries) {
            if (node.tid == 1) {
                ArrayList<EntryListQs.EntryItem> images = EntryListQs.parseAndFilterItems(node.data);
                if (images == null || images.size() == 0) {
                    continue;
                }
                // Returns on the first tid-1 entry that has images, in iteration order. That
                // entry's download result becomes the return value, and later entries are not
                // visited.
                return ImageLoader.getInstance().downloadImages(images, downloadImmediately);
            } else {
                continue;
            }
        }
        // Reached only when no tid-1 entry has images.
        return true;
    }

    /**
     * 判断新旧数据是否相等
     */
    private boolean isSameContent(Collection<FirstpageNodeEntity> domA, Collection<FirstpageNodeEntity> domB) {
        // Either side empty counts as different. An empty local cache therefore always sends
        // fetchFromNetwork down the update path.
        if (domA == null || domA.isEmpty()) {
            return false;
        }
        if (domB == null || domB.isEmpty()) {
            return false;
        }
        // Equal sizes are required. After that, each entry of domB must match some entry of domA.
        if (domA.size() != domB.size()) {
            return false;
        }
        for (FirstpageNodeEntity entryB : domB) {
            boolean isFind = false;
            for (FirstpageNodeEntity entryA : domA) {
                // Matching compares toString output rather than equals, so equality depends on
                // what FirstpageNodeEntity.toString includes.
                if (TextUtils.equals(entryB.toString(), entryA.toString())) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                return false;
            }
        }
        return true;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public static Collection<FirstpageNodeEntity> loadCollection(NodeManager manager, String json) {
        // Static bridge so the Runnable in fetchFromNetwork can call the private parser.
        return manager.parseItems(json);
    }

    private boolean isFunctionAvailable() {
        return DxjlSettings.isEnabled();
    }

    private boolean isYidongEntryEnabled() {
        // The preference defaults to true, so tid 10008 entries are kept unless the preference has
        // been stored as false.
        return SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(), "_sp_show_yidong_state", "sp_key_yidong", true);
    }
}
