/*
 * Abstract base for caches of AbsWTDataItem snapshots that leaves saving, loading and lookup to
 * subclasses and adds static helpers they share. The helpers build cache file names, hand out
 * increasing snapshot ids under a class lock, and test whether a timestamp falls on today's
 * calendar date.
 */
package unnamed;

import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.AbsWTDataItem;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public abstract class SnapshotUtils {
    /**
     * Starts false, and no method here changes it.
     */
    public boolean mHasRequested = false;//cache 请求
    
    /**
     * Set by setWTZCDataInvalidate; nothing here clears it.
     */
    public boolean isWTZCDataInvalidate;//股东资产 行情的数据有变化
    public static final String WT_CACHE = "wt_cache";


    /**
     * 备份数据
     */
    public abstract void saveToLocal(AbsWTDataItem item);

    /**
     * 读取缓存
     */
    public abstract void readCacheFromLocal();

    /**
     * 获取指定缓存的快照数据
     */
    public abstract Map<Integer, AbsWTDataItem> getWTSnapshot(boolean active);

    /**
     * 设置快照数据
     */
    public abstract void setWTSnapshot(Map<Integer, AbsWTDataItem> data);

    /**
     * 设置数据
     */
    public abstract void setData(AbsWTDataItem item);

    /**
     * 获取数据
     */
    public abstract AbsWTDataItem getData(int actionCode);

    /**
     * 解析缓存中的类
     */
    public abstract List<WeiTuoChicangStockListNew.StockListItem> analyCacheData(int page, int list);

    /**
     * 标记资产数据失效
     */
    public void setWTZCDataInvalidate() {
        isWTZCDataInvalidate = true;
    }


    /**
     * Returns pre_account_theme_id.dat, e.g. wt_cache, 3, 1001 and dark give
     * wt_cache_1001_dark_3.dat; a null account or theme appears as the text null, and only a null
     * prefix returns null.
     */
    public static String generateCacheFileName(String pre, int id, String userAccount, String theme) {
        if (pre == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pre);

        sb.append("_");
        sb.append(userAccount);
        sb.append("_");
        sb.append(theme);
        sb.append("_");
        sb.append(id);
        sb.append(".dat");

        return sb.toString();
    }

    /**
     * Shared counter behind generateSnapshotId; it starts at 0.
     */
    public static int mAutoIncreaseSnapshotId;

    /**
     * 生成一个唯一的快照id<br>
     * <br>
     * 注意：该方法为一个同步方法。
     */
    public static synchronized int generateSnapshotId() {
        // Returns the current value and then increments it, so the first id is 0; the class lock
        // keeps ids distinct across threads, and after Integer.MAX_VALUE the counter wraps to
        // negative values.
        return mAutoIncreaseSnapshotId++;
    }
    /**
     * Compares year, month and day in the default time zone, so a time of 23:59 yesterday gives
     * false and 00:01 today gives true.
     */
    public static boolean isLastSyncTimeCurrentDate(long lastTime) {

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        int lastYear = last.get(Calendar.YEAR);
        int lastMonth = last.get(Calendar.MONTH);
        int lastDay = last.get(Calendar.DAY_OF_MONTH);

        return (nowYear == lastYear) && (nowMonth == lastMonth)
                && (nowDay == lastDay);
    }


}
