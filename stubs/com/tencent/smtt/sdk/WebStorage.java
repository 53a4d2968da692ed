// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. Holds the quota updater of the storage callbacks (android.webkit.WebStorage.QuotaUpdater).
package com.tencent.smtt.sdk;

public class WebStorage {

    private WebStorage() {
    }

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
