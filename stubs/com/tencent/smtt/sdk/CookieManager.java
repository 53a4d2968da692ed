// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. The web cookies, read from android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager sInstance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    /** The cookies that would be sent to {@code url}, "name=value; ..." or null. */
    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }
}
