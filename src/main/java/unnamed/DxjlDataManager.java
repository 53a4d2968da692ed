/*
 * Process-wide in-memory cache of three alert lists, one per tab: all market, watchlist and
 * sector. The merge methods put incoming items first, append cached items that are not already
 * present, and store the result back as that tab's cache, so callers pass a new batch and get back
 * the full list. request() clears all three lists, and the getters then return null until a merge
 * or setter refills them. deduplicate and filterSelfStockList touch no shared state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 短线精灵数据的缓存：全市场(0)、自选(1)、板块(2)三个列表，供首页短线精灵节点切换tab时恢复
 */
public class DxjlDataManager {

    /**
     * Tab indexes accepted by mergeLists. Any other value still returns the merged list but stores
     * nothing.
     */
    public static final int BAR_ALL = 0;
    public static final int BAR_SELFSTOCK = 1;
    public static final int BAR_BANKUAI = 2;

    private static DxjlDataManager instance;

    public List<DxjlDataModel> allCache;
    public List<DxjlDataModel> selfstockCache;
    public List<DxjlDataModel> bankuaiCache;

    public static synchronized DxjlDataManager getInstance() {
        if (instance == null) {
            instance = new DxjlDataManager();
        }
        return instance;
    }

    /**
     * 连接服务器（可能换了用户）后，之前缓存的数据不再有效，清空后由首页节点重新请求
     */
    public synchronized void request() {
        allCache = null;
        selfstockCache = null;
        bankuaiCache = null;
    }

    /**
     * 新数据在前，旧数据中不重复的接在后面，结果存为该tab的缓存
     */
    public synchronized List<DxjlDataModel> mergeLists(List<DxjlDataModel> oldList, List<DxjlDataModel> newList,
                                                       int barIndex) {
        // Example: old [A,B,C] and new [C,D] give [C,D,A,B]. Nulls are dropped, and duplicates
        // inside newList collapse as well.
        List<DxjlDataModel> result = new ArrayList<DxjlDataModel>();
        appendAbsent(result, newList);
        appendAbsent(result, oldList);
        if (barIndex == BAR_ALL) {
            allCache = result;
        } else if (barIndex == BAR_SELFSTOCK) {
            selfstockCache = result;
        } else if (barIndex == BAR_BANKUAI) {
            bankuaiCache = result;
        }
        return result;
    }

    /**
     * 去掉重复的数据，保留先出现的
     */
    public List<DxjlDataModel> deduplicate(List<DxjlDataModel> list) {
        List<DxjlDataModel> result = new ArrayList<DxjlDataModel>();
        appendAbsent(result, list);
        return result;
    }

    /**
     * 与自选缓存合并：新数据在前，最多保留 maxNum 条，结果存为自选缓存并返回
     */
    public synchronized List<DxjlDataModel> mergeWithCache(List<DxjlDataModel> list, int maxNum) {
        List<DxjlDataModel> result = new ArrayList<DxjlDataModel>();
        appendAbsent(result, list);
        appendAbsent(result, selfstockCache);
        // A negative maxNum means no limit, and 0 yields an empty list. The sublist is copied so
        // the stored cache is not a view of the temporary list. Example: 5 new items plus 8 cached
        // ones, none shared, with maxNum 6 keep the 5 new items and the first cached one.
        if (maxNum >= 0 && result.size() > maxNum) {
            result = new ArrayList<DxjlDataModel>(result.subList(0, maxNum));
        }
        selfstockCache = result;
        return result;
    }

    /**
     * 板块数据：新数据在前与板块缓存合并
     */
    public List<DxjlDataModel> updateBlockData(List<DxjlDataModel> list) {
        return mergeLists(getBankuaiCache(), list, BAR_BANKUAI);
    }

    /**
     * 全市场数据：新数据在前与全部缓存合并
     */
    public List<DxjlDataModel> updateAllData(List<DxjlDataModel> list) {
        return mergeLists(getAllCache(), list, BAR_ALL);
    }

    /**
     * 只保留自选股的数据
     */
    public List<DxjlDataModel> filterSelfStockList(List<DxjlDataModel> list) {
        List<DxjlDataModel> result = new ArrayList<DxjlDataModel>();
        if (list != null) {
            for (DxjlDataModel model : list) {
                // Only models whose isFlagged() returns true are kept; the input list is not
                // modified.
                if (model != null && model.isFlagged()) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * Duplicate detection uses DxjlDataModel.equals through contains, which rescans target for
     * each item, so merging costs about n squared comparisons. Items keep their order of first
     * appearance.
     */
    private static void appendAbsent(List<DxjlDataModel> target, List<DxjlDataModel> source) {
        if (source == null) {
            return;
        }
        for (DxjlDataModel model : source) {
            if (model != null && !target.contains(model)) {
                target.add(model);
            }
        }
    }

    public synchronized List<DxjlDataModel> getAllCache() {
        return allCache;
    }

    public synchronized void setAllCache(List<DxjlDataModel> list) {
        allCache = list;
    }

    public synchronized List<DxjlDataModel> getSelfstockCache() {
        return selfstockCache;
    }

    public synchronized void setSelfstockCache(List<DxjlDataModel> list) {
        selfstockCache = list;
    }

    public synchronized List<DxjlDataModel> getBankuaiCache() {
        return bankuaiCache;
    }

    public synchronized void setBankuaiCache(List<DxjlDataModel> list) {
        bankuaiCache = list;
    }
}
