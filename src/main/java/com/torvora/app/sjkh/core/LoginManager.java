package com.torvora.app.sjkh.core;

public class LoginManager {
    public String loginCallBack;
    public static LoginManager sInstance;
    public com.obrito.lib.core.info.IServerContent serverContent;
    public Object serverDomain;
    public Object getCurrentCookie() {
        return null;
    }
    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }
    public void setLoginCallBack(String p0) {
        this.loginCallBack = p0;
    }
    public void setServerContent(com.obrito.lib.core.info.IServerContent p0) {
        this.serverContent = p0;
    }
    public void setServerDomain(Object p0) {
        this.serverDomain = p0;
    }
}
