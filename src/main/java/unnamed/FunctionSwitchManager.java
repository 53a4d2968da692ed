/*
 * Keeps the set of first-page node entries, parsed from a JSON document that holds a time, a
 * download URL and a content array, and decides when a newer version replaces them. load and
 * loadAndNotify read the cached copy under the app cache dir, accepting it only when its images
 * are already cached, and otherwise fall back to the bundled asset. requestConfig fetches the
 * document on a pool thread, compares it with the current set, and replaces, notifies and rewrites
 * the cache file as needed. The single instance from getInstance owns entries, tids, time,
 * downloadUrl and rawContent.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部节点管理
 */
public class FunctionSwitchManager {

    public static final int TYPE_DEFAULT = 1;
    public static FunctionSwitchManager instance;
    /**
     * Last show state taken from ShowHideManager in requestConfig; a difference from it marks a
     * show/hide change for the listener.
     */
    public static boolean changed = false;
    public static final String FILE_NAME = "firstpage_nodes_qs.txt";
    public static final String KEY_TIME = "time";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_VERSION = "version";
    public static final String KEY_TID = "tid";
    public static final String KEY_OP = "op";
    public static final String KEY_SID = "sid";
    public static final  String KEY_LIST = "list";
    public static final String KEY_DATA = "data";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_POSITION = "position";
    public static final String KEY_ICON_URL = "iconurl";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_TJID = "tjid";
    public static final String KEY_WEBRSID = "webrsid";
    public static final String KEY_TITLE_URL = "titleurl";
    public static final String KEY_START_VERSION = "startversion";
    public static final String KEY_END_VERSION = "endversion";
    public static final String KEY_RUN_TYPE = "runtype";
    public static final String KEY_EXT_INFO = "ext_info";
    public static final String KEY_SHOW_TYPE = "showtype";
    /**
     * Every tid seen by the last parseEntries call from any source, including entries later
     * dropped by the 10008 and 28 filters; cleared at the start of each parse.
     */
    public List<Integer> tids = new ArrayList<Integer>();
    /**
     * Set from the document's time key as a side effect of parsing, even when the parsed set is
     * later rejected.
     */
    public long time = 0;// 节点配置信息最新更新时间
    /**
     * Current node set; null until first touched, then created as an empty HashSet by
     * entryIterator, copyEntries or addEntry.
     */
    public Collection<FirstpageNodeEntity> entries = null;
    public String downloadUrl = null; // 下载地址

    //原始数据
    public String rawContent = "";

    public static boolean isChanged() {
        return changed;
    }

    /**
     * Lazily creates the single instance; synchronized on the class, so concurrent first calls
     * share one object.
     */
    public static synchronized FunctionSwitchManager getInstance() {
        if (instance == null) {
            instance = new FunctionSwitchManager();
        }
        return instance;
    }

    /**
     * Needs a logged-in user who is not an Mt user and the use_zy_function_edit_page flag on; then
     * the base URL gets &userId= and the user id. In every other case it gets the temporary
     * parameter string from resources.
     */
    private String buildConfigUrl() {
        Resources resources = HexinApplication.getHxApplication().getResources();
        String url = "";

        if (MiddlewareProxy.getUserInfo() != null && !MiddlewareProxy.getUserInfo().isMtUser()) {
            if (resources.getBoolean(R.bool.use_zy_function_edit_page)) {
                url = resources.getString(R.string.firstpage_config_url_qs)
                        + "&userId=" + MiddlewareProxy.getUserInfo().getUserId();
                return url;
            }
        }
        url = resources.getString(R.string.firstpage_config_url_qs) + resources
                .getString(R.string.firstpage_config_url_qs_temporary_param);
        return url;
    }

    private boolean isFeature28Enabled() {
        return DxjlSettings.isEnabled();
    }

    private boolean isYidongEnabled() {
        boolean result = SharedPrefUtils.getBoolean(
                HexinApplication.getHxApplication(),
                "_sp_show_yidong_state",
                "sp_key_yidong", true);
        return result;
    }

    // 从 assets 加载默认配置
    private boolean loadFromFile() {
        // Reads the asset from the firstpage folder under the same name as the cache file; unlike
        // the cache path, the images need not be cached here.
        String data = AssetUtils.readAssetStringUtf8("firstpage" + File.separator + FILE_NAME);
        if (data == null || "".equals(data)) {
            return false;
        }
        // rawContent is updated before parsing, so it holds this text even when parsing then fails
        // and entries are kept.
        rawContent = data;
        Collection<FirstpageNodeEntity> entities = parseEntries(data);
        if (entities == null || entities.isEmpty())
            return false;
        replaceEntries(entities);
        return true;
    }

    /**
     * 从缓存文件加载数据
     */
    private boolean loadFromCacheDir() {
        // Creates the cache dir if it is missing; the file is read from
        // cacheDir/firstpage/firstpage_nodes_qs.txt, the path requestConfig writes.
        if (!HexinApplication.getHxApplication().getCacheDir().exists()) {
            HexinApplication.getHxApplication().getCacheDir().mkdirs();
        }
        String data = FileUtils.readFileContent(new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile()
                + File.separator + "firstpage" + File.separator + FILE_NAME));
        if (data == null || "".equals(data)) {
            return false;
        }
        rawContent = data;
        Collection<FirstpageNodeEntity> entities = parseEntries(data);
        // Cached data is rejected unless every tid 1 and 34 entry has its images cached, in which
        // case load falls back to the asset.
        if (entities == null || entities.isEmpty() || !allEntriesReady(entities))
            return false;
        replaceEntries(entities);
        return true;
    }

    /**
     * Iterates the live set rather than a snapshot, so it reflects later changes made through
     * replaceEntries.
     */
    public Iterator<FirstpageNodeEntity> entryIterator() {
        if (entries == null) {
            entries = new HashSet<FirstpageNodeEntity>();
        }
        return entries.iterator();
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public long getTime() {
        return time;
    }

    /**
     * If both the cache and the asset fail, entries keep what they held before; the tid 1 images
     * are then preloaded.
     */
    public void load() {
        if (!loadFromCacheDir())
            loadFromFile();
        applyEntryLists();
    }

    public void clearEntries() {
        if (entries != null) {
            entries.clear();
        }
    }

    /**
     * Does the same as load, then always reports true to the listener, even when neither source
     * produced entries; the listener must not be null.
     */
    public void loadAndNotify(NodeConfigListener listener) {
        if (!loadFromCacheDir())
            loadFromFile();
        applyEntryLists();
        listener.notifyNodeConfigDataArrive(true);
    }

    public static void setChanged(boolean changed) {
        FunctionSwitchManager.changed = changed;
    }

    /**
     * Starts requestConfig with no listener, so the new set is never put into entries. The cache
     * file is rewritten only when applyEntries reports success, and the next load picks it up.
     */
    public void refreshConfig(long time) {
        requestConfig(null);
    }

    /**
     * Works on a snapshot so a concurrent replaceEntries does not disturb the loop; tid 1 entries
     * are preloaded, tid 34 ones are not.
     */
    private void applyEntryLists() {
        Collection<FirstpageNodeEntity> collection = copyEntries();
        if (collection == null || collection.isEmpty()) {
            return;
        }
        for (FirstpageNodeEntity entity : collection) {
            if (entity.tid == 1) {
                ArrayList<EntryListQs.EntryItem> list = EntryListQs.parseAndFilterItems(entity.data);
                if (list != null && list.size() != 0) {
                    ImageLoader.getInstance().preloadImages(list);
                }
            }
        }
    }


    /**
     * 所有 tid 为 1 或 34 的节点都就绪时才返回 true
     */
    public boolean allEntriesReady(Collection<FirstpageNodeEntity> entities) {
        // Starts true, so an empty collection, or one with no tid 1 or 34 entries, counts as
        // ready. Example: a tid 1 entry with three cached items plus a tid 34 entry with no items
        // and allowEmpty false gives false.
        boolean flag = true;
        Iterator<FirstpageNodeEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            FirstpageNodeEntity entity = iterator.next();
            int tid = entity.tid;
            if (tid == 1 || tid == 34) {
                ArrayList<EntryListQs.EntryItem> list = EntryListQs.parseAndFilterItems(entity.data);
                if (list == null || list.size() == 0) {
                    flag = flag && entity.allowEmpty;
                } else {
                    boolean currentEntryFlag = true;
                    for (EntryListQs.EntryItem item : list) {
                        if (!ImageLoader.getInstance().isImageCached(
                                HexinApplication.getHxApplication(), item.imageUrl)) {
                            currentEntryFlag = false;
                            break;
                        }
                    }
                    flag = flag && currentEntryFlag;
                }
            }
        }
        return flag;
    }

    /**
     * Returns a new HashSet holding the same entity objects, so changing an entity through the
     * copy changes the one in entries. When entries is null it is created and an empty set is
     * returned.
     */
    public synchronized Collection<FirstpageNodeEntity> copyEntries() {
        Collection<FirstpageNodeEntity> temp = new HashSet<FirstpageNodeEntity>();
        if (entries == null) {
            entries = new HashSet<>();
        } else {
            temp.addAll(entries);
        }
        return temp;
    }

    /**
     * Clears and refills while holding the instance lock that copyEntries also takes, so
     * copyEntries never sees a half-rebuilt set; entities must not be null.
     */
    public synchronized void replaceEntries(Collection<FirstpageNodeEntity> entities) {
        clearEntries();
        Iterator<FirstpageNodeEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            FirstpageNodeEntity entity = iterator.next();
            addEntry(entity);
        }
    }

    private void addEntry(FirstpageNodeEntity entity) {
        if (entity == null) {
            return;
        }

        if (entries == null) {
            entries = new HashSet<FirstpageNodeEntity>();
        }
        // Entities equal to one already held are kept only once.
        if (!entries.contains(entity)) {
            entries.add(entity);
        }
    }

    public void requestConfig(final NodeConfigListener listener) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean needSaveFile = true;
                // On an empty or failed response, reports false and leaves entries, rawContent and
                // the cache file as they were.
                String content = HexinUtils.requestJsonString(buildConfigUrl());
                if (content == null || "".equals(content)) {
                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }
                // From here rawContent holds the new text even if the document is rejected below;
                // parseEntries also updates tids, time and downloadUrl.
                rawContent = content;
                Collection<FirstpageNodeEntity> entities = parseEntries(content);
                if (entities == null || entities.isEmpty()) {
                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                    return;
                }
                boolean showOrHideHasChanged = false;
                // The show state is refreshed only when the function value
                // firstpage_show_or_hide_ith equals 10000. A flip against the stored changed flag
                // is recorded and passed on to the listener.
                if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("firstpage_show_or_hide_ith", 0)) {
                    ShowHideManager.getInstance().refresh();
                    if (isChanged() != ShowHideManager.getInstance().isShown()) {
                        showOrHideHasChanged = true;
                        setChanged(ShowHideManager.getInstance().isShown());
                    }
                }
                // For an unchanged set with all images ready, the listener hears true only if the
                // show state flipped; otherwise entries are replaced and true is sent. This branch
                // writes nothing to the cache file, and with no listener it does nothing.
                if (isSameEntries(entities, copyEntries())) {
                    if (listener != null) {
                        if (allEntriesReady(entities)) {
                            listener.notifyNodeConfigDataArrive(showOrHideHasChanged);
                        } else {
                            replaceEntries(entities);
                            listener.notifyNodeConfigDataArrive(true);
                        }
                    }
                    return;
                }
                try {
                    if (listener != null) {
                        // The return value of applyEntries is ignored here: entries are replaced,
                        // the listener is told and the cache rewritten even if image loading
                        // fails.
                        applyEntries(entities, true);
                        replaceEntries(entities);
                        listener.notifyNodeConfigDataArrive(true);
                        FileUtils.writeFileContent(new File(HexinApplication.getHxApplication().getCacheDir().getAbsolutePath()
                                + File.separator + "firstpage"
                                + File.separator + FILE_NAME), content);
                        return;
                    } else {
                        // Without a listener, entries stay as they were, and the cache file is
                        // rewritten only when every image load call succeeded.
                        needSaveFile = applyEntries(entities, false);
                    }

                    if (needSaveFile) {
                        FileUtils.writeFileContent(new File(HexinApplication.getHxApplication().getCacheDir().getAbsolutePath()
                                + File.separator + "firstpage"
                                + File.separator + FILE_NAME), content);
                    }
                } catch (Exception e) {
                    // Any exception, including one from image loading or the file write, reports
                    // false to a listener. In the listener path, a failure after the true notice
                    // sends a second, false notice.
                    e.printStackTrace();

                    if (listener != null) {
                        listener.notifyNodeConfigDataArrive(false);
                    }
                }
            }
        });
    }

    /**
     * Returns false for no entities; otherwise starts true and calls loadImages for each tid 1 or
     * 34 entry with items until one call returns false. Example: if the first of two such entries
     * fails, the second is never loaded and the result is false; with no such entries it is true.
     */
    public boolean applyEntries(Collection<FirstpageNodeEntity> entities, boolean immediately) {
        boolean handled = false;
        if (entities == null || entities.isEmpty()) {
            return handled;
        }
        handled = true;
        Iterator<FirstpageNodeEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            FirstpageNodeEntity entity = iterator.next();
            int tid = entity.tid;
            if (tid == 1 || tid == 34) {
                ArrayList<EntryListQs.EntryItem> list = EntryListQs.parseAndFilterItems(entity.data);
                if (list == null || list.size() == 0) {
                    continue;
                }
                if (handled) {
                    handled = ImageLoader.getInstance().loadImages(list, immediately);
                }
            }
        }
        return handled;
    }

    /**
     * Equal means the same size, with every entity in collection2 matching one in collection1 by
     * identical toString text. An empty side always counts as different, so the first fetch after
     * an empty start is treated as new.
     */
    private boolean isSameEntries(Collection<FirstpageNodeEntity> collection1, Collection<FirstpageNodeEntity> collection2) {
        if (collection1 == null || collection1.isEmpty()
                || collection2 == null || collection2.isEmpty()) {
            return false;
        }
        if (collection1.size() != collection2.size()) {
            return false;
        }
        Iterator<FirstpageNodeEntity> iterator1 = collection2.iterator();
        while (iterator1.hasNext()) {
            FirstpageNodeEntity entity1 = iterator1.next();
            boolean result = false;
            Iterator<FirstpageNodeEntity> iterator2 = collection1.iterator();
            while (iterator2.hasNext()) {
                FirstpageNodeEntity entity2 = iterator2.next();
                if (TextUtils.equals(entity1.toString(), entity2.toString())) {
                    result = true;
                    // For a tid 35 match, the list field is copied from the new entity into the
                    // current one. Because copyEntries copies references, this updates the entity
                    // held in entries.
                    if (entity2.tid == 35) {
                        entity1.list = entity2.list;
                    }
                    break;
                }
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }


    private Collection<FirstpageNodeEntity> parseEntries(String rawData) {
        // tids is cleared even for null input, so containsTid reflects only the latest parse.
        tids.clear();
        if (rawData == null || "".equals(rawData)) {
            return null;
        }
        try {
            JSONObject rootObj = new JSONObject(rawData);
            // time and downloadUrl are written as soon as they are read, so a JSONException later
            // in the array still leaves them updated.
            if (rootObj.has(KEY_TIME)) {
                time = rootObj.optLong(KEY_TIME);
            }
            if (rootObj.has(KEY_DOWNLOAD_URL)) {
                downloadUrl = rootObj.getString(KEY_DOWNLOAD_URL);
            }
            if (rootObj.has(KEY_CONTENT)) {
                JSONArray jsonArray = rootObj.getJSONArray(KEY_CONTENT);
                FirstpageNodeEntity entity;
                Collection<FirstpageNodeEntity> tempEntities = new HashSet<FirstpageNodeEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject and getString throw on wrong types, which drops the whole
                    // parse and returns null; the optInt fields fall back to 0 instead.
                    JSONObject item = jsonArray.getJSONObject(i);
                    entity = new FirstpageNodeEntity();
                    if (item.has(KEY_ICON_URL)) {
                        entity.iconUrl = item.getString(KEY_ICON_URL);
                    }
                    if (item.has(KEY_POSITION)) {
                        entity.position = item.optInt(KEY_POSITION);
                    }
                    if (item.has(KEY_DATA)) {
                        entity.data = item.getString(KEY_DATA);
                    }
                    if (item.has(KEY_OP)) {
                        entity.op = item.getString(KEY_OP);
                    }
                    if (item.has(KEY_SID)) {
                        entity.sid = item.getString(KEY_SID);
                    }
                    if (item.has(KEY_TID)) {
                        entity.tid = item.optInt(KEY_TID);
                        tids.add(entity.tid);
                    }
                    if (item.has(KEY_TITLE)) {
                        entity.title = item.getString(KEY_TITLE);
                    }
                    if (item.has(KEY_URL)) {
                        entity.url = item.getString(KEY_URL);
                    }
                    if (item.has(KEY_VERSION)) {
                        entity.version = item.optInt(KEY_VERSION);
                    }
                    if (item.has(KEY_TITLE_URL)) {
                        entity.titleUrl = item.optString(KEY_TITLE_URL);
                    }
                    if (item.has(KEY_START_VERSION)) {
                        entity.startVersion = item.optInt(KEY_START_VERSION);
                    }
                    if (item.has(KEY_END_VERSION)) {
                        entity.endVersion = item.optInt(KEY_END_VERSION);
                    }
                    if (item.has(KEY_RUN_TYPE)) {
                        entity.runType = item.optInt(KEY_RUN_TYPE);
                    }
                    if (item.has(KEY_EXT_INFO)) {
                        entity.extInfo = item.optString(KEY_EXT_INFO);
                    }
                    if (item.has(KEY_SHOW_TYPE)) {
                        entity.showType = item.optInt(KEY_SHOW_TYPE);
                    }
                    // These three keys are always set, to an empty string when missing.
                    entity.tjid = item.optString(KEY_TJID);
                    entity.webrsid = item.optString(KEY_WEBRSID);
                    entity.list = item.optString(KEY_LIST);
                    // tid 10008 is kept only when the yidong preference is on, and tid 28 only
                    // when DxjlSettings is enabled; dropped entries still appear in tids.
                    if ((entity.tid != 10008 || isYidongEnabled())
                            && (entity.tid != 28 || isFeature28Enabled())) {
                        tempEntities.add(entity);
                    }
                }
                // An empty content array yields an empty set, which every caller treats as a
                // failure.
                return tempEntities;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Answers from the last parse, which may be a rejected network document rather than the set
     * held in entries.
     */
    public boolean containsTid(int tid) {
        return tids.contains(tid);
    }

    /**
     * Null entities and entities not held are ignored.
     */
    public void removeEntry(FirstpageNodeEntity entity) {
        if (entity == null) {
            return;
        }
        if (entries != null && entries.contains(entity)) {
            entries.remove(entity);
        }
    }

    /**
     * Text of the last non-empty document read from any source, set even when that document was
     * then rejected; empty before any read.
     */
    public String getRawContent() {
        return rawContent;
    }
}
