/*
 * Singleton entry point that runs activity security checks and offers cipher, encrypted-file and
 * WebView helpers. initSecurity must run first. It initialises SecurityCheckManager and stores the
 * context that the cipher and file helpers later use. It also hooks lifecycle callbacks: pausing
 * an activity starts an async check unless running is set, and resuming one cancels the pending
 * scheduled check. The whitelist switch, the error reporter and the secure window ids go into
 * static fields of helper classes, which setSecureFlag and the checks read later.
 */
package com.evtanix.securitylib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanix.securitylib.encryption.Encrption_1_Native;

import java.util.HashSet;
import java.util.concurrent.ScheduledFuture;

import unnamed.ActivityCheckCallback;
import unnamed.EncryptedFileStore;
import unnamed.EnvironmentChecker;
import unnamed.ErrorReporter;
import unnamed.ScheduledExecutorHolder;
import unnamed.SecureTokenCipher;
import unnamed.SecurityCheckManager;
import unnamed.WhiteListHelper2;

public class HXSecurityManager {

    public static final String VERSION_NAME = "1.0.9";
    public static final int VERSION_CODE = 20210317;
    public static final String BUILD_HASH = "b3e6dd6";

    /**
     * Set by initSecurity or setContext. The lifecycle callbacks and every cipher and file helper
     * read it, so before either call they receive null.
     */
    public Context context;
    /**
     * Set after SecurityCheckManager.init and never reset in this class, so only the first
     * initSecurity call takes effect.
     */
    public boolean initialized;
    public static HXSecurityManager instance = new HXSecurityManager();
    /**
     * While true, a pause does not start a new check. Only markStarted and markStopped change it.
     */
    public volatile boolean running = false;

    public static HXSecurityManager getInstance() {
        return instance;
    }


    public void initSecurity(final Context context, int secureWindowIds[],
                             final ActivityCheckCallback callback, boolean isUseWhiteList, ErrorReporter errorReporter) {
        // A repeat call returns here, so new window ids, a new callback or a new reporter passed
        // to it are ignored.
        if (initialized) {
            // 防止重复初始化
            return;
        }

        SecurityCheckManager.instance.init(context);
        initialized = true;
        this.context = context;

        // 注册 Activity 状态监听器，不是根据 Activity 的初始化和销毁，而是
        // 根据 Activity 的暂停和恢复
        ((Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Moving between screens pauses one activity and resumes the next, so a check
                // started by the pause is cancelled here.
                stopScheduledCheck();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if(!running) {
                    startCheck(HXSecurityManager.this.context, callback);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        WhiteListHelper2.whiteListCache = errorReporter;
        WhiteListHelper2.whiteListEnabled = isUseWhiteList;

        // The set is replaced, not merged. Duplicate ids in the array collapse into one entry, and
        // the array must not be null.
        ScheduledExecutorHolder.secureWindowIds = new HashSet<>();
        for(int secId: secureWindowIds) {
            ScheduledExecutorHolder.secureWindowIds.add(secId);
        }

        // 需要初始化白名单时，停止检查并清除该标记
        boolean hasInited = ScheduledExecutorHolder.needInit(context, getWhitelistPrefName(), getInitKey(), true);
        if(hasInited) {
            shutdownChecker();
            String prefName = getWhitelistPrefName();
            String key = getInitKey();
            if(context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
                editor.putBoolean(key, false);
                // commit writes synchronously, so the flag is false on disk before initSecurity
                // returns.
                editor.commit();
            }
        }
    }

    public void initWithoutWhitelist(final Context context, final ActivityCheckCallback callback) {
        // The empty id array makes setSecureFlag clear FLAG_SECURE on every window. The reporter
        // ignores all error messages.
        initSecurity(context, new int[0], callback, false, new ErrorReporter() {
            @Override
            public void postErrorMsgToCBAS(String key, String inpkey, String validkey) {

            }
        });
    }

    /**
     * This also changes the context that later pause callbacks pass to startCheck.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void shutdownChecker() {
        SecurityCheckManager.instance.release();
    }

    public void startCheck(Context context, ActivityCheckCallback callback) {
        SecurityCheckManager.instance.checkActivityAsync(context, callback);
    }

    /**
     * Cancels the future with interruption and then nulls the field. When no check is pending, it
     * only writes null.
     */
    public void stopScheduledCheck() {
        SecurityCheckManager checkManager = SecurityCheckManager.instance;
        ScheduledFuture<?> scheduledFuture = checkManager.checkFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        checkManager.checkFuture = null;
    }

    public Context getContext() {
        return context;
    }

    public int getVersionCode() {
        return VERSION_CODE;
    }

    public String getBuildHash() {
        return BUILD_HASH;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }


    /**
     * Example: if the ids are {7}, windowId 7 gets FLAG_SECURE and windowId 3 has it cleared.
     * Before initSecurity the set is null, so every window has the flag cleared.
     */
    public void setSecureFlag(Window window, int windowId) {
        if(window == null) {
            return;
        }
        HashSet<Integer> ids = ScheduledExecutorHolder.secureWindowIds;
        if(ids == null || !ids.contains(windowId)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public boolean checkEnvironment(Context context) {
        return EnvironmentChecker.check(context);
    }

    /**
     * Each call looks up the cipher for the stored context, creates cipher type 1, casts it to
     * Encrption_1_Native and uses the instance's aesKey. decryptString reverses encryptString, and
     * decryptBytes reverses encryptBytes.
     */
    public String decryptString(String source) {
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        return ((Encrption_1_Native) cipher.createCipher(1)).decryptNa(source, cipher.aesKey);
    }

    public String encryptString(String source) {
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        return ((Encrption_1_Native) cipher.createCipher(1)).encryptNa(source, cipher.aesKey);
    }

    public byte[] encryptBytes(byte[] source) {
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        return ((Encrption_1_Native) cipher.createCipher(1)).encrypt(source, cipher.aesKey);
    }
    /**
     * Unlike the other helpers, this calls SecureTokenCipher.encrypt directly. It converts both
     * ways with the platform default charset.
     */
    public String encryptToString(String source) {
        SecureTokenCipher encrption = SecureTokenCipher.getInstance(context);
        return new String(encrption.encrypt(source.getBytes()));
    }
    public byte[] decryptBytes(byte[] source) {
        SecureTokenCipher cipher = SecureTokenCipher.getInstance(context);
        return ((Encrption_1_Native) cipher.createCipher(1)).decrypt(source, cipher.aesKey);
    }

    public void saveData(byte[] data, String path) {
        EncryptedFileStore.InstanceHolder.INSTANCE.saveEncryptedFile(context, data, path);
    }

    /**
     * fetchBytes is the same load with a null key.
     */
    public byte[] loadData(String key, String path) {
        return EncryptedFileStore.InstanceHolder.INSTANCE.loadFileBuffer(context, key, path);
    }

    public byte[] fetchBytes(String path) {
        return EncryptedFileStore.InstanceHolder.INSTANCE.loadFileBuffer(context, null, path);
    }
    public void removeData(String path) {
        EncryptedFileStore.InstanceHolder.INSTANCE.clearFiles(context, path);
    }

    /**
     * markStarted and markStopped are the only writers of running, which decides whether
     * onActivityPaused starts a check.
     */
    public void markStarted() {
        running = true;
    }
    public void markStopped() {
        running = false;
    }
    /**
     * This preference file name and getInitKey's key are passed to needInit in initSecurity and
     * used there to clear the flag.
     */
    public String getWhitelistPrefName() {
        return "activitycheck_whitelist";
    }

    public String getInitKey() {
        return "need_init_whitelist";
    }

    /**
     * On API 11 to 17, removes three named JavaScript interfaces from the WebView. It keeps file
     * access on, but from API 16 pages loaded from file URLs cannot read other files or origins.
     * Password saving is off on API 17 and below. It returns the same WebView for chaining.
     */
    public <T extends WebView> T hardenWebView(T webView) {
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setSavePassword(false);
            }
        }
        return webView;
    }
}
