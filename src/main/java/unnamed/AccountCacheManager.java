/*
 * Keeps, for each trading account and numbered slot, the latest data received together with the
 * server time at which it was stored. Accounts are keyed by broker id, account number and account
 * nature. update writes entries, clearCache drops every slot of an account, and readers check
 * presence, same-day freshness, or pull one column out of table data. All map access goes through
 * synchronized methods of the single shared instance.
 */
package unnamed;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 委托账号的数据缓存（融资融券持仓成本、当日成交等），按账号和缓存位存放收到的数据及其缓存时间。
 * 缓存位 1：融资融券持仓；缓存位 2：融资融券当日成交。
 */
public class AccountCacheManager {

    private static AccountCacheManager sInstance;

    /** 账号标识 -> (缓存位 -> 缓存项) */
    private final Map<String, Map<Integer, CacheEntry>> mCaches = new HashMap<String, Map<Integer, CacheEntry>>();

    public static synchronized AccountCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountCacheManager();
        }
        return sInstance;
    }

    /**
     * 一条缓存：收到的数据和缓存时（服务器时间）
     */
    public static class CacheEntry {
        private final StuffBaseStruct mData;
        private final long mCacheTime;

        public CacheEntry(StuffBaseStruct data, long cacheTime) {
            mData = data;
            mCacheTime = cacheTime;
        }

        public StuffBaseStruct getData() {
            return mData;
        }

        public long getCacheTime() {
            return mCacheTime;
        }
    }

    private static String keyOf(WeituoAccount2 account) {
        // Joins the three fields with underscores, so the same account under a different nature
        // type gets separate slots.
        return account.getQsId() + "_" + account.getAccount() + "_" + account.getAccountNatureType();
    }

    /**
     * 用收到的数据更新账号的某个缓存位
     */
    public synchronized void update(WeituoAccount2 account, int slot, StuffBaseStruct data) {
        // A null account or null data is ignored, so a slot never holds a null entry.
        if (account == null || data == null) {
            return;
        }
        String key = keyOf(account);
        Map<Integer, CacheEntry> slots = mCaches.get(key);
        if (slots == null) {
            slots = new HashMap<Integer, CacheEntry>();
            mCaches.put(key, slots);
        }
        // Replaces any earlier entry in the slot; the time stamp comes from server time, not the
        // device clock.
        slots.put(slot, new CacheEntry(data, WeituoDateTimeManager.getInstance().getServerTimeMillis()));
    }

    /**
     * 清掉账号的全部缓存（重新登录后）
     */
    public synchronized void clearCache(WeituoAccount2 account) {
        if (account != null) {
            mCaches.remove(keyOf(account));
        }
    }

    public synchronized CacheEntry getCacheEntry(WeituoAccount2 account, int slot) {
        if (account == null) {
            return null;
        }
        Map<Integer, CacheEntry> slots = mCaches.get(keyOf(account));
        return slots != null ? slots.get(slot) : null;
    }

    /**
     * Not synchronized itself, but the lookup it calls is.
     */
    public boolean hasCache(WeituoAccount2 account, int slot) {
        return getCacheEntry(account, slot) != null;
    }

    /**
     * 缓存是否可用
     *
     * @param sameDayOnly 为 true 时只认当天（服务器日期）缓存的数据
     */
    public boolean isCacheValid(WeituoAccount2 account, int slot, boolean sameDayOnly) {
        CacheEntry entry = getCacheEntry(account, slot);
        if (entry == null) {
            return false;
        }
        // Without the same-day rule, any stored entry counts as valid, however old.
        if (!sameDayOnly) {
            return true;
        }
        return isSameDay(entry.getCacheTime(), WeituoDateTimeManager.getInstance().getServerTimeMillis());
    }

    /**
     * 缓存的表格数据中某一列，没有缓存或不是表格数据时为 null
     */
    public String[] getCacheColumn(WeituoAccount2 account, int slot, int columnId) {
        CacheEntry entry = getCacheEntry(account, slot);
        if (entry == null || !(entry.getData() instanceof StuffTableStruct)) {
            return null;
        }
        // Returns whatever the table yields for that column id.
        return ((StuffTableStruct) entry.getData()).getData(columnId);
    }

    private static boolean isSameDay(long time1, long time2) {
        // Both times are read in the device's default time zone, so "same day" means the same
        // calendar day there.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year are compared: 23:59 and 00:01 the next morning count as different
        // days although they are two minutes apart.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
