/*
 * Process-wide switch and interval used to decide whether enough time separates two requests. The
 * enabled flag and the interval are filled from string settings through parseFlag and setInterval,
 * and isIntervalElapsed reads the interval.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 请求阈值，限制短时间内的重复请求
 */
public class RequestThrottle {
    public static final int DEFAULT_INTERVAL_MS = 3000;
    public static final String TRUE_FLAG = "1";

    public boolean enabled = false;
    public long intervalMs = 0; //毫秒
    public static RequestThrottle sInstance;

    public static synchronized void resetInstance() {
        if (sInstance != null) {
            // The next getInstance call returns a new object with enabled false and an interval of
            // 0.
            sInstance = null;
        }
    }

    public static synchronized RequestThrottle getInstance() {
        if (sInstance == null) {
            sInstance = new RequestThrottle();
        }
        return sInstance;
    }

    /**
     * 两次时间差是否超过阈值间隔（未设置时为 3 秒）
     *
     * @param lastServerTime
     * @param lastRequestTime
     */
    public boolean isIntervalElapsed(long lastServerTime,long lastRequestTime) {
        if (lastRequestTime <= 0) {
            return true;
        }

        // Zero means unset. E.g. with intervalMs 0, times 10001 and 7000 differ by 3001, which
        // exceeds 3000 and returns true; a difference of exactly 3000 returns false.
        long interval = intervalMs == 0 ? DEFAULT_INTERVAL_MS : intervalMs;
        if ((lastServerTime - lastRequestTime) > interval) {
            return true;
        }

        return false;
    }

    public void parseFlag(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        // Only "1" switches the flag on; no input switches it back off.
        if (TRUE_FLAG.equals(flag)) {
            enabled = true;
        }
    }

    public void setInterval(String intervalSec) {
        if (TextUtils.isEmpty(intervalSec)) {
            return;
        }
        try {
            // Converts seconds to milliseconds, e.g. "5" gives 5000; a non-number resets the value
            // to 0, so the default applies.
            intervalMs = Long.parseLong(intervalSec) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            intervalMs = 0;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
