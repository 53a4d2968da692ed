/*
 * Keeps one shared, in-memory picture of the user's stock groups in three linked views:
 * stockGroups holds every known group, hidden ones included; sortedGroups maps display positions
 * to groups; groupCache is the visible list handed to the UI. The groups come from a per-user JSON
 * cache file (initGroups, loadCacheAsync), from server download responses built from protobuf
 * entity files (handleDownloadResponse), or from addGroup. Each of these rebuilds groupCache with
 * resetModelList, adds the sn 34 and sn 33 groups when they are missing, and then calls
 * notifyCallbacks, which alerts registered callbacks and writes the cache file back on a pool
 * thread. The upload methods turn the current order, the hidden groups and the sn 33 position into
 * JSON payloads for StockGroupUploadClient. They change the local groups only inside the upload
 * callback, and only when the upload succeeds.
 */
package com.evtanix.android.component.stockgroup;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evtanix.android.component.stockgroup.dynamicgroup.throwable.NoDynamicGroupCacheThrowable;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.DynamicGroupData;
import unnamed.RuntimeDataManager;
import unnamed.DynamicGroupManager;
import unnamed.UiThreadHelper;
import unnamed.DynamicGroupUtils;
import unnamed.StockCodeUtil;
import unnamed.StockGroup;
import unnamed.ImportCallback;
import unnamed.StringUtils4;
import unnamed.ComponentContainerCallback;
import unnamed.ThreadPoolManager;

/**
 * 股票分组的内存管理模块。
 * 内存数据(stockGroups,groupCache)的来源:
 * 1,服务器
 * 2,本地文件缓存
 * 3,外部加入 addGroup
 */

public class StockGroupManager {


    public static final String TAG = "StockGroupManager";
    /**
     * Created lazily by getInstance; every caller in this class, including the upload callbacks,
     * goes through getInstance rather than this field.
     */
    public static StockGroupManager instance;
    /**
     * 下载管理
     */
    public StockGroupDownLoadClient downLoadClient = new StockGroupDownLoadClient();

    /**
     * 内存中的model数据
     */
    public List<StockGroup> stockGroups = new CopyOnWriteArrayList<StockGroup>();

    /**
     * 数据版本号,通过cache管理来保存
     */
    public int version = 0;

    /**
     * Registered UI listeners. addCallback, removeCallback and notifyCallbacks all synchronize on
     * this list, and addCallback skips a listener that is already present.
     */
    public List<ComponentContainerCallback> callbacks = new ArrayList<ComponentContainerCallback>();

    /**
     * The user id recorded by setSlidingMenuIndex. getCurrentIndex trusts the stored menu index
     * only while the current user id equals this value. Empty means no user has been recorded yet.
     */
    public String lastUserId = "";

    /**
     * Created on first use by each upload method. isImporting treats a non-null mCallBack on it as
     * an upload waiting for its answer.
     */
    public StockGroupUploadClient uploadClient;

    /**
     * One-shot flag for the padded upload in checkModelListValid, which clears it after uploading.
     * setSlidingMenuIndex sets it again for the first user seen or when the user changes.
     */
    public boolean needUpload = true;

    /**
     * Held by handleDownloadResponse only while it parses the response. The list changes it posts
     * through UiThreadHelper are not guarded by it.
     */
    public Lock lock = new ReentrantLock();

    /**
     * 已经选择的index
     */
    public int savedIndex = -1;

    /**
     * 按显示顺序排列的分组
     * 解析文件中的sort字段
     */
    public SparseArray<StockGroup> sortedGroups = new SparseArray<StockGroup>();


    /**
     * 左侧显示列表的数据缓存.
     */
    public List<StockGroup> groupCache = new CopyOnWriteArrayList<StockGroup>();


    /**
     * Static, so it counts cache-parse failures across every load in the process and is not
     * cleared when a load succeeds.
     */
    public static int retryCount = 0;

    /**
     * Double-checked creation: the unsynchronized test avoids taking the class lock once the
     * instance exists, and the second test stops two threads that both saw null from creating two
     * managers.
     */
    public static StockGroupManager getInstance() {
        if (instance == null) {
            synchronized (StockGroupManager.class) {
                if (instance == null) {
                    instance = new StockGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives loadSelfStocks a snapshot of the middleware's self-stock list. Vector.clone copies the
     * list but not its items, and a null source gives null.
     */
    private Vector<StockListItem> copySelfStockInfos() {
        Vector<StockListItem> origins = MiddlewareProxy.getSelfStockInfoList();
        return origins != null ? (Vector<StockListItem>) origins.clone() : null;
    }

    /**
     * Collects the types of the visible groups in sortedGroups, without duplicates, in ascending
     * order. Keys are looked up as 0..size-1, so it relies on compact keys. Example: visible types
     * 34, 33, 36, 35 give [33, 34, 35, 36].
     */
    private List<Integer> getSortedGroupIds() {
        int size = sortedGroups.size();
        List<Integer> sns = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            StockGroup group = sortedGroups.get(i);
            if (group != null && group.isVisible() && !sns.contains(group.getType())) {
                sns.add(Integer.valueOf(group.getType()));
            }
        }
        Collections.sort(sns);
        return sns;
    }

    /**
     * Reconciles stockGroups with the display order after a download. A group that is not yet
     * placed is appended only when it has stocks and a name. A group with neither a name nor
     * stocks is hidden whether it is placed or not.
     */
    private void handleAdapterGroups() {
        for(StockGroup group:stockGroups){
            boolean contains = containsInSorted(group);
            Logger2.debug(TAG," handlePCAdapter  sn: "+group.getType() +"  isInMap: "+contains);
            if(!contains){
                //不在排序中但有股票且有名称的分组,追加到排序末尾并设为可见
                if(group.resolveStocks().size()>0) {
                    // The next key is the current count, so the appended group goes right after
                    // the last entry when the keys run 0..n-1.
                    int bank_index = sortedGroups.size();
                    if (!TextUtils.isEmpty(group.getName())) {
                        group.setVisible(true);
                        sortedGroups.put(bank_index, group);
                        Logger2.debug(TAG," receive handleSortFile PC bankuai sync  name: "+group.getName());
                    }
                }
            }
            //没有名称也没有股票的分组不展示
            if(TextUtils.isEmpty(group.getName()) && group.resolveStocks().size() == 0){
                Logger2.debug(TAG, " receive handlePCAdapter setModel INVISIBLE ==  sn: "+group.getType()+"   bkName: "+group.getName());
                group.setVisible(false);
            }
        }
    }

    public static String readCacheContent() {
        return FileUtils.readFile(getCacheFileName());
    }

     /**
     * @return 缓存文件的存储路径
     */
    public static String getCacheFileName() {
        return MiddlewareProxy.getUserId() + "_stockgroup_cache_v2.txt";
    }

    public static boolean hasCacheFile() {
        return FileUtils.isFileExists(getCacheFileName());
    }

    //取groupCache里与stockGroups对应的分类组成新的列表
    private void mergeGroups() {
        // Walks stockGroups in order and keeps its length, dropping null entries. When groupCache
        // has a group of the same type, that instance takes the slot. Otherwise the old group is
        // hidden, its stocks are cleared and its name is reset to its sector label.
        List<StockGroup> newGroups = new ArrayList<StockGroup>();
        for(StockGroup tempgroup:stockGroups) {
            boolean isExist = false;
            for(StockGroup g:groupCache) {
                if(g!=null&& tempgroup!=null&&g.getType() == tempgroup.getType()) {
                    newGroups.add(g);
                    isExist = true;
                    break;
                }
            }
            if(!isExist&&tempgroup!=null) {
                tempgroup.setVisible(false);
                tempgroup.clearStocks();
                tempgroup.setName(tempgroup.getSectorLabel());
                newGroups.add(tempgroup);
            }
        }
        // After this step stockGroups points to the new ArrayList, not to the list that was
        // created with the field.
        stockGroups.clear();
        reportGroupMismatch(stockGroups,newGroups);
        stockGroups =newGroups;
    }




    /**
     * 读取并更新数据
     */
    private void loadCacheAsync() {
        // The file is read on the calling thread. Only the parse and the rebuild of the lists are
        // posted through UiThreadHelper.
        String tempCache = null;
        if (hasCacheFile()) {
            tempCache = readCacheContent();
        }
        final String cacheStr = tempCache;
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every view and the dynamic groups are emptied first, so nothing from an earlier
                // load survives alongside the cached groups.
                groupCache.clear();
                sortedGroups.clear();
                stockGroups.clear();
                DynamicGroupManager.getInstance().clear();

                // No cache file, or an empty one, means there is nothing to restore, so the server
                // is asked straight away and no default groups are built here.
                if (TextUtils.isEmpty(cacheStr)) {
                    requestDownload();
                    return;
                }

                boolean restarted = false;
                try {
                    JSONObject json = new JSONObject(cacheStr);
                    int tempVersion = json.optInt("version_key");
                    JSONArray array = json.optJSONArray("model_key");
                    //sort_key 中保存的是sn
                    JSONObject sort = json.optJSONObject("sort_key");
                    // Dynamic groups are restored from the same JSON object. The version is then
                    // set before the groups, so the requestDownload at the end starts from the
                    // cached version.
                    DynamicGroupManager.getInstance().readFromCache(json);
                    setVersion(tempVersion);
                    // Groups must be in stockGroups before the sort is restored, because
                    // restoreSortFromJson resolves each sn through findGroupBySn.
                    addGroupsFromJson(array);
                    restoreSortFromJson(sort);

                } catch (JSONException e) {
                } catch (NoDynamicGroupCacheThrowable throwable) {
                    // retryCount is static and never reset here. Before the fifth failure, a full
                    // re-download is issued in place of the incremental one.
                    Logger2.error(TAG, "Dynamic group parse retry count: " + ++retryCount);
                    if (retryCount >= 5) {
                        Logger2.warn(TAG, "Dynamic group parse retry count has reached 5. Stop retrying");
                    } else {
                        requestDownloadFromStart();
                        restarted = true;
                    }
                }
                // These steps also run after a parse failure, so the UI always gets at least the
                // default groups. Unless a full re-download was started, requestDownload then
                // checks the server against the version that was just restored.
                resetModelList();
                checkModelListValid(false);
                if (!restarted) {
                    requestDownload();
                }
            }
        });
    }

    /**
     * Positions follow groupCache order exactly: the group at list index i goes under key i, so
     * the two views line up after addGroup.
     */
    private void rebuildSortedGroups() {
        sortedGroups.clear();
        int size = groupCache.size();
        for (int i = 0; i < size; i++) {
            sortedGroups.put(i, groupCache.get(i));
        }
    }

    /**
     * 构造sn为33的分组的位置数据
     */
    private JSONObject buildCcgLocationJson() {
        JSONObject json = new JSONObject();
        int count = sortedGroups.size();
        int location = 0;
        for (int i = 0; i < count; i++) {
            StockGroup group = sortedGroups.get(i);
            if (group != null && group.isVisible()) {
                int sn = group.getType();
                if (sn == 33) {
                    location = i;
                    break;
                }
            }
        }

        try {
            json.put(location + "", 33 + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 构造排序数据, 值为各分组的sn
     */
    private JSONObject buildSortKeyJson() {
        // Example: groupCache types [34, 33, 36] give {"0":34,"1":33,"2":36}. Null entries are
        // skipped without using up an index, and restoreSortFromJson reads these integer values
        // back.
        JSONObject json = new JSONObject();
        int index = 0;
        for (StockGroup mode : groupCache) {
            if (mode != null) {
                int sn = mode.getType();
                try {
                    json.put(index + "", sn);
                    index++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    /**
     * Returns the group with the lowest sn from 35 upward that is not yet visible, so it can be
     * shown next. Example: visible sns 34, 33, 35, 36, 38 leave [35, 36, 38]. At i = 2 the loop
     * expects 37 and finds 38, so group 37 is returned. With no gap, sn 35 + size is returned.
     */
    public StockGroup getNextGroup() {
        List<Integer> sortedsns = getSortedGroupIds();
        // Integer.valueOf makes this remove(Object), which removes by value. A plain int would
        // call remove(int) and drop an element by position.
        sortedsns.remove(Integer.valueOf(34));
        sortedsns.remove(Integer.valueOf(33));
        int size = sortedsns.size();
        //这个循环结束就是找出空挡位置的sn
        for (int i = 0; i < size; i++) {
            int shouldSn = i + 35;
            int currentSn = sortedsns.get(i);
            Logger2.debug(TAG, " getNewBanKuaiModel  shouldSn  " + shouldSn + "  currentSn:  " + currentSn
                    +" name: "+findGroupBySn(currentSn).getName());
            if (currentSn != shouldSn) {
                return findGroupBySn(shouldSn);
            }
        }
        // The result comes from findGroupBySn, so it is null when stockGroups has no group with
        // that sn. The hidden padding groups from checkModelListValid are the ones found here.
        return findGroupBySn(35 + size);
    }

    /**
     * @return 获取当前选中的StockGroup的Type值
     */
    public int getCurrentIndex() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        String currentUserId = MiddlewareProxy.getUserId();
        if (dataManager != null && TextUtils.equals(currentUserId, lastUserId)) {
            return dataManager.getSlidingMenuClickIndex();
        } else {
            setSlidingMenuIndex(34);
            return 34;
        }
    }

    /**
     * 删除缓存数据, 重置版本号为0，请求服务器数据
     */
    public void resetCache() {
        // The file is deleted first so that a later loadCacheAsync cannot restore the old groups.
        // The version is set to 0 before the server request.
        FileUtils.deleteFile(getCacheFileName());
        setVersion(0);
        requestFromServer();
    }

    /**
     * 分组数据已从缓存或服务器载入
     */
    public boolean isInitialized() {
        // True after any load path has added a group, including the default sn 34 group that
        // checkModelListValid adds when the cache fails to parse.
        return !stockGroups.isEmpty();
    }

    /**
     * 有分组上传在等服务器应答
     */
    public boolean isImporting() {
        return uploadClient != null && uploadClient.mCallBack != null;
    }

    public boolean isZixuanSelected() {
        return getCurrentIndex() == 34;
    }

    public boolean isSlidingMenuShown() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if(dataManager != null) {
            return dataManager.isSlidingMenuShow();
        }
        return false;
    }

    public boolean isStockGroupSupported() {
        // A missing function manager counts as unsupported. Only the exact value 10000 enables the
        // feature, and the same rule applies to the two checks below.
        return MiddlewareProxy.getFunctionManager() != null && MiddlewareProxy.getFunctionManager().getFunctionValue(
                "is_support_stockgroup", 0) == 10000;
    }

    public boolean isCcgSupported() {
        return MiddlewareProxy.getFunctionManager() != null && MiddlewareProxy.getFunctionManager().getFunctionValue(
                "is_support_stockgroup_ccg", 0) == 10000;
    }

    public boolean isDynamicSupported() {
        return MiddlewareProxy.getFunctionManager() != null && MiddlewareProxy.getFunctionManager().getFunctionValue(
                "is_support_stockgroup_dynamic", 0) == 10000;
    }

    /**
     * 初始化数据
     * 用缓存初始化model和sn.
     */
    public void initGroups() {
        // The version is reset before either path runs, so a temporary user never carries a
        // previous version.
        setVersion(0);
        if (!MiddlewareProxy.isUserInfoTemp()) {
            //异步读取缓存
            loadCacheAsync();
        } else {
            // Temporary users get no cache or server data here: only the sn 34 group, and the sn
            // 33 group at key 1 when it is supported, placed into all three views.
            DynamicGroupManager.resetInstance();
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockGroups.clear();
                    sortedGroups.clear();
                    groupCache.clear();
                    DynamicGroupManager.getInstance().clear();

                    StockGroup selfSotckGroup = createZixuanGroup();
                    stockGroups.add(selfSotckGroup);
                    sortedGroups.put(0, selfSotckGroup);
                    groupCache.add(selfSotckGroup);
                    if (isCcgSupported()) {
                        StockGroup tempGroup = createCcgGroup();
                        stockGroups.add(tempGroup);
                        sortedGroups.put(1, tempGroup);
                        groupCache.add(tempGroup);
                    }
                    notifyCallbacks();
                }
            });
        }
    }

    /**
     * 直接与服务器请求model数据
     */
    public void requestFromServer() {
        // Temporary users are skipped. Unlike requestDownload, this method does not create
        // downLoadClient when it is null.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            downLoadClient.request();
        }
    }

    /**
     * 程序滑动菜单显示的model 从已有的stockGroups数据中获取
     */
    public void rebuildDisplayGroups() {
        // Keys are the positions in stockGroups, so a hidden group leaves its key unused. Example:
        // [34 visible, 36 hidden, 33 visible] gives keys 0 and 2. groupCache gets the same visible
        // groups in stockGroups order.
        sortedGroups.clear();
        groupCache.clear();
        int size = stockGroups.size();
        for (int i = 0; i < size; i++) {
            StockGroup m = stockGroups.get(i);
            if (m != null && m.isVisible()) {
                sortedGroups.put(i, m);
                addToGroupCache(m);
            }
        }
        ensureZixuanGroup();
        ensureCcgGroup();
    }

    /**
     * 重构GroupCache 数据,将总的数据，在这里切割出来.
     */
    public void resetModelList() {
        // Reads keys 0..count-1 and copies each visible group into groupCache, skipping a type
        // that is already present. When sortedGroups is empty, the display is rebuilt from
        // stockGroups instead, which also refills sortedGroups.
        groupCache.clear();
        int count = sortedGroups.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                StockGroup mode = sortedGroups.get(i);
                if (mode != null && mode.isVisible()) {
                    Logger2.debug(TAG, " resetBanKuaiModelList  model " + mode
                            .getName() + "  sn: " + mode.getType());
                    addToGroupCache(mode);
                }
            }
            // These two steps run in this order on purpose: ensureCcgGroup inserts at index 1,
            // which needs groupCache to hold at least one entry.
            ensureZixuanGroup();
            ensureCcgGroup();
        } else {
            rebuildDisplayGroups();
        }
    }

    /**
     * The check is done separately for groupCache and stockGroups, and each gets its own new
     * instance, so the sn 34 objects in the two lists can differ.
     */
    private void ensureZixuanGroup() {
        boolean contain = false;
        for (StockGroup mode : groupCache) {
            if (mode != null && mode.isSelfStock()) {
                contain = true;
            }
        }
        if (!contain) {
            groupCache.add(createZixuanGroup());
        }
        boolean containStockGroup = false;
        for (StockGroup mode : stockGroups) {
            if (mode != null && mode.isSelfStock()) {
                containStockGroup = true;
            }
        }
        if (!containStockGroup) {
            stockGroups.add(createZixuanGroup());
        }
    }

    private void ensureCcgGroup() {
        // Skipped for temporary users and when the feature check fails, so those users never get
        // an sn 33 group from this method.
        if (MiddlewareProxy.isUserInfoTemp() || !isCcgSupported()) {
            return;
        }
        boolean contain = false;
        for (StockGroup mode : groupCache) {
            if (mode != null && mode.isIndexType()) {
                contain = true;
            }
        }
        // The group is placed at index 1, right after the first entry. The size test avoids the
        // IndexOutOfBoundsException that List.add(1, …) throws on an empty list.
        if (!contain && groupCache.size() > 0) {
            groupCache.add(1, createCcgGroup());
        }
        contain = false;
        for (StockGroup mode : stockGroups) {
            if (mode != null && mode.isIndexType()) {
                contain = true;
            }
        }
        if (!contain) {
            stockGroups.add(createCcgGroup());
        }

    }



    /**
     * 把缓存中的分组加入到stockGroups
     */
    private void addGroupsFromJson(JSONArray array) {
        // A missing or empty model_key array adds nothing and leaves stockGroups as it was.
        if (array == null||array.length() == 0) {
            return ;
        }
        for (int i = 0; i < array.length(); i++) {
            StockGroup group = StockGroup.parseFullJson(array.optJSONObject(i));

            boolean contain = false;
            //只把stockGroups中没有的分组加入
            for (StockGroup tempGroup : stockGroups) {
                // Matching is by type only. A group already in stockGroups, or an earlier array
                // entry with the same type, wins over a later one.
                if (tempGroup.getType() == group.getType()) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                stockGroups.add(group);
            }
        }
    }

    /**
     * Rebuilds sortedGroups from the cached sort_key, which maps "0","1",... to sns. Each key i
     * is looked up in turn, and hidden or missing entries are skipped while the output index
     * stays compact.
     */
    private void restoreSortFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        int count = json.length();
        int index = 0;
        // Example: {"0":34,"1":36,"2":33} with 36 hidden gives key 0 → 34 and key 1 → 33.
        for (int i = 0; i < count; i++) {
            // optInt returns 0 for a missing or non-numeric value, and 0 is never looked up.
            int sn = json.optInt(i + "");
            if (sn != 0) {
                StockGroup group = findGroupBySn(sn);
                if (group != null && group.isVisible()) {
                    sortedGroups.put(index, group);
                    index++;
                }
            }
        }
        // groupCache is rebuilt at once, so the UI list follows the restored order.
        resetModelList();
    }

    /**
     * Every entry with the same type is replaced by model.clone(), so the caller keeps its own
     * object and the manager does not share it.
     */
    public void replaceGroup(StockGroup model) {
        for (int i = 0; i < stockGroups.size(); i++) {
            StockGroup gb = stockGroups.get(i);
            if (gb != null && gb.getType() == model.getType()) {
                StockGroup rep = model.clone();
                stockGroups.set(i, rep);
            }
        }
    }

    /**
     * UI层展示用
     */
    public List<StockGroup> getGroupCache() {
        // Returns the live list, not a copy. CopyOnWriteArrayList iterators see a snapshot, so the
        // UI can loop over it while the manager rebuilds it.
        return groupCache;
    }

    /**
     * 获取当前选择模组的信息
     */
    public StockGroup getCurrentGroup() {
        // The current index is a type, so the lookup goes by sn: first stockGroups, then the
        // dynamic groups and, for temporary users, the default groups. The result can be null.
        int currentIndex = getCurrentIndex();
        Logger2.debug(TAG, "  StockGroupManager   getCurrentBanKuaiMode  " + currentIndex);

        for (StockGroup mode : stockGroups) {
            if (mode != null && mode.getType() == currentIndex) {
                return mode;
            }
        }

        return findCachedGroup(currentIndex);
    }

    @Nullable
    private StockGroup findCachedGroup(int sn) {
        // Dynamic groups are searched first. The default groups are consulted only for temporary
        // users, whose stockGroups hold nothing else.
        for (StockGroup model : DynamicGroupManager.getInstance().getGroups()) {
            if (model != null && model.getType() == sn) {
                return model;
            }
        }
        if (MiddlewareProxy.isUserInfoTemp()) {
            for (StockGroup model : DynamicGroupData.defaultGroups) {
                if (model != null && model.getType() == sn) {
                    return model;
                }
            }
        }

        return null;
    }

    public int getVersion() {
        return this.version;
    }

    private JSONObject buildAddGroupJson(StockGroup addModel){
        // Builds the order payload for an upload: visible sorted groups other than sn 33 at
        // compact indexes, each encoded with encodeSn, with addModel appended when it is not
        // already visible. Example: visible [34, 33, 36] plus 37 give
        // {"0":enc(34),"1":enc(36),"2":enc(37)}.
        JSONObject json = new JSONObject();
        if(addModel == null){
            return json;
        }
        int size = sortedGroups.size();
        boolean iscontains = false;
        int index = 0;
        for (int i = 0; i < size; i++) {
            StockGroup temModel = sortedGroups.get(i);
            if(temModel != null && temModel.isVisible()){
                // The presence test also counts an sn 33 group, so passing that group never
                // appends it, although it is left out of the order.
                if(temModel.getType()== addModel.getType()){
                    iscontains = true;
                }
                try {
                    Logger2.debug(TAG," buildAddModelStringData addModelBanKuai  sn: "+temModel.getType());
                    if(temModel.getType() != 33) {
                        json.put(index + "", encodeSn(temModel.getType()));
                        index++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!iscontains){
            try {
                Logger2.debug(TAG," buildAddModelStringData addModelBanKuai  sn: "+addModel.getType());
                json.put(index+"", encodeSn(addModel.getType()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private void reportGroupMismatch(List<StockGroup> originGroups,List<StockGroup> newGroups){
        // Looks for any type that appears in both lists. When one is found and the current user id
        // ends in 4 or 5, an exception is built and its stack trace is written through
        // logException.
        boolean isError = false;
        for(StockGroup g:newGroups){
            if(isError){
                break;
            }
            for(StockGroup o:originGroups){
                if(g.getType() == o.getType()){
                    isError = true;
                    break;
                }
            }
        }
        UserInfo mInfo = MiddlewareProxy.getUserInfo();
        if(null != mInfo && isError){
            String uid = mInfo.getUserId();
            if(!TextUtils.isEmpty(uid) && (uid.endsWith("5")||uid.endsWith("4"))) {
                com.evtanix.exception.Exception ex = new com.evtanix.exception.Exception(TAG);
                logException(ex);
            }
        }
    }


    /**
     * add or replace the group info
     *
     * @param groups
     */
    private void upsertGroups(List<StockGroup> groups) {
        // A null list changes nothing. Otherwise the groups are merged one by one, in list order.
        if (groups == null) {
            return;
        }
        for (StockGroup mode : groups) {
            upsertStockGroup(mode);
        }
    }

    private void upsertStockGroup(StockGroup group) {
        // An existing group of the same type is updated in place, so the same instance stays
        // referenced from sortedGroups and groupCache. Only unknown types are appended.
        boolean isExist = false;
        for (int i = 0; i < stockGroups.size(); i++) {
            StockGroup old = stockGroups.get(i);
            if (old.getType() == group.getType()) {
                old.setType(group.getType());
                old.updateName(group.getName());
                old.setVisible(group.isVisible());
                old.replaceStocks(group.resolveStocks());
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            stockGroups.add(group);
        }
    }

    private JSONArray buildDeleteJson(StockGroup addModel){
        // Lists every hidden group as deleted, except the one being added. A hidden group that is
        // being shown again is therefore sent only in the add payload. A null addModel uses -1,
        // which no group type matches here.
        JSONArray array = new JSONArray();
        int addType = addModel==null?-1:addModel.getType();
        for(StockGroup sGroup : stockGroups){
            if(sGroup!=null&&!sGroup.isVisible() && addType != sGroup.getType()){
                String strName = encodeSn(sGroup.getType());
                Logger2.debug(TAG,"buildDeleteStringData  delete   "+sGroup.getType());
                array.put(strName);
            }
        }
        return  array;
    }

    private HXEntityFileFactory.EntityFile findSortFile(List<HXEntityFileFactory.EntityFile> files){
        // Metadata files found along the way apply their sort to the dynamic groups. The loop
        // returns at the first "StockGroupCommon" file, so files after it are not examined.
        // Returns null when there is none.
        for (int i = 0; i < files.size();i++) {
            HXEntityFileFactory.EntityFile ef = files.get(i);
            if(ef != null){
                if(DynamicGroupManager.getInstance().isMetadataFile(ef.getId())){
                    try {
                        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu yshuju = HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.parseFrom(ef.getValue());
                        String sortstr = yshuju.getSortstr();
                        // A metadata file that fails to parse is logged and skipped, and the loop
                        // goes on to the next file.
                        DynamicGroupManager.getInstance().applySort(DynamicGroupUtils.decodeIds(sortstr));
                    } catch (InvalidProtocolBufferException e) {
                        Logger2.debug(TAG," handleDownloadStruct  exception  e: "+e.getMessage());
                    }
                }else if(isStockGroupCommon(ef.getId())){
                    return ef;
                }
            }
        }
        return null;
    }

    private String encodeSn(int sn) {
        // The sn is cast to char, so only its low 16 bits are kept. The result is the "\b"
        // character followed by the character with that code; for example, 36 gives "\b$".
        char aChar = (char) sn;
        return "\b" + String.valueOf(aChar);
    }

    public void removeCallback(ComponentContainerCallback cb) {
        // Removing a listener that was never added does nothing.
        synchronized (callbacks) {
            if(callbacks.contains(cb)) {
                callbacks.remove(cb);
            }
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 主动下载
     */
    public void requestDownloadFromStart() {
        // Passes 0L where requestDownload passes nothing. loadCacheAsync calls this when the
        // dynamic-group cache fails, and then skips its own requestDownload.
        if (downLoadClient == null) {
            downLoadClient = new StockGroupDownLoadClient();
        }
        downLoadClient.request(0L);
    }

    public String[][] getStockArrays() {
        // For the sn 34 group, the stocks are first reloaded from a snapshot of the middleware
        // self-stock list, so the arrays reflect that list. Returns null when no current group is
        // found.
        StockGroup group = getCurrentGroup();
        String[][] result = null;
        if(group!=null) {
            if (group.isSelfStock()) {
                Vector<StockListItem> cloneInfos = copySelfStockInfos();
                group.loadSelfStocks(cloneInfos);
            }
            result = group.toArrays();
        }
        return result;
    }

    /**
     * 外部加入更新model
     *
     * @param group
     */
    public void addGroup(StockGroup group) {
        // Only groupCache and sortedGroups change. stockGroups does not receive the group, so the
        // next resetModelList or rebuildDisplayGroups drops it unless it is also in sortedGroups.
        if(group == null){
            return;
        }
        groupCache.add(group);
        // sortedGroups is rebuilt from groupCache, so positions match list indexes again after the
        // append.
        rebuildSortedGroups();
    }

    private void logException(com.evtanix.exception.Exception ex){
        // The stack trace is rendered into an in-memory string writer.
        StringWriter mWriter = new StringWriter();
        PrintWriter mPWriter = new PrintWriter(mWriter);
        ex.printStackTrace(mPWriter);
    }

    public void setSlidingMenuIndex(int index) {
        //需要获取当前的用户编号，如果切换用户的话，lastUserId自动更新为新的用户号，若与之前的不一样，
        //默认选中自选股
        String currentUserId = MiddlewareProxy.getUserId();
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The first call after start stores the given index as it is and records the user.
        // Example: user "A" sets 36 and 36 is stored. Once "B" is current, any call stores 34 and
        // lastUserId becomes "B".
        if (TextUtils.isEmpty(lastUserId)) {
            if (dataManager != null) {
                dataManager.setSlidingMenuClickIndex(index);
            }
            lastUserId = MiddlewareProxy.getUserId();
            needUpload = true;
            return;
        }
        if (TextUtils.equals(lastUserId, currentUserId)) {
            if (dataManager != null) {
                dataManager.setSlidingMenuClickIndex(index);
            }

        } else {
            if (dataManager != null) {
                dataManager.setSlidingMenuClickIndex(34);
            }
            needUpload = true;
            lastUserId = MiddlewareProxy.getUserId();
        }
    }

    /**
     * 检查是否有自选股和sn为33的分组,没有的情况下添加,并补足分组数量
     */
    private void checkModelListValid(boolean upload) {
        // Makes sure stockGroups holds the sn 34 group and, when allowed, the sn 33 group. It then
        // pads with hidden groups until there are 9 groups other than sn 33.
        boolean containZiXuan = false;
        boolean xHyConstains = false;
        for (StockGroup mode : stockGroups) {
            if (mode.isSelfStock()) {
                containZiXuan = true;
            } else if (mode.isIndexType()) {
                xHyConstains = true;
            }
        }

        if (!containZiXuan) {
            stockGroups.add(createZixuanGroup());
        }

        // The size is taken after the sn 34 group is added but before the sn 33 group is. The
        // decrement below keeps sn 33 out of the count of 9.
        int originModelSize = stockGroups.size();

        if (!xHyConstains && !MiddlewareProxy.isUserInfoTemp() && isCcgSupported()) {
            stockGroups.add(createCcgGroup());
            xHyConstains = true;
        }

        if(xHyConstains){
            originModelSize--;
        }
        Logger2.debug(TAG, " checkModelListVaild   originmodelsize: " + originModelSize);

        int lackModels = 9;
        // Example: [34, 33, 36] gives 3 - 1 = 2, so 7 groups are added with sns 35, 37, 38, 39,
        // 40, 41, 42. 36 is skipped because findGroupBySn finds it in stockGroups.
        if (originModelSize < lackModels) {
            int addCount = lackModels - originModelSize;
            List<StockGroup> pretendUserModels = new ArrayList<StockGroup>();
            pretendUserModels.addAll(stockGroups);
            int sn = 35;
            //补足的分组设置成不可见
            for (int i = 0; i < addCount; i++) {
                while (findGroupBySn(sn) != null) {
                    sn++;
                }
                StockGroup mode = new StockGroup();
                mode.setVisible(false);
                mode.setType(sn);
                sn++;
                pretendUserModels.add(mode);
                Logger2.debug(TAG, " checkModelListVaild   true  addNewModel   " + mode.getType()+"  "
                        + mode.getName()+"  visible: "+mode.isVisible());
            }

            //上传服务器
            if (needUpload && upload) {
                needUpload = false;
                Logger2.debug(TAG,"StockGroup  adapter  yuanhangPC uploadSomeBanKuai  size: "+pretendUserModels.size());
                StockGroupOperation.getInstance().updateSortAllBanKuaiModels(pretendUserModels,
                        null);
            }
            // clear then addAll keeps the same list object, unlike mergeGroups, so holders of the
            // current stockGroups reference see the padded groups.
            stockGroups.clear();
            reportGroupMismatch(stockGroups,pretendUserModels);
            stockGroups.addAll(pretendUserModels);
        }
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }

    /**
     * 增加界面显示回调
     */
    public void addCallback(ComponentContainerCallback cb) {
        synchronized (callbacks) {
            // Duplicates are ignored, so registering the same listener twice still gives only one
            // call per notify.
            if(!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
        }
    }

    private StockGroup createCcgGroup(){
        // Each call builds a new instance with type 33 and a name from resources. Nothing is
        // shared between callers.
        StockGroup tempGroup = new StockGroup();
        tempGroup.updateName(HexinApplication.getHxApplication().
                getResources().getString(R.string.stock_group_ccg));
        tempGroup.setType(33);
        return tempGroup;
    }

    private StockGroup createZixuanGroup(){
        StockGroup group = new StockGroup();
        group.updateName(HexinApplication.getHxApplication().
                getResources().getString(R.string.zixuangu_car));
        group.setType(34);
        return  group;
    }

    /**
     * 当前版本号小于传入的版本号时返回true, 当前版本号为0时返回false
     *
     * @param inVersion
     * @return
     */
    public boolean isNewerThanVersion(int inVersion) {
        // Example: version 5 and inVersion 7 give true. With version 0, as right after initGroups,
        // the answer is false whatever is passed in.
        if (getVersion() == 0) {
            return false;
        }
        return inVersion > getVersion();
    }

    /**
     * 发起下载请求
     */
    public void requestDownload() {
        // Recreates the client when it is null and then calls request() without a start value,
        // unlike requestDownloadFromStart.
        if (downLoadClient == null) {
            downLoadClient = new StockGroupDownLoadClient();
        }
        downLoadClient.request();
    }

    /**
     * 调用回调函数进行界面的显示
     */
    public void notifyCallbacks() {
        // The cache string is built on the calling thread before any callback runs. The file
        // written later on the pool thread therefore matches the state at the moment of notifying.
        String cacheStr = buildCacheString();
        Logger2.debug(TAG," callback cacheStr   "+cacheStr);
        Logger2.debug(TAG," callback size  "+callbacks.size());
        synchronized (callbacks) {
            for (ComponentContainerCallback back : callbacks) {
                back.callBack();
            }
        }
        // Dynamic-group listeners are told after the component callbacks and before the write is
        // queued.
        DynamicGroupManager.getInstance().notifyGroupsChanged();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(getCacheFileName(), cacheStr);
            }
        });
    }

    public boolean containsInSorted(StockGroup group) {
        // Matches by type, not by instance, and looks only at keys 0..size-1.
        int len = sortedGroups.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                StockGroup mode = sortedGroups.get(i);
                if (mode != null && mode.getType() == group.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addToGroupCache(StockGroup group) {
        if(group == null) {
            return;
        }
        boolean isContains = false;
        // Matching by type means the first group added for a type stays and later ones are
        // dropped.
        for(StockGroup mode : groupCache) {
            if(mode!=null && mode.getType() == group.getType()) {
                isContains = true;
            }
        }
        if(!isContains) {
            groupCache.add(group);
        }
    }

    /**
     * 处理服务器更新数据过来的内容
     *
     * @param data
     */
    public void handleDownloadResponse(byte[] data) {
        // Parsing runs on the calling thread under the lock. The list changes are posted through
        // UiThreadHelper, so they may run after the lock is released.
        lock.lock();
        try {
            final List<StockGroup> fileGroups;
            final HXEntityFileFactory.EntityFile sortFile;
            HXEntityFileFactory.DownloadResponse mResponse = HXEntityFileFactory.DownloadResponse.parseFrom(data);
            if (mResponse != null) {
                Logger2.debug(TAG, " StockGroupManager   code  " + mResponse.getCode() + "  version: " + mResponse.getVersion()+"  time: "+System.currentTimeMillis());
                // Only code 200 with a file list yields groups. Any other code, such as 304, or a
                // null response leaves fileGroups null, yet the posted step below still pads,
                // rebuilds and notifies.
                if (mResponse.getCode() == 200) {
                    List<HXEntityFileFactory.EntityFile> mFiles = mResponse.getFileList();
                    if (mFiles != null) {
                        // The long version is cast to int and stored before the groups are
                        // applied, so a cache written by notifyCallbacks carries this version.
                        setVersion((int) mResponse.getVersion());
                        // The sort file must be found first: buildGroupsFromFiles skips it by
                        // identity, and findSortFile also applies the dynamic-group sort while it
                        // searches.
                        sortFile = findSortFile(mFiles);
                        fileGroups = buildGroupsFromFiles(mFiles,sortFile);
                    }else{
                        fileGroups = null;
                        sortFile = null;
                    }
                } else {
                    if (mResponse.getCode() == 304) {
                        Logger2.debug(TAG, " StockGroupManager code  " + mResponse.getCode());
                    }
                    fileGroups = null;
                    sortFile = null;
                }
            }else{
                fileGroups = null;
                sortFile = null;
            }
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters: groups are merged in before padding, the sort and delete file
                    // is applied only when groups arrived, and leftover groups are appended before
                    // groupCache is rebuilt and saved.
                    if (null != fileGroups) {
                        upsertGroups(fileGroups);
                    }
                    checkModelListValid(false);
                    if (null != fileGroups) {//有则更新本地
                        applySortAndRemoveFile(sortFile);
                    }
                    handleAdapterGroups();
                    resetModelList();
                    notifyCallbacks();
                }
            });
        } catch (InvalidProtocolBufferException e) {
            Logger2.debug(TAG," handleDownloadStruct  exception  e: "+e.getMessage());
        }finally {
            lock.unlock();
        }
    }

    /**
     * 按传入分组的顺序重建sortedGroups
     *
     * @param groups
     */
    public void updateSortedGroups(List<StockGroup> groups) {
        // If the new order lacks the sn 33 group, it is re-inserted at its old index. When that
        // index is past the end of the list it is dropped. This mutates the caller's list.
        if (groups == null||groups.size() == 0) {
            return;
        }

        //1,先处理sn为33的分组，传入的列表中没有时按原来的位置插入
        boolean containBank = false;
        for (int i = 0; i < groups.size(); i++) {
            StockGroup mode = groups.get(i);
            if (mode != null && mode.isIndexType()) {
                containBank = true;
                break;
            }
        }

        if (!containBank) {
            for (int i = 0; i < sortedGroups.size(); i++) {
                StockGroup mode = sortedGroups.get(i);
                if (mode != null && mode.isIndexType()) {
                    // The test also accepts i equal to the size, which appends the group at the
                    // end.
                    if (groups.size() >= i) {
                        groups.add(i, mode);
                    }
                    break;
                }
            }
        }
        sortedGroups.clear();
        int index = 0;
        // Only visible groups get keys, and the keys are compact, so hidden groups in the passed
        // list fall out of the display order.
        for (StockGroup mode : groups) {
            //只放入可见的分组
            if (mode.isVisible()) {
                sortedGroups.put(index, mode);
                index++;
            }
        }
        //需要重新构建
        resetModelList();
        // mergeGroups must come after resetModelList, because it rebuilds stockGroups by matching
        // against the groupCache that was just rebuilt.
        mergeGroups();
    }


    /**
     * 把下载的文件解析成分组, 排序文件除外
     *
     * @param files
     */
    private List<StockGroup> buildGroupsFromFiles(List<HXEntityFileFactory.EntityFile> files,HXEntityFileFactory.EntityFile sortFeil) {
        // Sorts each file by its sn. Custom sns 35–42 become groups in the returned list. Dynamic
        // groups only have their sn registered. Other parseable values become groups in
        // DynamicGroupManager. Everything else is logged.
        if(files == null){
            return null;
        }
        List<StockGroup> temp = new CopyOnWriteArrayList<StockGroup>();
        Logger2.debug(TAG," StockGroupManager  handleDownloadFile size: "+files.size());
        for (int j = 0; j < files.size(); j++) {
            HXEntityFileFactory.EntityFile fileItem = files.get(j);
            // The sort file is skipped by reference, so a different file with the same content
            // would still be parsed here.
            if (null != fileItem&&fileItem!=sortFeil) {
                //拿到EntityFile的内容，判断sn，然后创建model
                try {
                    HXEntityFileId.EntityFileId mId = HXEntityFileId.EntityFileId.parseFrom(fileItem.getId());
                    if (mId != null) {
                        int inSn = mId.getSn();
                        HXEntityFileValue.EntityFileValue mValue = HXEntityFileValue.EntityFileValue.parseFrom(fileItem.getValue());
                        if(isCustomSn(inSn)){
                            Logger2.debug(TAG, " StockGroupManager  handleDownloadFile bankuaiSn  inSn "
                                    + inSn);

                            final StockGroup amodel = parseGroupValue(mValue,inSn);
                            // The type is set after parseGroupValue even though it was passed in,
                            // so the returned group always carries the file's sn.
                            amodel.setType(inSn);
                            temp.add(amodel);
                            Logger2.debug(TAG," handleDownload   sn:  "+amodel.getType()+"  bkName: "+amodel.getName()+"  size: "+amodel.resolveStocks().size()+"  visible: "+amodel.isVisible());

                        }else if(DynamicGroupManager.getInstance().isDynamicGroup(mValue,inSn)){//动态分组
                            DynamicGroupManager.getInstance().addDynamicSn(inSn);
                        }else if(DynamicGroupManager.getInstance().canParseAsGroup(mValue)) {
                            StockGroup model = parseGroupValue(mValue, inSn);
                            model.setType(inSn);
                            DynamicGroupManager.getInstance().addGroup(model);
                        }else{
                            Logger2.debug(TAG, " StockGroupManager  handleDownloadFile bankuaiSn  notinSn "+inSn);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    Logger2.printException(e);
                } catch (UnsupportedEncodingException e) {
                    Logger2.printException(e);
                }
            }
        }
        return temp;
    }



    /**
     * 进行sort进行排序
     *
     * @param json
     */
    private void applySortKeys(JSONObject json) {
        // Keys are display positions, and each value's string bytes are parsed as an EntityFileId
        // to get the sn. A failed parse or an sn of 0 is skipped.
        if (json == null) {
            return;
        }
        Iterator<String> it = json.keys();
        List<Integer> allsns = new ArrayList<Integer>();
        while (it.hasNext()) {
            String key = it.next();
            int sn = 0;
            try {
                sn = HXEntityFileId.EntityFileId.parseFrom(json.optString(key + "").getBytes()).getSn();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            if (sn == 0) {
                continue;
            }
            Logger2.debug(TAG," receive handleSort sort  "+sn+"  key: "+key);
            allsns.add(Integer.valueOf(sn));
            StockGroup group = findGroupBySn(sn);
            // Groups named here are made visible even if they were hidden before. A group under a
            // non-numeric key is made visible but not placed.
            if (group != null) {
                group.setVisible(true);
                if (StringUtils4.isNumber(key)) {
                    int sort = Integer.valueOf(key);
                    // put overwrites whatever was at that position, so two values for one key
                    // leave the last one processed.
                    sortedGroups.put(sort, group);
                }
            }
        }
    }

    public String buildCacheString(){
        String userId = MiddlewareProxy.getUserId();
        // Without a user id the cache string is empty, and notifyCallbacks writes that empty
        // string to the file named by getCacheFileName.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        int tempVersion = this.version;
        JSONObject json = new JSONObject();
        try {
            json.put("version_key", tempVersion);
            JSONArray array = new JSONArray();
            // model_key stores every group, hidden ones included, with their stocks. sort_key
            // stores only the groupCache order. These are the keys loadCacheAsync reads back.
            for (StockGroup group : stockGroups) {
                array.put(group.toJsonWithStocks());
            }
            json.put("model_key", array);
            JSONObject sortKey = buildSortKeyJson();
            json.put("sort_key", sortKey);
            DynamicGroupManager.getInstance().writeToCache(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void applySortAndRemoveFile(HXEntityFileFactory.EntityFile file) {
        if (null == file) {
            return;
        }

        //1,解析开始

        HXStockGroupCommon.StockGroupFile mGroupFile = null;
        try {
            mGroupFile = HXStockGroupCommon.StockGroupFile.parseFrom(file.getValue());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // When the file value fails to parse, nothing is deleted, sorted or moved.
        if (null == mGroupFile) return;

        String delete = mGroupFile.getDeleteGroupIDList();
        String sort = mGroupFile.getSortGroupIDList();
        String banKuaiLoc = mGroupFile.getCcgGroupLocation();

        JSONObject sortJson = null;
        JSONObject ccgLocJson = null;
        JSONArray delArray = null;
        // Each of the three JSON strings is parsed on its own. A bad one leaves only its own part
        // null, and the matching handler returns early.
        try {
            sortJson = new JSONObject(sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            delArray = new JSONArray(delete);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ccgLocJson = new JSONObject(banKuaiLoc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger2.debug(TAG,"handleSortAndRemoveFile del : "+delete);
        Logger2.debug(TAG,"handleSortAndRemoveFile sort : "+sort);

        // Deletes are applied before the sort, so a group listed in both ends up visible. The sn
        // 33 position is applied last, pushing later entries down by one.
        removeDeletedGroups(delArray);
        applySortKeys(sortJson);
        applyCcgPosition(ccgLocJson);
    }

    /**
     * 上传并排序
     * uploadBanKuaiAndSort
     */
    public void uploadGroupAndSort(final StockGroup group, StockGroupUploadClient.UploadCallback callback) {
        if (uploadClient == null) {
            uploadClient = new StockGroupUploadClient();
        }
        // All three payloads are built from the current views. The manager's own lists are not
        // changed by this method.
        JSONObject addred = buildAddGroupJson(group);
        JSONArray del = buildDeleteJson(group);
        JSONObject addCcgLoc = buildCcgLocationJson();
        StockGroup.encodeStockCodes(group);
        uploadClient.uploadBanKuaiAndSort(group,callback, addred, del, addCcgLoc);
    }

    private void applyCcgPosition(JSONObject ccgLocJson) {
        // Only the first key whose value is "33" is used. Example: {"2":"33"} makes the sn 33
        // group visible and places it at position 2 with placeGroupAt.
        if (ccgLocJson == null) {
            return;
        }
        Iterator<String> it = ccgLocJson.keys();
        int sn = 0;
        while (it.hasNext()) {
            String key = it.next();
            String valuestr = ccgLocJson.optString(key+"");
            if(StringUtils4.isNumber(valuestr)){
                // A non-numeric value leaves sn as it was from the previous key, which is 0 for
                // the first key.
                sn=Integer.valueOf(valuestr);
            }
            if(sn != 33){
                continue;
            }
            StockGroup group = findGroupBySn(sn);
            if(group != null){
                group.setVisible(true);
                if (StringUtils4.isNumber(key)) {
                    int position = Integer.valueOf(key);
                    placeGroupAt(position, group);
                }
            }
            break;
        }
    }

    public void uploadGroups(List<StockGroup> groups,StockGroupUploadClient.UploadCallback callback){
        if (uploadClient == null) {
            uploadClient = new StockGroupUploadClient();
        }
        // Returns without any upload, and without calling the callback, when the groups match
        // groupCache position by position.
        if(isSameAsCache(groups)) {
            return ;//与之前的值一样,无需上传
        }
        for(StockGroup group:groups){
            StockGroup.encodeStockCodes(group);
        }
        uploadClient.update(groups,callback);
    }

    private void placeGroupAt(int position, StockGroup group) {
        // Example: keys 0:A 1:B 2:C and X placed at 1. X goes to 1, the loop moves C to 3, then B
        // goes to 2, giving A X B C. This relies on compact keys 0..size-1.
        StockGroup old = sortedGroups.get(position);
        if (old != null) {
            //原位置的移后一位
            sortedGroups.put(position, group);
            int size = sortedGroups.size();
            for (int i = size; i > position + 1; i--) {
                StockGroup temp = sortedGroups.get(i - 1);
                sortedGroups.put(i, temp);
            }
            sortedGroups.put(position + 1, old);
        } else {
            sortedGroups.put(position, group);
        }
    }

    private void removeDeletedGroups(JSONArray del) {
        // Deleted groups are only hidden, not removed from stockGroups, so they remain findable by
        // sn and can be shown again.
        if (del == null) {
            return;
        }
        for (int i = 0; i < del.length(); i++) {
            String temp = del.optString(i);
            int sn = 0;
            // Empty entries are skipped. Each other entry's bytes are parsed as an EntityFileId,
            // and a failed parse leaves sn at 0, so nothing is hidden.
            if (!TextUtils.isEmpty(temp)) {
                try {
                    sn = HXEntityFileId.EntityFileId.parseFrom(temp.getBytes()).getSn();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else {
                continue;
            }
            if (sn != 0) {
                StockGroup group = findGroupBySn(sn);
                if (group != null) {
                    Logger2.debug(TAG," receive handleDelete sort  "+sn+"  name: "+group.getName()+"  size: "+group.resolveStocks().size());
                    group.setVisible(false);
                }
            }
        }
    }

    public StockGroup findGroupBySn(int sn) {
        // Looks only in stockGroups and returns the first match, so groups that exist only in
        // groupCache or in the dynamic manager are not found.
        for (StockGroup mode : stockGroups) {
            if (mode != null && mode.getType() == sn) {
                return mode;
            }
        }
        return null;
    }
    /**
     * 判断文件id是否为"StockGroupCommon"
     */
    private boolean isStockGroupCommon(ByteString orignSn) {
        byte[] snByte = null;
        if (orignSn != null) {
            snByte = orignSn.toByteArray();
            if (snByte != null) {
                // The id bytes are decoded with the platform default charset and must equal the
                // text exactly, with no trimming and no case folding.
                String str = new String(snByte);
                return TextUtils.equals(str, "StockGroupCommon") ? true : false;
            }
        }
        return false;
    }


    private StockGroup parseGroupValue(HXEntityFileValue.EntityFileValue value, int sn) throws UnsupportedEncodingException {
        // The decoded Ln value becomes the group name and the decoded Xn value becomes its query.
        // If decoding Ln throws IllegalArgumentException, Xn is not decoded and both stay empty.
        String descBase64 = "";
        String nameBase64 = "";
        try{
            String desc = value.getLn();
            if(!TextUtils.isEmpty(desc)){
                descBase64 = DynamicGroupManager.getInstance().decode(desc);
            }

            String name= value.getXn();
            if(!TextUtils.isEmpty(name)){
                nameBase64 = DynamicGroupManager.getInstance().decode(name);
            }

        }catch (IllegalArgumentException e){

        }

        StockGroup model = new StockGroup();
        model.setName(descBase64);
        model.setQuery(nameBase64);
        model.parseStockString(value.getContext(), sn);
        // A group without a name starts hidden. A hidden group with no stocks is later hidden
        // again by handleAdapterGroups.
        if (TextUtils.isEmpty(model.getName())) {
            model.setVisible(false);
        }

        return model;
    }

    public void setSlidingMenuShow(boolean show) {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setSlidingMenuShow(show);
        }
    }

    public void uploadModel(final StockGroup group, StockGroupUploadClient.UploadCallback callback){
        // Sends one group without changing local state. updateStockList and updateName apply their
        // change only in the upload callback.
        if(uploadClient == null){
            uploadClient = new StockGroupUploadClient();
        }
        StockGroup.encodeStockCodes(group);
        uploadClient.uploadModel(group,callback);
    }

    public boolean isSameAsCache(List<StockGroup> groups){
        // Compares by position. A null list gives false, so the upload goes ahead. A null entry in
        // groupCache is treated as equal to anything in the same slot.
        if(groups == null){
            return false;
        }
        int size = groupCache.size();
        if(size != groups.size()){
            return false;
        }
        for(int i=0;i<size;i++){
            StockGroup obj1 = groupCache.get(i);
            StockGroup obj2 = groups.get(i);
            if(obj1 != null && !obj1.isSameContent(obj2)){
                return false;
            }
        }
        return true;
    }

    public void uploadAllGroups(List<StockGroup> sortedModels,StockGroupUploadClient.UploadCallback callBack){
        if(uploadClient == null){
            uploadClient = new StockGroupUploadClient();
        }
        // Like uploadGroups, an unchanged order returns early without calling the callback.
        if(isSameAsCache(sortedModels)) {
            return ;//与之前的值一样,无需上传
        }
        JSONObject addred = new JSONObject();
        JSONArray del = new JSONArray();
        JSONObject addCcgLoc = new JSONObject();
        buildUploadJson(sortedModels,addred,del,addCcgLoc);
        for(StockGroup group:sortedModels){
            StockGroup.encodeStockCodes(group);
        }
        uploadClient.uploadAllBanKuaiAndSort(sortedModels,addred, del, addCcgLoc,callBack);
    }

    public void updateStockList(final int sn, final List<EQBasicStockInfo> allList, final ImportCallback callBack){
        // The edit is made on a clone and uploaded. The live group gets the new stocks only when
        // the upload succeeds. The sn 34 group, or an unknown sn, reports false at once.
        final StockGroup g = StockGroupManager.getInstance().findGroupBySn(sn);
        if(g!=null && !g.isSelfStock()){
            final StockGroup clone = g.clone();
            clone.replaceStocks(allList);
            StockGroupUploadClient.UploadCallback back = new StockGroupUploadClient.UploadCallback() {
                @Override
                public void callBack(boolean uploadResult) {
                    if(g != null && uploadResult){
                        g.replaceStocks(allList);
                    }
                    if(null != callBack)
                        callBack.callBack(uploadResult);
                }
            };
            StockGroupManager.getInstance().uploadModel(clone,back);
        }else{
            if(null != callBack)
             callBack.callBack(false);
        }
    }

    public void updateName(final int sn, final String bkName,final ImportCallback callBack){
        // Same pattern as updateStockList. On success the display lists are rebuilt from
        // stockGroups, so the new name shows up in groupCache.
        final StockGroup g = StockGroupManager.getInstance().findGroupBySn(sn);
        if(g!=null && !g.isSelfStock()){
            final StockGroup clone = g.clone();
            clone.updateName(bkName);
            StockGroupUploadClient.UploadCallback back = new StockGroupUploadClient.UploadCallback() {
                @Override
                public void callBack(boolean uploadResult) {
                    if(uploadResult && g!=null) {
                        g.updateName(bkName);
                        StockGroupManager.getInstance().rebuildDisplayGroups();
                    }else{
                        Logger2.debug(TAG," updateName  isFail   ");
                    }
                    if(null != callBack)
                    callBack.callBack(uploadResult);
                }
            };
            StockGroupManager.getInstance().uploadModel(clone,back);
        }else{
            if(null != callBack)
                callBack.callBack(false);
        }
    }

    private void buildUploadJson(List<StockGroup>sortedModels,JSONObject addred,JSONArray del,JSONObject addCcgLoc){
        // The delete list starts as sns 34–42, or 34–43 when sn 33 is supported (9 or 10 entries).
        // Each visible group other than sn 33 is moved into the order and out of the delete list,
        // and whatever is left is sent as deleted.
        List<String> delList = new ArrayList<String>();
        int delCount = StockGroupManager.getInstance().isCcgSupported() ? 10 : 9;
        for(int i = 0; i< delCount; i++ ){
           String snStr = encodeSn(34+i);
            delList.add(snStr);
        }
        int ccg_location = 0;
        int index = 0;
        for(StockGroup model:sortedModels){
            if(model.isVisible()) {
                String str = encodeSn(model.getType());
                try{
                    // The sn 33 position is the number of visible non-33 groups before it.
                    // Example: visible [34, 33, 36, 35] give order {0:34, 1:36, 2:35} and
                    // {"1":"33"}. A hidden sn 33 group gives position 0.
                    if (model.getType() == 33) {
                        ccg_location = index;
                    }else {
                        addred.put(index + "", str);
                        index++;
                        delList.remove(str);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        if(delList.size()>0){
            for(String str:delList){
                del.put(str);
            }
        }
        try {
            addCcgLoc.put(ccg_location+"", "33");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean containsStock(EQBasicStockInfo eqBasicStockInfo, StockGroup mode) {
        // A null group gives false. The stocks are copied to a new list before the loop.
        if(mode != null){
            // Codes that isCrossMarketCode accepts match on the code alone. All other codes must
            // match on both code and market.
            boolean useCodeOnly = StockCodeUtil.isCrossMarketCode(eqBasicStockInfo.mStockCode);
            List<EQBasicStockInfo> importList = new ArrayList<EQBasicStockInfo>();
            importList.addAll(mode.resolveStocks());
            for(EQBasicStockInfo temp:importList){
                if(temp!=null){
                    if (useCodeOnly) {
                        if(TextUtils.equals(temp.mStockCode,eqBasicStockInfo.mStockCode)){
                            return true;
                        }
                    }else{
                        if(TextUtils.equals(temp.mStockCode,eqBasicStockInfo.mStockCode)&&TextUtils.equals(temp.mMarket,eqBasicStockInfo.mMarket)){
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    public boolean isCustomSn(int sn){
        // Covers the 8 sns 35 through 42, inclusive. These are the values checkModelListValid
        // gives its padding groups in the worked example.
        return sn >= 35 && sn <= 42;
    }
}
