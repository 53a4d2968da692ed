/*
 * Static factories for router requests: frame, chargeFrame and unknownFrame create typed frame
 * requests, back and exitApp target fixed router URIs, and activity delegates to
 * RouterNavigator.build. Each returned request is only a builder, and nothing happens until
 * navigation() is called on it. The gotoPage helpers show the full chain on the application
 * context.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.framework.router.request.HXBaseUriRequest;
import com.evtanix.android.framework.router.request.HXChargeUriRequest;
import com.evtanix.android.framework.router.request.HXFrameUriRequest;
import com.evtanix.android.framework.router.request.HXUnknownUriRequest;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.router.common.RouterUriRequest;

/**
 * 页面跳转的路由请求：跳转帧、换参帧、待定帧、返回、退出、打开Activity，调用navigation()后由路由处理
 */
public class PageNavigator {

    /** 返回上一页（HXGoBackHandler处理） */
    public static final String BACK_ROUTER = "client://hxsecurity.back.router";

    /** 退出应用（HXExitAppHandler处理） */
    public static final String EXIT_ROUTER = "client://hxsecurity.exit.router";

    private PageNavigator() {
    }

    public static HXFrameUriRequest frame(Context context) {
        return new HXFrameUriRequest(context);
    }

    public static HXChargeUriRequest chargeFrame(Context context) {
        return new HXChargeUriRequest(context);
    }

    public static HXUnknownUriRequest unknownFrame(Context context) {
        return new HXUnknownUriRequest(context);
    }

    public static RouterUriRequest back(Context context) {
        return new RouterUriRequest(context, BACK_ROUTER);
    }

    public static RouterUriRequest exitApp(Context context) {
        return new RouterUriRequest(context, EXIT_ROUTER);
    }

    public static HXBaseUriRequest activity(Context context, String path) {
        return RouterNavigator.build(context, path);
    }

    public static void gotoPage(int frameId) {
        // Uses the HexinApplication instance as the Context, so the caller needs no Activity.
        frame(HexinApplication.getHxApplication()).frameId(frameId).navigation();
    }

    /**
     * 带运行参数跳转到指定帧
     */
    public static void gotoPage(int frameId, RuntimeParam param) {
        // param is set on the builder before navigation(), which then performs the jump with it.
        frame(HexinApplication.getHxApplication()).frameId(frameId).param(param).navigation();
    }

    /**
     * Plain alias of gotoPage(frameId, param).
     */
    public static void gotoPageWithParam(int frameId, RuntimeParam param) {
        gotoPage(frameId, param);
    }
}
