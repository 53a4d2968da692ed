/*
 * Keeps a JSON object, saved as one shared-preference string, that maps each closed item's display
 * key to its end time. saveClosed loads the map, drops entries whose end time is before the
 * current server time in seconds, adds the given items and writes the whole map back.
 * getCachedKeys reloads the map and returns all its keys, including any that have expired since
 * the last save.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户已关闭的大石头：按显示 key 记录其结束时间，过期的记录在下次保存时清除
 */
public class DstxCache {

    public static final String TAG = "dstx";
    public static final String SP_FILE = "sp_fenshi_dstx";
    public static final String KEY_CLOSED = "closed_keys";

    public static DstxCache sInstance;

    public static synchronized DstxCache getInstance() {
        if (sInstance == null) {
            sInstance = new DstxCache();
        }
        return sInstance;
    }

    /**
     * Returns the saved map, or a new empty object when nothing is saved or the string is not
     * valid JSON, so callers never get null and a corrupt value is overwritten by the next save.
     */
    private JSONObject load() {
        String saved = SharedPrefUtils.getDefaultString(SP_FILE, KEY_CLOSED);
        if (!TextUtils.isEmpty(saved)) {
            try {
                return new JSONObject(saved);
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
        }
        return new JSONObject();
    }

    /**
     * 记录这些大石头已被关闭
     */
    public synchronized void saveClosed(List<DstxInfo> closedList) {
        if (closedList == null) {
            return;
        }
        JSONObject closed = load();
        // Server time is in seconds here. An entry is removed only when its end time is strictly
        // less than now: with now 1000, end 1000 is kept and end 999 is removed. A non-numeric
        // value reads as 0 and is removed.
        long now = WeituoDateTimeManager.getInstance().getServerTimeMillis() / 1000;
        Iterator<String> it = closed.keys();
        // Expired keys are collected first and removed after the loop, because removing from the
        // JSONObject while iterating its keys() may fail.
        List<String> expired = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next();
            if (closed.optLong(key, 0) < now) {
                expired.add(key);
            }
        }
        for (String key : expired) {
            closed.remove(key);
        }
        try {
            for (DstxInfo info : closedList) {
                if (info != null) {
                    // Putting an existing display key overwrites its end time, so only the latest
                    // close is kept; null entries are skipped.
                    closed.put(info.getDisplayKey(), info.getEndTime());
                }
            }
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        // The map is written even for an empty list, so that call still purges expired entries.
        SharedPrefUtils.saveDefaultString(SP_FILE, KEY_CLOSED, closed.toString());
    }

    /**
     * 已关闭的大石头的显示 key
     */
    public synchronized List<String> getCachedKeys() {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = load().keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }
}
