/*
 * Process-wide entry point built as a lazily created singleton. It holds the host callback,
 * lifecycle hooks, host implementations and a progress listener. init hands the Application to the
 * core library and registers activity lifecycle callbacks. It also installs a launcher that starts
 * SeMainActivity with the launch parameters as intent extras.
 */
package com.torvora.app.sjkh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.sdk.CRHLauncher;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.ActivityLifecycleCallbacks;
import com.torvora.app.sjkh.SeMainActivity;
import com.torvora.app.sjkh.interf.OnCRHWebViewProgressChangeListener;

/**
 * 手机开户模块入口
 */
public class CRHModule {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CRHModule sInstance;

    private ICRHSDKCallback crhsdkCallback;
    private CRHLifecycle lifecycle = new CRHLifecycle();
    private final CRHInterfaceManager crhInterfaceManager = new CRHInterfaceManager();
    private OnCRHWebViewProgressChangeListener onCRHWebViewProgressChangeListener;

    public static CRHModule getInstance() {
        if (sInstance == null) {
            synchronized (CRHModule.class) {
                if (sInstance == null) {
                    sInstance = new CRHModule();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化：记录 Application，监听前后台切换，注册页面启动器
     */
    public void init(Application application, ICRHSDKCallback callback) {
        CRHAppCore.init(application);
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks.getInstance());
        CRHServiceCore.getInstance().setCRHLauncher(new CRHLauncher() {
            @Override
            public void startSeActivity(Context context, CRHParams params) {
                Intent intent = new Intent(context, SeMainActivity.class);
                intent.putExtras(params.toBundle());
                // Starting an activity from a non-Activity context such as the Application needs
                // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        // A null callback keeps any callback set earlier instead of clearing it.
        if (callback != null) {
            crhsdkCallback = callback;
        }
    }

    public ICRHSDKCallback getCrhsdkCallback() {
        return crhsdkCallback;
    }

    public void setCrhsdkCallback(ICRHSDKCallback crhsdkCallback) {
        this.crhsdkCallback = crhsdkCallback;
    }

    public CRHLifecycle getLifecycle() {
        return lifecycle;
    }

    public CRHInterfaceManager getCRHInterfaceManager() {
        return crhInterfaceManager;
    }

    public OnCRHWebViewProgressChangeListener getOnCRHWebViewProgressChangeListener() {
        return onCRHWebViewProgressChangeListener;
    }
}
