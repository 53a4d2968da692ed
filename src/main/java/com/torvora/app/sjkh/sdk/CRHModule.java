package com.torvora.app.sjkh.sdk;

public class CRHModule {
    public com.torvora.app.sjkh.sdk.ICRHSDKCallback crhsdkCallback;
    public Object onCRHWebViewProgressChangeListener;
    public static CRHModule sInstance;
    public Object getCRHInterfaceManager() {
        return null;
    }
    public Object getCrhsdkCallback() {
        return null;
    }
    public static synchronized CRHModule getInstance() {
        if (sInstance == null) {
            sInstance = new CRHModule();
        }
        return sInstance;
    }
    public Object getLifecycle() {
        return null;
    }
    public com.torvora.app.sjkh.interf.OnCRHWebViewProgressChangeListener getOnCRHWebViewProgressChangeListener() {
        return null;
    }
    public void init(android.app.Application p0, Object p1) {
    }
    public void setCrhsdkCallback(com.torvora.app.sjkh.sdk.ICRHSDKCallback p0) {
        this.crhsdkCallback = p0;
    }
}
