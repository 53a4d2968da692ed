/*
 * Keeps one lazily created, process-wide instance that holds the first-page node configuration as
 * a set of FirstpageNodeEntity objects. The set is parsed from a JSON document that has a time, a
 * download URL and a content array. init reads that document from a cache file under the app cache
 * directory and preloads icons for tid 9 nodes. Both request methods fetch the document on a pool
 * thread. When it differs from the held set, they cache the new icons, rewrite the cache file and
 * push node data to a notifier or listener. Separate helpers turn the dynamic entry JSON array
 * into DynamicDataBean objects and track whether their icons are cached. The held set and the time
 * and downloadUrl fields are written by whichever thread parses or replaces items.
 */
package com.evtanix.android.component.firstpage.qs;

import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.ums.UmsEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataResetListener;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.JumpRouterUtil;
import unnamed.ListDataNotifier;
import unnamed.StringUtils4;
import unnamed.ThreadPoolManager;
import unnamed.UrlParamParser;

public class DynamicWeiTuoFirstPageManager {

    /**
     * Name of the cache file, kept in a firstpage subfolder of the application cache directory;
     * loadFromCache reads it, and both request methods overwrite it with the raw response text.
     */
    public static final String FILE_NAME = "weituo_firstpage_qs.txt";

    /**
     * Keys of the config JSON: time and downloadurl are read at the top level, the rest per node
     * in the content array; KEY_TITLE and KEY_URL are also used by parseDynamicData.
     */
    public static final String KEY_TIME = "time";
    public static final String KEY_VERSION = "version";
    public static final String KEY_TID = "tid";
    public static final String KEY_POSITION = "position";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_OP = "op";
    public static final String KEY_DATA = "data";
    public static final String KEY_SID = "sid";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ICON_URL = "iconurl";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_TJID = "tjid";
    public static final String KEY_TITLE_URL = "titleurl";

    /**
     * Created on first getInstance call; it is public and not final, so other code can also read
     * or reassign it directly.
     */
    public static DynamicWeiTuoFirstPageManager sInstance;
    /**
     * Held node set; once created it is a HashSet, so duplicates are judged by
     * FirstpageNodeEntity's equals and hashCode. It stays null until getItems or addItem creates
     * it.
     */
    public Collection<FirstpageNodeEntity> items;
    /**
     * 请求数据时获得的所有node的时间。
     */
    public long time = 0;
    /**
     * 下载地址
     */
    public String downloadUrl = null;

    /**
     * Synchronizing the whole method means concurrent first calls create only one instance.
     */
    public synchronized static DynamicWeiTuoFirstPageManager getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicWeiTuoFirstPageManager();
        }
        return sInstance;
    }

    /**
     * 配置应用所有模块内容。
     */
    private void preloadEntryListIcons() {
        // Only tid 9 nodes carry entry-list data. Unlike applyEntryLists, this loop preloads icons
        // for every tid 9 node with a nonempty filtered list, not just the first one.
        Collection<FirstpageNodeEntity> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (FirstpageNodeEntity node : items) {
            if (node.tid == 9) {
                ArrayList<EntryListQs.EntryItem> entryListItemList = EntryListQs.parseAndFilterItems(node.data);
                if (entryListItemList != null && entryListItemList.size() != 0) {
                    ImageLoader.getInstance().preloadEntryIcons(entryListItemList);
                }
            }
        }
    }

    /**
     * 从本地读取缓存。配置应用模块内容。
     */
    private boolean loadFromCache() {
        // Only the cache directory itself is created here, not its firstpage subfolder.
        if (!HexinApplication.getHxApplication().getCacheDir().exists()) {
            HexinApplication.getHxApplication().getCacheDir().mkdirs();
        }
        File cacheFile = new File(HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator
                + "firstpage" + File.separator + FILE_NAME);
        String configContent = FileUtils.readFile(cacheFile);
        // An empty read result returns false and leaves the held items as they were.
        if (TextUtils.isEmpty(configContent)) {
            return false;
        }
        // parseItems also updates time and downloadUrl from the cached text as a side effect, even
        // when it then returns null for lack of content.
        Collection<FirstpageNodeEntity> result = parseItems(configContent);
        if (result == null || result.isEmpty()) {
            return false;
        }
        replaceItems(result);
        return true;
    }

    public void init() {
        // The cache is loaded first so the icon preload sees its nodes; with no cache it works on
        // whatever set is already held, which is empty at first.
        loadFromCache();
        preloadEntryListIcons();
    }

    /**
     * clear config
     */
    public void clear() {
        // Empties the existing set instead of replacing it, so references already handed out by
        // getItems see the same empty set.
        if (items != null) {
            items.clear();
        }
    }

    public ArrayList<DynamicDataBean> parseDynamicData(String json) {
        // Returns null for empty text, an empty array or malformed JSON, so callers must treat
        // null as no data. A non-object element makes getJSONObject throw, and the catch then
        // discards the whole list rather than that element.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(json);
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<DynamicDataBean> dataBeanList = new ArrayList<DynamicDataBean>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject data = dataArray.getJSONObject(i);
                    if (data == null) {
                        continue;
                    }
                    DynamicDataBean bean = new DynamicDataBean();
                    bean.title = data.optString(KEY_TITLE);
                    bean.iconUrl = data.optString("imgurl");
                    bean.comment = data.optString("secondtitle");
                    bean.minVersionCode = data.optString("versioncode");
                    bean.jumpUrl = data.optString("jumpurl");
                    // Client-action URLs carry their target in query parameters. For example,
                    // webid=123 gives pageId 123 and specialPageId null, while webid=abc gives
                    // specialPageId "abc" and pageId 0.
                    if (UrlParamParser.isClientActionUrl(bean.jumpUrl)) {
                        Map<String, String> map = UrlParamParser.parseUrlParams(bean.jumpUrl);
                        if (map != null) {
                            if (StringUtils4.isNumeric(map.get("webid"))) {
                                bean.pageId = Integer.parseInt(map.get("webid"));
                                bean.specialPageId = null;
                            } else {
                                bean.specialPageId = map.get("webid");
                                bean.pageId = 0;
                            }
                            bean.url = map.get(KEY_URL);
                            bean.notice = map.get("notice");
                            bean.bcode = map.get("bcode");
                            bean.umsEvent = new UmsEvent(map.get("bcode"), map.get("bname"), map.get("ext_args"));
                            bean.needWtLogin = map.get("needWtLogin");
                            bean.noChangeTitle = map.get("nochangetitle");
                            // Overrides the versioncode read from the JSON field above only when
                            // the URL has such a parameter.
                            if (map.get("versioncode") != null) {
                                bean.minVersionCode = map.get("versioncode");
                            }
                        }
                    } else if (JumpRouterUtil.isPageUrl(bean.jumpUrl)) {
                        // Other page URLs resolve to an id through JumpRouterUtil; -1 means no id,
                        // and pageId is then left unchanged.
                        int id = JumpRouterUtil.getPageId(bean.jumpUrl);
                        if (id != -1) {
                            bean.pageId = id;
                        }
                    }
                    // Every element is kept, even when its jumpUrl matches neither URL form.
                    dataBeanList.add(bean);
                }
                return dataBeanList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 配置应用所有模块内容。
     */
    private boolean applyEntryLists(Collection<FirstpageNodeEntity> items, boolean isRequestConfig) {
        // Stops at the first tid 9 node whose filtered list is nonempty and returns the image
        // loader's result for it. Returns false when there is no such node. isRequestConfig is
        // passed straight through to cacheEntryIcons.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (FirstpageNodeEntity node : items) {
            if (node.tid == 9) {
                ArrayList<EntryListQs.EntryItem> entryListItemList = EntryListQs.parseAndFilterItems(node.data);
                if (entryListItemList != null && entryListItemList.size() != 0) {
                    //预加载一次图片。
                    return ImageLoader.getInstance().cacheEntryIcons(entryListItemList, isRequestConfig);
                }
            }
        }
        return false;
    }

    /**
     * 判断入口配置所有的图片是否加载完成
     *
     * @return 是否全部加载完成。
     */
    private boolean areEntryListsCached(Collection<FirstpageNodeEntity> items) {
        // Each tid 9 node resets the flag, so the result reflects only the last tid 9 node visited
        // in set order. For example, node A with all icons cached followed by node B with an empty
        // list yields false, while B followed by A yields true.
        boolean isAllCached = false;
        for (FirstpageNodeEntity node : items) {
            if (node.tid == 9) {
                ArrayList<EntryListQs.EntryItem> entryListItemLits = EntryListQs.parseAndFilterItems(node.data);
                if (entryListItemLits == null || entryListItemLits.size() == 0) {
                    isAllCached = false;
                    continue;
                }
                isAllCached = true;
                for (EntryListQs.EntryItem item : entryListItemLits) {
                    if (!ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), item.iconUrl)) {
                        isAllCached = false;
                        break;
                    }
                }
            }
        }
        return isAllCached;
    }

    /**
     * 解析json，生成Collection集合
     */
    private Collection<FirstpageNodeEntity> parseItems(String content) {
        // Returns null for empty text, malformed JSON or a document without content. time and
        // downloadUrl are assigned before content is checked, so they change even then.
        if (content == null || "".equals(content)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.has(KEY_TIME)) {
                time = jsonObj.optLong(KEY_TIME);
            }
            if (jsonObj.has(KEY_DOWNLOAD_URL)) {
                downloadUrl = jsonObj.getString(KEY_DOWNLOAD_URL);
            }
            if (jsonObj.has(KEY_CONTENT)) {
                JSONArray contentArray = jsonObj.getJSONArray(KEY_CONTENT);
                // A HashSet, so nodes that are equal by FirstpageNodeEntity's equals collapse into
                // one entry.
                Collection<FirstpageNodeEntity> items = new HashSet<FirstpageNodeEntity>();
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject node = contentArray.getJSONObject(i);
                    FirstpageNodeEntity firstpageNode = new FirstpageNodeEntity();
                    // Each field is set only when its key is present, otherwise the entity keeps
                    // its default. tjid alone is always assigned, and becomes an empty string when
                    // the key is missing, because that is optString's default.
                    if (node.has(KEY_ICON_URL)) {
                        firstpageNode.iconUrl = node.getString(KEY_ICON_URL);
                    }
                    if (node.has(KEY_POSITION)) {
                        firstpageNode.position = node.optInt(KEY_POSITION);
                    }
                    if (node.has(KEY_DATA)) {
                        firstpageNode.data = node.getString(KEY_DATA);
                    }
                    if (node.has(KEY_OP)) {
                        firstpageNode.op = node.getString(KEY_OP);
                    }
                    if (node.has(KEY_SID)) {
                        firstpageNode.sid = node.getString(KEY_SID);
                    }
                    if (node.has(KEY_TID)) {
                        firstpageNode.tid = node.optInt(KEY_TID);
                    }
                    if (node.has(KEY_TITLE)) {
                        firstpageNode.title = node.getString(KEY_TITLE);
                    }
                    if (node.has(KEY_URL)) {
                        firstpageNode.url = node.getString(KEY_URL);
                    }
                    if (node.has(KEY_VERSION)) {
                        firstpageNode.version = node.optInt(KEY_VERSION);
                    }
                    if (node.has(KEY_TITLE_URL)) {
                        firstpageNode.titleUrl = node.optString(KEY_TITLE_URL);
                    }
                    firstpageNode.tjid = node.optString(KEY_TJID);
                    items.add(firstpageNode);
                }
                return items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断两个集合的数据是否相同
     */
    private boolean areItemsEqual(Collection<FirstpageNodeEntity> items1, Collection<FirstpageNodeEntity> items2) {
        // Compares by toString rather than equals, at a cost quadratic in size. Null or empty
        // input always counts as different, so a first request against an empty held set always
        // takes the update path.
        if (items1 == null || items1.isEmpty() || items2 == null || items2.isEmpty()) {
            return false;
        }
        if (items1.size() != items2.size()) {
            return false;
        }
        for (FirstpageNodeEntity item2 : items2) {
            boolean isExist = false;
            for (FirstpageNodeEntity item1 : items1) {
                if (TextUtils.equals(item2.toString(), item1.toString())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通知监听器对新配置到的数据进行更新。
     */
    public void notifyListener(DataResetListener listener) {
        // Sends the held nodes between the start and end callbacks, one notifyDataArrive per node
        // with its tid, position and data. A null listener receives nothing.
        Collection<FirstpageNodeEntity> items = getItems();
        if (listener != null) {
            listener.notifyDataResetStart();
            for (FirstpageNodeEntity item : items) {
                listener.notifyDataArrive(item.tid, item.position, item.data);
            }
            listener.notifyDataResetEnd();
        }
    }

    /**
     * Creates an empty set on first use, so callers never receive null.
     */
    public Collection<FirstpageNodeEntity> getItems() {
        if (this.items == null) {
            this.items = new HashSet<FirstpageNodeEntity>();
        }
        return items;
    }

    /**
     * Non-numeric input yields 0; for example, "12" gives 12 and "1a" gives 0.
     */
    public int parseIntSafe(String intString) {
        if (StringUtils4.isNumeric(intString)) {
            return Integer.parseInt(intString);
        }
        return 0;
    }

    public void replaceItems(Collection<FirstpageNodeEntity> items) {
        // Refills the same set instance, so earlier getItems references see the new content.
        // addItem skips nulls and entries already present.
        clear();
        for (FirstpageNodeEntity item : items) {
            addItem(item);
        }
    }

    public void addItem(FirstpageNodeEntity item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new HashSet<FirstpageNodeEntity>();
        }
        if (items.contains(item)) {
            return;
        } else {
            items.add(item);
        }
    }

    public void requestConfigWithCallback(final ListDataNotifier notifier) {
        // The fetch, parse, compare and notifier callbacks all run on a pool thread, not the
        // caller's. An empty response or a result with no nodes ends the task silently.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String resultStr = HexinUtils.requestJsonString(HexinApplication.getHxApplication().
                        getResources().getString(R.string.dynamic_weituo_firstpage_config_url_qs));
                if (TextUtils.isEmpty(resultStr)) {
                    return;
                }
                Collection<FirstpageNodeEntity> items = parseItems(resultStr);
                if (items == null || items.isEmpty()) return;
                // When the new config matches, only the notifier is fed; the held items and the
                // cache file stay untouched.
                if (areItemsEqual(items, getItems())) {
                    if (notifier != null) {
                        for (FirstpageNodeEntity entity : items) {
                            // Only tid 10, 9 and 20 are forwarded, to the list, entry-list and
                            // grid-list callbacks; nodes with other tids are not reported.
                            if (entity.tid == 10) {
                                notifier.notifyListDataArrive(entity.data);
                            } else if (entity.tid == 9) {
                                notifier.notifyEntryListDataArrive(entity.data);
                            } else if (entity.tid == 20) {
                                notifier.notifyGridListDataArrive(entity.data);
                            }
                        }
                    }
                    return;
                }
                try {
                    // With a notifier, the new config becomes the held set, is written to the
                    // cache file and is pushed out. Without one, icons are cached and the file is
                    // written, but the held set is not replaced; a later loadFromCache picks the
                    // new config up.
                    if (notifier != null) {
                        // Icon caching runs on the freshly parsed set before it replaces the held
                        // one.
                        applyEntryLists(items, true);
                        replaceItems(items);
                        FileUtils.writeFile(new File(HexinApplication.getHxApplication().getCacheDir()
                                .getAbsolutePath() + File.separator + "firstpage"
                                + File.separator + FILE_NAME), resultStr);
                        for (FirstpageNodeEntity entity : items) {
                            if (entity.tid == 10) {
                                notifier.notifyListDataArrive(entity.data);
                            } else if (entity.tid == 9) {
                                notifier.notifyEntryListDataArrive(entity.data);
                            } else if (entity.tid == 20) {
                                notifier.notifyGridListDataArrive(entity.data);
                            }
                        }
                    } else {
                        applyEntryLists(items, false);
                        FileUtils.writeFile(new File(HexinApplication.getHxApplication().getCacheDir()
                                .getAbsolutePath() + File.separator + "firstpage"
                                + File.separator + FILE_NAME), resultStr);
                    }
                } catch (Exception e) {
                    // Any exception from icon caching, file writing or the callbacks ends the task
                    // after printing its trace. Steps completed before the failure keep their
                    // effect, for example replaced items with no file written.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as requestConfigWithCallback, but reports every node, whatever its
     * tid, through the listener between notifyDataResetStart and notifyDataResetEnd.
     */
    public void requestConfigWithListener(final DataResetListener listener) {

        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String resultStr = HexinUtils.requestJsonString(HexinApplication.getHxApplication()
                        .getResources().getString(R.string.dynamic_weituo_firstpage_config_url_qs));
                if (TextUtils.isEmpty(resultStr)) {
                    return;
                }
                Collection<FirstpageNodeEntity> items = parseItems(resultStr);
                if (items == null || items.isEmpty()) return;
                // 如果当前的配置和新配置一样，直接标记界面配置完成。
                if (areItemsEqual(items, getItems())) {
                    if (listener != null) {
                        listener.notifyDataResetStart();
                        for (FirstpageNodeEntity item : items) {
                            listener.notifyDataArrive(item.tid, item.position, item.data);
                        }
                        listener.notifyDataResetEnd();
                    }
                    return;
                }
                //如果当前的配置和新配置不一样，缓存最新数据
                try {
                    if (listener != null) {
                        applyEntryLists(items, true);
                        replaceItems(items);
                        FileUtils.writeFile(new File(HexinApplication.getHxApplication().getCacheDir()
                                .getAbsolutePath() + File.separator + "firstpage"
                                + File.separator + FILE_NAME), resultStr);
                        listener.notifyDataResetStart();
                        for (FirstpageNodeEntity item : items) {
                            listener.notifyDataArrive(item.tid, item.position, item.data);
                        }
                        listener.notifyDataResetEnd();
                    } else {
                        applyEntryLists(items, false);
                        FileUtils.writeFile(new File(HexinApplication.getHxApplication().getCacheDir()
                                .getAbsolutePath() + File.separator + "firstpage"
                                + File.separator + FILE_NAME), resultStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getDataByTid(int tid) {
        // Returns the data of the first node with that tid in set iteration order, or null when
        // none matches.
        for (FirstpageNodeEntity entity : getItems()) {
            if (entity.tid == tid) {
                return entity.data;
            }
        }
        return null;
    }

    /**
     * ICON图标是否全部加载完成。
     */
    public boolean areAllIconsCached(ArrayList<DynamicDataBean> mItems) {
        // A null or empty list counts as fully cached. Null beans and beans without an icon URL
        // are skipped, so a list containing only such beans also returns true.
        if (mItems == null || mItems.size() <= 0) {
            return true;
        }
        for (DynamicDataBean bean : mItems) {
            if (bean == null || TextUtils.isEmpty(bean.iconUrl)) {
                continue;
            }
            if (!ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), bean.iconUrl)) {
                return false;
            }
        }
        return true;
    }

    public boolean isIconCached(String url) {
        return ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), url);
    }

    public void preloadIcons(final ArrayList<DynamicDataBean> mItems, final Handler dynamicHandler, final int type) {
        if (mItems == null || mItems.size() <= 0) {
            return;
        }
        int size = mItems.size();
        // Starts a download for each bean whose icon is not cached yet; each completion rechecks
        // the whole list and sends the type message once every icon is cached.
        for (int i = 0; i < size; i++) {
            final DynamicDataBean bean = mItems.get(i);
            if (bean != null && !isIconCached(bean.iconUrl)) {
                ImageLoader.getInstance().downloadImage(HexinApplication.getHxApplication(), bean.iconUrl,
                        new ImageLoader.BitmapDownloadListener() {

                    @Override
                    public void onBitmapDownloadComplete() {
                        // Runs on every finished download, so several completions can each send
                        // the message once the list is complete.
                        if (areAllIconsCached(mItems)) {
                            dynamicHandler.sendEmptyMessage(type);
                        }
                    }
                }, true);
            }
            // At the last index, a delayed message of the same type is always queued for five
            // seconds later, so the handler gets type at least once even if downloads stall, and
            // possibly more than once.
            if (size - 1 == i) {
                dynamicHandler.sendEmptyMessageDelayed(type, 5000L);
            }

        }
    }

}
