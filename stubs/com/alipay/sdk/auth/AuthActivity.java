// Stand-in for the Alipay SDK's AuthActivity (com.alipay.sdk, served by no registry): the page that shows the
// Alipay sign-in in a WebView. The Alipay service is not reached from this build, so the page loads nothing of its
// own, and ending it (g) closes it.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AuthActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
    }

    /** The page's WebView. */
    public static WebView h(AuthActivity activity) {
        return activity.webView;
    }

    /** Ends the sign-in page. */
    public static void g(AuthActivity activity) {
        activity.finish();
    }
}
