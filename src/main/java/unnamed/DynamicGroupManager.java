/*
 * Holds process-wide state for stock groups downloaded from the cloud: plain groups, dynamic
 * groups defined by a screening query, and the cloud sort order as a list of sn values. During a
 * download, isMetadataFile picks out the sort file. isDynamicGroup decodes a file's Base64 query
 * and name into a pending map, and addDynamicSn must then be called with the same sn to move that
 * group into dynamicGroups and re-sort. applySort rewrites sortIds and reorders dynamicGroups
 * after saves, downloads and cache reads. readFromCache and writeToCache convert this state to and
 * from the group cache JSON.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.evtanix.android.component.stockgroup.HXEntityFileId;
import com.evtanix.android.component.stockgroup.HXEntityFileValue;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupUploadClient;
import com.evtanix.android.component.stockgroup.dynamicgroup.throwable.NoDynamicGroupCacheThrowable;
import com.google.protobuf.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 动态分组(带选股条件 query 的分组)及云端下载的其它分组。
 * 下载时 sn 为 0 的文件是元数据(排序串)，其余文件按是否带 query 分到动态分组或普通分组；
 * 两者都写入 StockGroupManager 的缓存 JSON。
 */
public class DynamicGroupManager {

    public static final String TAG = "DynamicGroupManager";

    /** 缓存 JSON 中动态分组的键 */
    public static final String DYNAMIC_GROUPS_KEY = "dynamic_groups_key";
    /** 缓存 JSON 中排序串的键 */
    public static final String DYNAMIC_SORT_KEY = "dynamic_sort_key";

    private static DynamicGroupManager sInstance;

    /** 下载文件中解析出的、非自定义 sn 的分组 */
    public final List<StockGroup> groups = new CopyOnWriteArrayList<StockGroup>();
    /** 动态分组，按排序串的顺序 */
    public final List<StockGroup> dynamicGroups = new CopyOnWriteArrayList<StockGroup>();
    /** 最近一次 isDynamicGroup 判定为动态分组的内容，按 sn，由 addDynamicSn 取用 */
    private final Map<Integer, StockGroup> parsedDynamicGroups = new ConcurrentHashMap<Integer, StockGroup>();
    /** 云端排序串中的分组 sn，按顺序 */
    public final List<Integer> sortIds = new CopyOnWriteArrayList<Integer>();
    /**
     * Copy-on-write, so a callback can remove itself during notifyGroupsChanged without breaking
     * the iteration.
     */
    public final List<DownloadSyncCallback> downloadSyncCallbacks = new CopyOnWriteArrayList<DownloadSyncCallback>();
    /** 最近一次动态分组上传应答中的 data：各选股条件在云端的分组 id；上传前由调用方置空 */
    public List<JfQueryRequest> queryResults;

    public static synchronized DynamicGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicGroupManager();
        }
        return sInstance;
    }

    /**
     * 丢弃当前实例(含回调)，下次 getInstance 时重建
     */
    public static synchronized void resetInstance() {
        sInstance = null;
    }

    /**
     * 临时用户的默认动态分组：由 DynamicGroupData 中的选股条件生成，填入 DynamicGroupData.defaultGroups
     */
    public static Boolean parseDefaultGroups() {
        // Returns true only when at least one group was built. The shared list is cleared first,
        // so an empty build leaves it empty.
        List<StockGroup> parsed = DynamicGroupUtils.buildModelList();
        DynamicGroupData.defaultGroups.clear();
        DynamicGroupData.defaultGroups.addAll(parsed);
        return !parsed.isEmpty();
    }

    public void clear() {
        groups.clear();
        dynamicGroups.clear();
        parsedDynamicGroups.clear();
        sortIds.clear();
    }

    public List<StockGroup> getGroups() {
        return groups;
    }

    public List<StockGroup> getDynamicGroups() {
        return dynamicGroups;
    }

    /**
     * 上传成功后保存动态分组：按给出的顺序替换本地动态分组，排序中其余的 sn 保持在其后
     */
    public void saveDynamicGroups(List<StockGroup> saved) {
        if (saved == null) {
            return;
        }
        // The new order is the sns of the saved groups, in the given order and without duplicates,
        // followed by the sortIds entries that match no current dynamic group. The check runs
        // before dynamicGroups is replaced, so old dynamic sns missing from saved drop out of the
        // sort. Example: sortIds [5,7,9] with 7 and 9 dynamic, saved sn 9 and 12, gives [9,12,5].
        List<Integer> ids = new ArrayList<Integer>();
        for (StockGroup group : saved) {
            if (group != null && !ids.contains(group.getType())) {
                ids.add(group.getType());
            }
        }
        for (Integer id : sortIds) {
            if (findDynamicGroup(id) == null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        dynamicGroups.clear();
        for (StockGroup group : saved) {
            if (group != null) {
                dynamicGroups.add(group);
            }
        }
        applySort(ids);
    }

    /**
     * 上传成功后加入一个动态分组(同 sn 的替换)，新分组排在已有动态分组之后
     */
    public void addDynamicGroup(StockGroup group) {
        if (group == null) {
            return;
        }
        // Works on a copy and passes it to saveDynamicGroups, so a replaced group keeps its slot
        // and a new one goes last. indexOf finds old in the copy because the copy holds the same
        // references.
        List<StockGroup> saved = new ArrayList<StockGroup>(dynamicGroups);
        StockGroup old = findDynamicGroup(group.getType());
        if (old != null) {
            saved.set(saved.indexOf(old), group);
        } else {
            saved.add(group);
        }
        saveDynamicGroups(saved);
    }

    /**
     * 新建动态分组时取一个未占用的 sn：同 StockGroupManager.getNextGroup 找第一个空档，
     * 从临时 sn 333 往下(同 DynamicGroupUtils.buildModelList)；已达 MAX_CATEGORY_COUNT 个动态分组时返回 null。
     * 上传成功后 sn 换成云端返回的分组 id，失败时由 StockGroupManager.initGroups 按缓存恢复。
     */
    @Nullable
    public StockGroup obtainNewDynamicGroup() {
        // Candidates are 333, 332 and so on for MAX_CATEGORY_COUNT steps, and the first one not
        // used by a dynamic group is returned: with 333 and 331 taken, the result is 332. Only the
        // sn is set; the caller fills in the name and query.
        if (dynamicGroups.size() >= DynamicGroupData.MAX_CATEGORY_COUNT) {
            return null;
        }
        for (int i = 0; i < DynamicGroupData.MAX_CATEGORY_COUNT; i++) {
            int sn = 333 - i;
            if (findDynamicGroup(sn) == null) {
                StockGroup group = new StockGroup();
                group.setType(sn);
                return group;
            }
        }
        return null;
    }

    private static StockGroupUploadClient getUploadClient() {
        // The upload client is created lazily on StockGroupManager and reused, so all three upload
        // methods share one client.
        StockGroupManager manager = StockGroupManager.getInstance();
        if (manager.uploadClient == null) {
            manager.uploadClient = new StockGroupUploadClient();
        }
        return manager.uploadClient;
    }

    /** 上传一个动态分组的选股条件和名称，应答写入 queryResults */
    public void uploadDynamicGroup(StockGroup group, StockGroupUploadClient.UploadCallback callback) {
        getUploadClient().uploadQSDynamicGroup(group, callback);
    }

    /** 上传多个动态分组的选股条件和名称，应答写入 queryResults */
    public void uploadDynamicGroups(List<StockGroup> uploaded, StockGroupUploadClient.UploadCallback callback) {
        getUploadClient().uploadDynamicGroups(uploaded, callback);
    }

    /** 上传保留分组的新顺序，并删除 deleted 中的分组 */
    public void uploadSortedDynamicGroups(List<StockGroup> remained, List<StockGroup> deleted,
                                          StockGroupUploadClient.UploadCallback callback) {
        getUploadClient().uploadAllQSDynamicGroupsAndSort(remained, deleted, callback);
    }

    public void addGroup(StockGroup group) {
        if (group == null) {
            return;
        }
        // A plain group with the same sn is replaced in place and keeps its position; otherwise
        // the group is appended.
        StockGroup old = findGroup(group.getType());
        if (old != null) {
            groups.set(groups.indexOf(old), group);
        } else {
            groups.add(group);
        }
    }

    /**
     * id 能解析为 sn 为 0 的 EntityFileId 时是元数据(排序)文件
     */
    public boolean isMetadataFile(ByteString id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        // id is a serialized EntityFileId. Any parse failure, or an id without an sn, counts as
        // not metadata instead of being thrown.
        try {
            HXEntityFileId.EntityFileId fileId = HXEntityFileId.EntityFileId.parseFrom(id);
            return fileId.hasSn() && fileId.getSn() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 带非空选股条件(xn)的文件是动态分组；判定时解出的分组留给 addDynamicSn
     */
    public boolean isDynamicGroup(HXEntityFileValue.EntityFileValue value, int sn) {
        // Only the xn and ln fields are read. If either fails Base64 decoding, or the decoded
        // query is empty, the file is rejected; a missing ln gives an empty name. The result is
        // parked under sn, replacing any earlier one, and dynamicGroups is untouched until
        // addDynamicSn.
        if (value == null || TextUtils.isEmpty(value.getXn())) {
            return false;
        }
        String query;
        String name = "";
        try {
            query = decode(value.getXn());
            if (!TextUtils.isEmpty(value.getLn())) {
                name = decode(value.getLn());
            }
        } catch (IllegalArgumentException e) {
            Logger2.debug(TAG, "isDynamicGroup decode failed sn: " + sn);
            return false;
        }
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        StockGroup group = new StockGroup();
        group.setType(sn);
        group.setName(name);
        group.setQuery(query);
        parsedDynamicGroups.put(sn, group);
        return true;
    }

    /**
     * 把 isDynamicGroup 解出的该 sn 的分组加入(或替换)动态分组，并按排序串排好
     */
    public void addDynamicSn(int sn) {
        // remove consumes the pending entry, so a repeat call with the same sn does nothing.
        StockGroup group = parsedDynamicGroups.remove(sn);
        if (group == null) {
            return;
        }
        StockGroup old = findDynamicGroup(sn);
        if (old != null) {
            dynamicGroups.set(dynamicGroups.indexOf(old), group);
        } else {
            dynamicGroups.add(group);
        }
        // A copy is passed because applySort clears sortIds before it reads ids; passing sortIds
        // itself would empty the order first.
        applySort(new ArrayList<Integer>(sortIds));
    }

    /**
     * 有名称(ln)的文件可解析为普通分组
     */
    public boolean canParseAsGroup(HXEntityFileValue.EntityFileValue value) {
        return value != null && !TextUtils.isEmpty(value.getLn());
    }

    /**
     * 记下排序并按它重排动态分组；不在排序中的分组保持原有先后，排在最后
     */
    public void applySort(List<Integer> ids) {
        // A null list leaves everything unchanged, and an empty list clears sortIds while keeping
        // the current group order. Example: dynamic groups A(3), B(5), C(8) with ids [8,4,3] give
        // the order C, A, B; 4 matches no dynamic group and stays only in sortIds.
        if (ids == null) {
            return;
        }
        sortIds.clear();
        sortIds.addAll(ids);
        List<StockGroup> sorted = new ArrayList<StockGroup>();
        for (Integer id : ids) {
            StockGroup group = findDynamicGroup(id);
            if (group != null && !sorted.contains(group)) {
                sorted.add(group);
            }
        }
        for (StockGroup group : dynamicGroups) {
            if (!sorted.contains(group)) {
                sorted.add(group);
            }
        }
        dynamicGroups.clear();
        dynamicGroups.addAll(sorted);
    }

    /**
     * 动态分组当前顺序的排序串，如 "A,FF,"
     */
    public String getSortStr() {
        return DynamicGroupUtils.encodeIds(dynamicGroups);
    }

    /**
     * 排序串中不属于动态分组的其余 sn，如 "B,C,"
     */
    public String getSortIds() {
        // Returns the sortIds entries that match no dynamic group, in sort order; getSortStr
        // covers the dynamic ones.
        List<Integer> others = new ArrayList<Integer>();
        for (Integer id : sortIds) {
            if (findDynamicGroup(id) == null) {
                others.add(id);
            }
        }
        return DynamicGroupUtils.encodeIntIds(others);
    }

    public String decode(String base64) {
        // Decodes with Base64.DEFAULT and reads the bytes as UTF-8. Malformed input throws
        // IllegalArgumentException, which isDynamicGroup catches.
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    @Nullable
    public StockGroup findGroup(int type) {
        return findByType(groups, type);
    }

    @Nullable
    public StockGroup findDynamicGroup(int type) {
        return findByType(dynamicGroups, type);
    }

    @Nullable
    public StockGroup findTempGroup(int type) {
        return findByType(DynamicGroupData.defaultGroups, type);
    }

    @Nullable
    public StockGroup findGroupByQuery(String query) {
        return findByQuery(dynamicGroups, query);
    }

    @Nullable
    public StockGroup findTempGroupByQuery(String query) {
        return findByQuery(DynamicGroupData.defaultGroups, query);
    }

    public boolean containsQuery(String query) {
        return findByQuery(dynamicGroups, query) != null;
    }

    /**
     * Returns the first match, so with duplicate sns the earlier entry wins; null entries are
     * skipped.
     */
    private static StockGroup findByType(List<StockGroup> list, int type) {
        for (StockGroup group : list) {
            if (group != null && group.getType() == type) {
                return group;
            }
        }
        return null;
    }

    private static StockGroup findByQuery(List<StockGroup> list, String query) {
        // A null or empty query never matches, not even a group whose query is also empty.
        // Otherwise the strings must be exactly equal.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        for (StockGroup group : list) {
            if (group != null && TextUtils.equals(group.getQuery(), query)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 从分组缓存 JSON 读出动态分组与排序；缓存中没有动态分组一项时抛出 NoDynamicGroupCacheThrowable
     */
    public void readFromCache(JSONObject json) {
        // A null object, or one without the key, throws; a key holding an empty array just clears
        // dynamicGroups.
        if (json == null || !json.has(DYNAMIC_GROUPS_KEY)) {
            throw new NoDynamicGroupCacheThrowable();
        }
        JSONArray array = json.optJSONArray(DYNAMIC_GROUPS_KEY);
        dynamicGroups.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that parseJson rejects are skipped, and duplicates are not checked.
                StockGroup group = StockGroup.parseJson(array.optJSONObject(i));
                if (group != null) {
                    dynamicGroups.add(group);
                }
            }
        }
        String sort = json.optString(DYNAMIC_SORT_KEY, "");
        try {
            applySort(DynamicGroupUtils.decodeIds(sort));
        } catch (NumberFormatException e) {
            Logger2.debug(TAG, "readFromCache bad sort: " + sort);
        }
    }

    public void writeToCache(JSONObject json) throws JSONException {
        // Writes the groups in their current order and the full sortIds, non-dynamic sns included,
        // so readFromCache can restore both.
        JSONArray array = new JSONArray();
        for (StockGroup group : dynamicGroups) {
            array.put(group.toJson());
        }
        json.put(DYNAMIC_GROUPS_KEY, array);
        json.put(DYNAMIC_SORT_KEY, DynamicGroupUtils.encodeIntIds(sortIds));
    }

    public void addDownloadSyncCallback(DownloadSyncCallback callback) {
        // Duplicate registrations are ignored, so each callback runs once per notification.
        if (callback != null && !downloadSyncCallbacks.contains(callback)) {
            downloadSyncCallbacks.add(callback);
        }
    }

    public void removeDownloadSyncCallback(DownloadSyncCallback callback) {
        downloadSyncCallbacks.remove(callback);
    }

    /**
     * 分组下载同步完成后调用
     */
    public void notifyGroupsChanged() {
        for (DownloadSyncCallback callback : downloadSyncCallbacks) {
            callback.onDownloadSyncComplete();
        }
    }

    /**
     * 某个动态分组的成分股更新后调用
     */
    public void notifyGroupsUpdated() {
        // Sends the same notification as a finished download sync, so listeners cannot tell the
        // two apart.
        notifyGroupsChanged();
    }
}
