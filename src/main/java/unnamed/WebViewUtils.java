package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 在 WebView 中加载地址或执行 js：javascript: 开头的内容在 4.4 以上用 evaluateJavascript 执行，
 * 其余用 loadUrl；不在主线程时切到主线程。
 */
public final class WebViewUtils {

    private static final String JS_PREFIX = "javascript:";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private WebViewUtils() {
    }

    public static void loadUrl(final WebView webView, final String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(webView, url);
                }
            });
            return;
        }
        if (url.startsWith(JS_PREFIX) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(url.substring(JS_PREFIX.length()), null);
        } else {
            webView.loadUrl(url);
        }
    }

    /** 执行 js，可带或不带 javascript: 前缀 */
    public static void loadJavascript(WebView webView, String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        loadUrl(webView, js.startsWith(JS_PREFIX) ? js : JS_PREFIX + js);
    }

    public static void loadJavaScript(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void executeJavascript(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void evaluateJavascript(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void evaluateJs(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void runJavaScript(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void runJsFunction(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void callJsFunction(WebView webView, String js) {
        loadJavascript(webView, js);
    }

    public static void loadAccountUrl(WebView webView, String url) {
        loadUrl(webView, url);
    }

    /** 执行主题 js(见 ThemeManager.getWebviewThemeFunction)，使网页颜色随主题变化 */
    public static void applyTheme(WebView webView, String themeFunction) {
        loadJavascript(webView, themeFunction);
    }

    public static void applyWebviewTheme(WebView webView, String themeFunction) {
        applyTheme(webView, themeFunction);
    }

    public static void setWebviewTheme(WebView webView, String themeFunction) {
        applyTheme(webView, themeFunction);
    }

    public static void setThemeFunction(WebView webView, String themeFunction) {
        applyTheme(webView, themeFunction);
    }
}
