/*
 * Decides which web requests get intercepted, by keeping an active host list built from entries
 * bundled in an asset plus a list parsed from a local cache file or from server data. The static
 * initializer loads the asset list first, because stuffData merges assetWhiteList into every
 * rebuild of activeWhiteList. A request is intercepted only when the switch is on, the URL is
 * non-empty, its path does not name client.html, and its host matches no active entry. Reads and
 * rebuilds of activeWhiteList lock on that list.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListManager2 {

    public static final String WHITELIST_MANAGER_NAME = "WhiteListManager";

    public static final String TAG = "AM_ADS";

    /**
     * Only appended to, by loadAssetWhiteList; stuffData copies all of it into every rebuild.
     */
    public static List<String> assetWhiteList = new ArrayList<>();
    public static List<String> activeWhiteList = new ArrayList<>();

    static {
        Logger2.debug(TAG, "static initializer: WhiteListManager");
        loadAssetWhiteList();
        loadLocalWhiteList();
    }

    public static boolean isAllowedUrl(String str) {
        return WhiteListHelper.needUpdateWhiteList(str);
    }

    public static void persistLocal(String str) {
        WhiteListHelper.saveSwitchStatus(str);
    }

    public static boolean shouldInterceptRequest(String url) {
        if (!isSwitchOn()) {
            Logger2.info(TAG, "WhiteListManager_shouldInterceptRequest: stop whitelist for switch is off");
            return false;
        } else if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return !isClientHtml(url) && !isHostWhitelisted(url);
        }
    }

    public static void loadAssetWhiteList() {
        List<String> items = WhiteListHelper.parseWhiteList(AssetUtils.readAssetStringUtf8("whitelist.txt"));
        if (items != null) {
            assetWhiteList.addAll(items);
        } else {
            Logger2.error(TAG, "readWhiteListFromAsset: failed to read whitelist from asset");
        }
    }

    public static void loadLocalWhiteList() {
        String jsonStr = FileUtils.readString(new File(WhiteListHelper.whiteListCachePath));
        Logger2.info(TAG, "WhiteListManager_stuffLocalWhiteList: localwhitelist=" + jsonStr);
        stuffData(WhiteListHelper.parseWhiteList(jsonStr));
    }

    /**
     * Applies the parsed list in memory whatever the timestamps say, but writes the cache file
     * only when the time passed in equals the non-empty change time inside the data and
     * WhiteListHelper accepts the data. The timestamp is saved only after the file write succeeds.
     */
    public static void stuffDataAndSaveToLocal(String jsonData, String time) {
        if (TextUtils.isEmpty(jsonData)) {
            Logger2.error(TAG, "WhiteListManager_stuffDataAndSaveToLocal: jsonData is empty");
            return;
        }
        List<String> parsed = WhiteListHelper.parseWhiteList(jsonData);
        stuffData(parsed);
        String webTime = WhiteListHelper.parseWhiteListChangeTime(jsonData);
        Logger2.info(TAG, "WhiteListManager_stuffDataAndSaveToLocal: jsonData=" + jsonData + ", time from server=" + time + ", time from web=" + webTime);
        if (!TextUtils.isEmpty(webTime) && TextUtils.equals(time, webTime)) {
            boolean write = false;
            if (WhiteListHelper.isDataValid(jsonData) && parsed != null) {
                write = true;
            }
            if (write && FileUtils.writeString(new File(WhiteListHelper.whiteListCachePath), jsonData)) {
                WhiteListHelper.saveUpdateTimeStamp(webTime);
                Logger2.info(TAG, "WhiteListManager_stuffDataAndSaveToLocal: write cache success, save the timestamp[" + webTime + "]");
            }
        } else {
            Logger2.error(TAG, "WhiteListManager_stuffDataAndSaveToLocal: time form server=" + time + ", time from web=" + webTime);
        }
    }

    public static boolean isClientHtml(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && (path.contains("client.html") || path.contains("Client.html"));
    }

    /**
     * Returns the string itself when Uri finds no host and it has no ':' or '/', so a bare host
     * such as "a.b.com" can be passed; otherwise the result may be null.
     */
    private static String hostOf(String url) {
        String h = Uri.parse(url).getHost();
        if (h == null && url.indexOf(':') < 0 && url.indexOf('/') < 0) {
            return url;
        }
        return h;
    }

    public static boolean isHostWhitelisted(String host) {
        String h = hostOf(host);
        synchronized (activeWhiteList) {
            // Matching is by substring: a host matches when it contains any entry, e.g.
            // "m.a.b.com" matches "a.b.com". A null host skips the loop and returns false.
            for (int i = 0; h != null && i < activeWhiteList.size(); i++) {
                if (h.contains(activeWhiteList.get(i))) {
                    return true;
                }
            }
        }
        Logger2.warn(TAG, "WhiteListManager_containsHost: host=" + host + " is not in the whitelist.");
        return false;
    }

    public static void updateCache(String eventName, String arg1) {
        WhiteListHelper.logInterceptedRequest(eventName, arg1);
    }

    public static boolean isSwitchOn() {
        return WhiteListHelper.isWhiteListEnabled();
    }

    public static void stuffData(List<String> lists) {
        synchronized (activeWhiteList) {
            activeWhiteList.clear();
            // The set drops duplicates between asset and supplied entries, so activeWhiteList's
            // order follows the HashSet, not the inputs; a null or empty list leaves only the
            // asset entries.
            Set<String> sets = new HashSet<>();
            sets.addAll(assetWhiteList);
            if (lists == null || lists.size() == 0) {
                Logger2.warn(TAG, "WhiteListManager_stuffData: dataList is null");
            } else {
                sets.addAll(lists);
            }
            activeWhiteList.addAll(sets);
            Logger2.info(TAG, "WhiteListManager_stuffData: success to stuff data...list=" + Arrays.toString(activeWhiteList.toArray()));
        }
    }

}
