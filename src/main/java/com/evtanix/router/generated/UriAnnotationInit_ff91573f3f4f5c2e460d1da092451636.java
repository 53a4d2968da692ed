/*
 * When init is called, adds five activity routes to the given UriAnnotationHandler. Each register
 * call binds three string keys to an ActivityHandler that wraps one activity class, and passes
 * false as the last argument.
 */
package com.evtanix.router.generated;

import com.evtanix.plat.android.FileManagerActivity;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.ThsVipNewsActivity;
import com.evtanix.plat.android.WebViewActivity;
import com.evtanix.router.activity.ActivityHandler;
import com.evtanix.router.common.IUriAnnotationInit;
import com.evtanix.router.common.UriAnnotationHandler;

public class UriAnnotationInit_ff91573f3f4f5c2e460d1da092451636 implements IUriAnnotationInit {

    /**
     * Every call to init registers all five routes again on the handler it is given. To add a
     * screen, add one more register call with a new third key and the activity's ActivityHandler.
     */
    @Override
    public void init(UriAnnotationHandler handler) {
        // The entries share the same first two keys, so only the third, the path, picks the
        // activity class.
        handler.register("client", "inner.activity.router", "file_manager",
                new ActivityHandler(FileManagerActivity.class), false);
        handler.register("client", "inner.activity.router", "hq_login",
                new ActivityHandler(LoginAndRegisterActivity.class), false);
        handler.register("client", "inner.activity.router", "webview",
                new ActivityHandler(WebViewActivity.class), false);
        handler.register("client", "inner.activity.router", "vip_news",
                new ActivityHandler(ThsVipNewsActivity.class), false);
        handler.register("client", "inner.activity.router", "onekey_login",
                new ActivityHandler(LoginOneKeyActivity.class), false);
    }
}
