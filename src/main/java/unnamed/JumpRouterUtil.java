/*
 * Classifies URLs by scheme and host, extracts page ids from frame-router URLs, and hands router
 * URLs to RouterUriRequest. isRouterUrl gates the rest: isPageUrl adds a prefix check, getPageId
 * requires isPageUrl, and jump requires isRouterUrl.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.android.framework.router.request.HXFrameUriRequest;
import com.evtanix.router.common.RouterUriRequest;

/**
 * 路由地址（client://xxx.router...）的识别与跳转。不是路由地址时不处理，返回 false，由调用方按原方式跳转。
 */
public class JumpRouterUtil {

    private static final String ROUTER_SCHEME = "client";
    private static final String ROUTER_HOST_SUFFIX = ".router";
    private static final String FRAME_ROUTER = "client://hxsecurity.frame.router";

    public static boolean isRouterUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The scheme must equal "client" exactly, case included, and the host must end in
        // ".router"; a URL without a host fails.
        return ROUTER_SCHEME.equals(uri.getScheme()) && host != null && host.endsWith(ROUTER_HOST_SUFFIX);
    }

    /**
     * @return 是否为打开页面的路由地址
     */
    public static boolean isPageUrl(String url) {
        // The prefix test is on the raw string, so it is case-sensitive.
        return isRouterUrl(url) && url.startsWith(FRAME_ROUTER);
    }

    /**
     * @return 页面路由地址中的页面 id（路径为数字或页面别名），取不到时为 -1
     */
    public static int getPageId(String url) {
        if (!isPageUrl(url)) {
            return -1;
        }
        String path = Uri.parse(url).getPath();
        if (path == null || path.length() <= 1) {
            return -1;
        }
        // The leading "/" is dropped: a path "/2205" gives 2205, while a non-numeric path is
        // looked up as a page alias through HXFrameUriRequest.
        String pathStr = path.substring(1);
        if (StringUtils4.isNumeric(pathStr)) {
            try {
                return Integer.parseInt(pathStr);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return HXFrameUriRequest.getFrameIdFromAlias(pathStr);
    }

    /**
     * @return 是路由地址并已交给路由处理时为 true
     */
    public static boolean jump(Context context, String url) {
        if (context == null || !isRouterUrl(url)) {
            return false;
        }
        // true means only that navigation was started; the routing outcome is not reported.
        new RouterUriRequest(context, url).navigation();
        return true;
    }

    /**
     * handleJump and jumpByRouter are aliases of jump.
     */
    public static boolean handleJump(Context context, String url) {
        return jump(context, url);
    }

    public static boolean jumpByRouter(Activity activity, String url) {
        return jump(activity, url);
    }
}
