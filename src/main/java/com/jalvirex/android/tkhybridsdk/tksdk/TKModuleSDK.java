/*
 * Process-wide singleton that sets up the hybrid SDK. init starts the framework initializer only
 * when the caller passes true and AppUtil confirms the main process, then stores the SDK version
 * pair through TKDelegateHelper. Each setter returns the same instance, so calls chain, e.g.
 * getInstance().init(app, true).setLogEnabled(false).
 */
package com.jalvirex.android.tkhybridsdk.tksdk;

import android.app.Application;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.AppUtil;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.paymodule.utils.WXPayHelper;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;

public class TKModuleSDK {
    //SDK版本号
    private static final String SDK_VERSION = "tk_h5_sdk_version";
    //SDK版本号值
    private static final String SDK_VALUE = "1.0.0";

    public static volatile TKModuleSDK mTKModuleSDK;
    /**
     * Defaults to true; because the field is public it can be changed directly as well as through
     * setMarkFirstPage.
     */
    public boolean markFirstPage = true;

    /**
     * Double-checked lazy creation. The field is volatile and the lock keeps a second instance
     * from being built when threads race.
     */
    public static TKModuleSDK getInstance() {
        if (mTKModuleSDK == null) {
            synchronized (TKModuleSDK.class) {
                if (mTKModuleSDK == null) {
                    mTKModuleSDK = new TKModuleSDK();
                }
            }
        }
        return mTKModuleSDK;
    }

    /**
     * Synchronous form of init, the same as passing isAsync false.
     */
    public TKModuleSDK init(Application application, boolean isMainProgress) {
        return init(application, isMainProgress, false);
    }

    public TKModuleSDK init(Application application, boolean isMainProgress, boolean isAsync) {
        // Both checks must pass, so a false flag skips framework setup even in the main process.
        // The version save below runs in every case.
        if (isMainProgress && AppUtil.isCurrentMainProcess(application)) {
            if (isAsync) {
                JalvirexInitializer.getInstance().initialzeForAsync(application, null);
            } else {
                JalvirexInitializer.getInstance().initialze(application);
            }
        }
        TKDelegateHelper.get().saveData(SDK_VERSION, SDK_VALUE);
        return this;
    }

    public TKModuleSDK setMarkFirstPage(boolean markFirstPage){
        this.markFirstPage = markFirstPage;
        return this;
    }

    public boolean isMarkFirstPage(){
        return markFirstPage;
    }

    /**
     * 设置日志开关
     * @param enable true为开
     */
    public TKModuleSDK setLogEnabled(boolean enable) {
        // Writes a static flag, so the switch affects every TKLogUtil caller at once.
        TKLogUtil.logEnabled = enable;
        return this;
    }

    /**
     * 注册 ActivityLifeCallback
     */
    public TKModuleSDK setRegisterActivityLife(boolean enable) {
        if (enable) {
            // Any Throwable, errors included, is caught and printed, so the chain still gets this
            // back.
            try {
                WXPayHelper.get().registerActivityLifecycleCallbacks();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return this;
    }

}
