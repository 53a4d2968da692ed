package com.evtanix.zzyq.sdk;

import android.app.Application;

/**
 * Entry of the SDK inside the host app: holds the application, the debug switch, the host's
 * callback and the one listener waiting for the host to return.
 */
public final class HxZzyqModule {

    private static volatile HxZzyqModule instance;

    private Application application;
    private boolean debugAble;
    private IHxZzyqCallBack hxZzyqCallBack;
    private IHxZzyqBackListener backListener;

    private HxZzyqModule() {
    }

    public static HxZzyqModule getInstance() {
        if (instance == null) {
            synchronized (HxZzyqModule.class) {
                if (instance == null) {
                    instance = new HxZzyqModule();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setDeBugAble(boolean debugAble) {
        this.debugAble = debugAble;
    }

    public boolean isDeBugAble() {
        return debugAble;
    }

    public void setHxZzyqCallBack(IHxZzyqCallBack callBack) {
        this.hxZzyqCallBack = callBack;
    }

    public IHxZzyqCallBack getHxZzyqCallBack() {
        return hxZzyqCallBack;
    }

    /** Replaces any earlier listener: only the latest jump waits for the return. */
    public void registerHxZzyqBackListener(IHxZzyqBackListener listener) {
        this.backListener = listener;
    }

    public void unregisterHxZzyqBackListener() {
        this.backListener = null;
    }

    /** The host app is done with its page; forwards the return to the waiting listener, if any. */
    public void returnApp() {
        IHxZzyqBackListener listener = backListener;
        if (listener != null) {
            listener.returnApp();
        }
    }
}
