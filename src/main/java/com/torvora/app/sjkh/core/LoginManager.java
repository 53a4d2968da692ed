/*
 * A singleton that holds login state for the pages: the server domain, the IServerContent, and the
 * name of the callback waiting for the host's login result, each set through its own setter.
 * getCurrentCookie asks the WebView CookieManager for the cookies stored under the content's base
 * URL.
 */
package com.torvora.app.sjkh.core;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obrito.lib.core.info.IServerContent;

/**
 * 开户页面的登录状态：服务端域名与当前 cookie、等待宿主登录结果的回调
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private String serverDomain;
    private IServerContent serverContent;
    private String loginCallBack;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public void setServerContent(IServerContent serverContent) {
        this.serverContent = serverContent;
    }

    public void setLoginCallBack(String loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    /**
     * @return 服务端地址下已保存的 cookie，没有时为 null
     */
    public String getCurrentCookie() {
        // Returns null until setServerContent has supplied content with a non-empty base URL.
        if (serverContent == null || TextUtils.isEmpty(serverContent.getBaseUrl())) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(serverContent.getBaseUrl());
        } catch (Exception e) {
            return null;
        }
    }
}
