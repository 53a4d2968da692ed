package com.jalvirex.android.tkhybridsdk.base;

public class BaseCallBack {
    public void onExitAPP(int p0, com.jalvirex.android.tkhybridsdk.event.TKH5Back2MainEvent p1) {
    }
    public void onRequestAliPay(android.app.Activity p0, int p1, com.jalvirex.android.tkhybridsdk.event.TKAliPayEvent p2) {
    }
    public void onRequestCustom(int p0, com.jalvirex.android.tkhybridsdk.event.TkCustomEvent p1) {
    }
    public void onRequestLogin(int p0, com.jalvirex.android.basemodule.base.TkBaseEvent p1) {
    }
    public void onRequestLogin(int p0, com.jalvirex.android.tkhybridsdk.event.TKLoginEvent p1) {
    }
    public void onRequestLoginCancel() {
    }
    public void onRequestLogout(int p0, com.jalvirex.android.basemodule.base.TkBaseEvent p1) {
    }
    public void onRequestShare(int p0, com.jalvirex.android.basemodule.base.TkBaseEvent p1) {
    }
    public void onRequestShare(int p0, com.jalvirex.android.tkhybridsdk.event.TKShareEvent p1) {
    }
    public void onRequestWXPay(android.app.Activity p0, int p1, com.jalvirex.android.tkhybridsdk.event.TKWXPayEvent p2) {
    }
    public void onShowTab(int p0, com.jalvirex.android.tkhybridsdk.event.TKShowMainTabEvent p1) {
    }
    public void openOtherModule(int p0, com.jalvirex.android.tkhybridsdk.event.TKModuleEvent p1) {
    }
}
