/*
 * Wraps a SharePopWindow built from a share model. It passes an origin flag that tells the window
 * whether a client page or a web page started the share. Static factories either return a bare
 * window or wrap one in a controller. The controller then either shows the platform choice or
 * shares straight to one target.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.SharePopWindow;
import com.evtanix.android.component.share.ShareHXDataModel;

/**
 * 分享的入口：按分享内容生成分享弹窗，弹出分享方式选择或直接分享到指定平台。
 */
public final class ShareController {

    /** 客户端页面发起的分享 */
    private static final int FROM_CLIENT = 1;
    /** 网页发起的分享 */
    private static final int FROM_WEB = 2;

    private final SharePopWindow popWindow;

    private ShareController(SharePopWindow popWindow) {
        this.popWindow = popWindow;
    }

    /** 客户端页面的分享弹窗 */
    public static SharePopWindow createSharePopWindow(ShareHXDataModel model, Context context) {
        return new SharePopWindow(model, FROM_CLIENT, context);
    }

    /** 网页的分享弹窗，按分享内容的类型(图片、网页)弹出 */
    public static SharePopWindow createSharePopWindowByType(int shareType, ShareHXDataModel model, Context context) {
        return new SharePopWindow(model, FROM_WEB, context);
    }

    /**
     * create uses the web origin and createShare uses the client origin; otherwise they build the
     * same controller.
     */
    public static ShareController create(ShareHXDataModel model, Context context) {
        return new ShareController(new SharePopWindow(model, FROM_WEB, context));
    }

    /** 分享图片下载完成后开始分享 */
    public static ShareController create(int shareType, ShareHXDataModel model, Context context, BuildShareHXData builder) {
        // Delegates to the two-argument create, so it also produces a web-origin window.
        return create(model, context);
    }

    public static ShareController createShare(ShareHXDataModel model, Context context) {
        return new ShareController(new SharePopWindow(model, FROM_CLIENT, context));
    }

    /** 弹出分享方式选择 */
    public void share() {
        popWindow.showWebPopWindowByType();
    }

    /**
     * Same as share().
     */
    public void start() {
        share();
    }

    /**
     * 直接分享到指定平台
     *
     * @param target 1 微信好友，2 微信朋友圈，3 微博，4 QQ，5 QQ 空间
     */
    public void share(int target) {
        popWindow.shareTo(target);
    }
}
