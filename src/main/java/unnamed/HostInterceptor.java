package unnamed;

import android.text.TextUtils;

/**
 * WebView资源请求的域名拦截：白名单开启时，不在白名单内的域名请求被拦截并记录
 */
public class HostInterceptor {

    /**
     * @param host 请求的域名
     * @return true, 白名单开启且域名不在白名单内，需要拦截
     */
    public static boolean isInterceptHost(String host) {
        if (!WhiteListManager2.isSwitchOn() || TextUtils.isEmpty(host)) {
            return false;
        }
        return !WhiteListManager2.isHostWhitelisted(host);
    }

    /**
     * 记录被拦截的请求
     *
     * @param url 被拦截的资源地址
     * @param loadUrl 当前页面地址
     */
    public static void interceptRequest(String url, String loadUrl) {
        WhiteListHelper.logInterceptedRequest(url, loadUrl);
    }
}
