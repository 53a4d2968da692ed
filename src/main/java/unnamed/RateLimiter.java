/*
 * Decides whether data may be refreshed again by comparing elapsed time with one timeout.
 * allowRequest and isExpired check a stored wall-clock timestamp passed in by the caller, while
 * shouldFetch keeps its own per-key record on the uptime clock and updates it whenever it grants a
 * fetch.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 限制从网络刷新码表的频率：数据在 timeout 内取得过的就不再请求
 */
public class RateLimiter {

    /** 默认的有效期：一天 */
    public static final long DEFAULT_TIMEOUT_MS = TimeUnit.DAYS.toMillis(1);

    public final long timeout;
    /** shouldFetch 用：各 key 上次请求的时刻(开机时间) */
    public final Map<String, Long> timestamps = new HashMap<String, Long>();

    public RateLimiter() {
        this(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    public RateLimiter(long timeout, TimeUnit timeUnit) {
        // Kept in milliseconds, e.g. (2, HOURS) gives 7200000.
        this.timeout = timeUnit.toMillis(timeout);
    }

    /**
     * 数据的保存时刻已超过有效期(或没有保存时刻)时允许请求
     */
    public boolean allowRequest(Date lastTime) {
        return lastTime == null || isExpired(lastTime.getTime());
    }

    /**
     * updateTime 为毫秒时间戳
     */
    public boolean isExpired(long updateTime) {
        // Strictly greater, so data exactly timeout old still counts as fresh.
        return System.currentTimeMillis() - updateTime > timeout;
    }

    /**
     * 该 key 从未请求过或上次请求已超过有效期时返回 true，并记下这次请求
     */
    public synchronized boolean shouldFetch(String key) {
        Long last = timestamps.get(key);
        // Uptime does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        if (last == null || now - last > timeout) {
            // Recording the time as the fetch is granted means a second caller for the same key
            // within the timeout gets false.
            timestamps.put(key, now);
            return true;
        }
        return false;
    }

    public synchronized void reset(String key) {
        timestamps.remove(key);
    }
}
