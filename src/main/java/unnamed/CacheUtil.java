/*
 * Checks and records URLs in the app-wide SharedCache; a URL counts as cached only when a
 * non-empty string is stored under it, and empty URLs are never cached.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

public class CacheUtil {
    public static Object LOCK = new Object();
    public static synchronized boolean isCached(String url) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            return !TextUtils.isEmpty(SharedCache.getInstance(HexinApplication.getHxApplication()).getString(url));
            
        }
    }

    public static synchronized void saveToCache(String url) {
        // Stores the URL as both key and value, so a later isCached call finds a non-empty string
        // for it.
        SharedCache.getInstance(HexinApplication.getHxApplication()).put(url, url, 2592000);
    }
}
