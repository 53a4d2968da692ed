package com.jalvirex.android.tkhybridsdk.base;

import android.app.Activity;

import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.tkhybridsdk.event.TKAliPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TKH5Back2MainEvent;
import com.jalvirex.android.tkhybridsdk.event.TKModuleEvent;
import com.jalvirex.android.tkhybridsdk.event.TKShowMainTabEvent;
import com.jalvirex.android.tkhybridsdk.event.TKWXPayEvent;
import com.jalvirex.android.tkhybridsdk.event.TkCustomEvent;

/**
 * 宿主应用对 H5 请求的处理：宿主继承本类并覆盖关心的请求，未覆盖的请求不做处理
 */
public abstract class BaseCallBack {

    /** H5 请求登录 */
    public void onRequestLogin(int requestCode, TkBaseEvent event) {
    }

    /** H5 取消登录 */
    public void onRequestLoginCancel() {
    }

    /** H5 请求退出登录 */
    public void onRequestLogout(int requestCode, TkBaseEvent event) {
    }

    /** H5 请求分享 */
    public void onRequestShare(int requestCode, TkBaseEvent event) {
    }

    /** H5 请求微信支付 */
    public void onRequestWXPay(Activity activity, int requestCode, TKWXPayEvent event) {
    }

    /** H5 请求支付宝支付 */
    public void onRequestAliPay(Activity activity, int requestCode, TKAliPayEvent event) {
    }

    /** H5 的自定义请求 */
    public void onRequestCustom(int requestCode, TkCustomEvent event) {
    }

    /** H5 请求切换到主界面的某个标签 */
    public void onShowTab(int requestCode, TKShowMainTabEvent event) {
    }

    /** H5 请求打开其它模块 */
    public void openOtherModule(int requestCode, TKModuleEvent event) {
    }

    /** H5 返回主界面 */
    public void onExitAPP(int requestCode, TKH5Back2MainEvent event) {
    }

    /** 给容器注入埋点脚本 */
    public void addBuriedPoint(MyWebView webView) {
    }
}
