/*
 * Configures a WebView: it applies and exposes settings and installs download, chrome and page
 * clients. Each setter returns a gf0, so calls can be chained.
 */
package unnamed;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface gf0<T> {

    gf0 initWebSettings(WebView webView);

    WebSettings getWebSettings();

    gf0 setDownloader(WebView webView, DownloadListener downloadListener);

    gf0 setWebChromeClient(WebView webView, WebChromeClient webChromeClient);

    gf0 setWebViewClient(WebView webView, WebViewClient webViewClient);
}
