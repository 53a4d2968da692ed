package unnamed;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface HXUIWebSettings<T> {

    HXUIWebSettings initWebSettings(WebView webView);

    WebSettings getWebSettings();

    HXUIWebSettings setDownloader(WebView webView, DownloadListener downloadListener);

    HXUIWebSettings setWebChromeClient(WebView webView, WebChromeClient webChromeClient);

    HXUIWebSettings setWebViewClient(WebView webView, WebViewClient webViewClient);
}
