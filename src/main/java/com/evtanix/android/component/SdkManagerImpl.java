/*
 * Routes string jump keys to external SDK screens, login prompts, H5 frames and delayed URL
 * handling, and initialises those SDKs at startup. jumpSdk compares the key against the constants
 * below in a fixed order. For account flows it builds an Intent to MainActivity through gotoSDK or
 * gotoZTSDKABS, attaching the WeiTuo account and, for some types, its password from
 * TransAutoReloginManager. A static listener list is filled through addCRHReturnAppListener and
 * drained by crhReturnApp, which the callback registered in initSdk calls when the CRH module
 * returns to the app. The instance field jumpUrl is shared by the needHQLogin branch and
 * hangqingLoginListener, which opens it after a successful login.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.ICRHSDKCallback;
import com.obrito.record.DoubleRecordManager;
import com.obrito.record.bean.DoubleRecordReq;
import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HxzzyqHelper;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.router.annotation.RouterService;
import com.evtanix.zzyq.sdk.HxZzyqModule;
import com.jalvirex.android.tkhybridsdk.tksdk.TKModuleSDK;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import unnamed.HtmlJumpHandler;
import unnamed.ISdkManager;
import unnamed.LoginStateChecker;
import unnamed.Logger2;
import unnamed.UiThreadHelper;

/**
 * 区分底座多版本的Sdk工具类
 */
@RouterService(interfaces = ISdkManager.class, singleton = true)
public class SdkManagerImpl implements ISdkManager {
    public static final String TAG = "SdkManager";

    /**
     * 普通账户登录
     */
    public static final int ZT = 0;
    /**
     * Key that, like SDK_ZT_ALIAS, opens the SDK with type ZT, but only when the runtime data
     * manager reports login state.
     */
    public static final String SDK_ZT = "sdk_zt";
    public static final String SDK_ZT_ALIAS = "sdk_jhzt";//别名
    /**
     * 找回开户号、找回密码入口
     */
    public static final String SDK_ZT_ABS = "sdk_zt_abs";
    /**
     * Values compared against the url of an SDK_ZT_ABS jump, after it has been unwrapped from
     * MDataModel; a different non-empty value is accepted but opens nothing.
     */
    public static final String FIND_KHH = "find_khh";
    public static final String FIND_PWD = "find_pwd";
    /**
     * H5页面
     */
    public static final String SDK_H5 = "sdk_h5";

    /**
     * Key for the HxzzyqHelper jump, gated by the same login check as SDK_ZT.
     */
    public static final String SDK_ZZYQ = "sdk_zzyq";

    /**
     * 开户
     */
    public static final int KH = 1;
    /**
     * 找回密码
     */
    public static final int FIND_PASSWORD = 2;
    /**
     * 找回开户号
     */
    public static final int FIND_ACCOUNT = 3;

    /**
     * 风测
     */
    public static final int RISK_TEST = 4;

    /**
     *         投资者账户分类
     */
    public static final int INVESTOR = 5;
    /**
     * 开户
     */
    public static final String SDK_KH = "sdk_kh";
    public static final String SDK_JHSL = "sdk_jhsl";
    /**
     * 风测
     */
    public static final String SDK_JHZTFC = "sdk_jhztfc";
    /**
     * 投资者分类
     */
    public static final String SDK_JHZTTZ = "sdk_jhzttz";

    /**
     * Key whose url is handed to JhSdkLCSCHandler one second after the jump, unwrapped from
     * MDataModel when it parses.
     */
    public static final String SDK_LCSM = "sdk_lcsm";
    public static SdkManager mInstance;
    /**
     * Written by the needHQLogin branch and read by hangqingLoginListener when login completes, so
     * a second needHQLogin jump before that replaces the target.
     */
    public String jumpUrl = "";

    // CRH返回App时通知的监听者
    public static List<CrhReturnAppListener> mCRHReturnAppListeners;
    /**
     * Acts once per registration: it opens jumpUrl through HtmlJumpHandler only when login
     * succeeded, then unregisters itself either way, so a later login does not reopen an old URL.
     */
    public LoginAndRegisterActivity.LoginResultListener hangqingLoginListener = new LoginAndRegisterActivity.LoginResultListener() {
        @Override
        public void onLoginResult(boolean isLogin) {
            if (isLogin) {
                HtmlJumpHandler.jumpByUrl(jumpUrl, null, null);
            }
            LoginAndRegisterActivity.removeLoginListener(this);
        }
    };

    /**
     * Callback run by crhReturnApp for every registered listener.
     */
    public interface CrhReturnAppListener {
        void returnApp();
    }

    /**
     * 传给CRH sdk的业务类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SdkType {}

    // 打开双录页面，返回结果后调用返回App方法
    public static void gotoDoubleRecord(String url, String prodCode, String prodNo) {
        // The URL is stored on the DoubleRecordManager singleton before the request is opened; the
        // request itself carries only credentials and product fields.
        DoubleRecordManager.getInstance().setUrl(url);
        // Account and password come from TransAutoReloginManager for the current activity, looked
        // up afresh for each value.
        String username = TransAutoReloginManager.getInstance(MiddlewareProxy.getCurrentActivity()).getWeiTuoAccount();
        String password = TransAutoReloginManager.getInstance(MiddlewareProxy.getCurrentActivity()).getWeiTuoPasswordJY();
        DoubleRecordReq req = new DoubleRecordReq();
        req.setUsername(username);
        req.setPassword(password);
        req.setProdCode(prodCode);
        req.setProdNo(prodNo);
        // The resultCode is only logged; whatever it is, control is handed back through
        // HxZzyqModule.returnApp.
        DoubleRecordManager.getInstance().openDoubleRecordDir(MiddlewareProxy.getCurrentActivity(), req, new DoubleRecordManager.ResultDoubleRecordListener() {
            @Override
            public void onResult(int resultCode) {
                Logger2.log("SdkManager", "双录调用结果: " + resultCode);
                HxZzyqModule.getInstance().returnApp();
            }
        });
    }

    /**
     * The static list is created lazily on the first add, and duplicates are not filtered, so a
     * listener added twice is called twice.
     */
    public static void addCRHReturnAppListener(CrhReturnAppListener listener) {
        if (mCRHReturnAppListeners == null) {
            mCRHReturnAppListeners = new ArrayList<>();
        }
        mCRHReturnAppListeners.add(listener);
    }

    /**
     * Removes one occurrence, and does nothing if no listener was ever added.
     */
    public static void removeCRHReturnAppListener(CrhReturnAppListener listener) {
        if (null == mCRHReturnAppListeners) {
            return;
        }
        mCRHReturnAppListeners.remove(listener);
    }

    // CRH返回App时回调方法
    public void crhReturnApp() {
        if (null == mCRHReturnAppListeners || mCRHReturnAppListeners.size() == 0) {
            return;
        }
        // Listeners run synchronously, in the order they were added.
        for (CrhReturnAppListener listener : mCRHReturnAppListeners) {
            listener.returnApp();
        }
    }

    /**
     * 跳转sdk
     *
     * @param key 跳转标识
     * @param bundle 跳转数据
     * @return 处理结果
     */
    @Override
    public boolean jumpSdk(@NonNull String key, @NonNull Bundle bundle) {
        // Every branch reads the same url extra, which defaults to an empty string when it is
        // absent.
        String url = bundle.getString("url", "");
        // Keys are checked in sequence, and the first match ends the call.
        if (SDK_ZT.equals(key) || SDK_ZT_ALIAS.equals(key)) {
            // When the runtime data manager is missing or not logged in, a dialog is shown
            // instead, and its button runs frame 4037.
            if (MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                gotoSDK(SdkManagerImpl.ZT);
            } else {
                DialogHelper.showMessage2(MiddlewareProxy.getActivity(), "请先登录委托！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 4037));
                        dialog.dismiss();
                    }
                });
            }
            // Returns true whether the SDK opened or the dialog was shown.
            return true;
        }
        if (SDK_ZT_ABS.equals(key)) {
            // The url may be a serialized MDataModel; when fromData parses it, its url field
            // replaces the raw value, otherwise the raw string is kept. Example: if fromData
            // returns null for find_pwd, the raw find_pwd stays and opens FIND_PASSWORD.
            MDataModel mDataModel = MDataModel.fromData(url, "");
            if (mDataModel != null) {
                url = mDataModel.url;
            }
            // Any non-empty value returns true even when it matches neither constant; only an
            // empty or null url returns false.
            if (!TextUtils.isEmpty(url)) {
                if (url.equals(FIND_KHH)) {
                    gotoZTSDKABS(FIND_ACCOUNT);
                } else if (url.equals(FIND_PWD)) {
                    gotoZTSDKABS(FIND_PASSWORD);
                }
                return true;
            }
            return false;
        }
        if ("account_open_sdk".equals(key)) {// 开户

            // Account opening needs no credentials, because gotoSDK adds them only for ZT,
            // RISK_TEST and INVESTOR.
            gotoSDK(SdkManagerImpl.KH);
            return true;
        }
        // The key is parsed to an int only in this branch, where it is the literal 3894; when
        // logged out, an activity action runs instead.
        if ("3894".equals(key)) {
            if (LoginStateChecker.isLoggedIn()) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, Integer.parseInt(key)));
            } else {
                MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
            }
            return true;
        }
        if (SDK_LCSM.equals(key)) {
            // Copied to a final local so that the Runnable can capture it, since url is reassigned
            // in the SDK_ZT_ABS branch.
            final String finalUrl = url;
            // The work is posted with a 1000 ms delay and true is returned at once, so the URL is
            // handled later, on whatever activity JhSdkLCSCHandler holds by then.
            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MDataModel mDataModel = MDataModel.fromData(finalUrl, "");
                    String lcsmUrl = mDataModel == null ? finalUrl : mDataModel.url;
                    JhSdkLCSCHandler.INSTANCE.handleUrl(lcsmUrl);
                }
            }, 1000L);

            return true;
        }
        // Without a current activity nothing is started, but true is still returned.
        if (key.equals("needHQLogin")) {
            Activity activity = MiddlewareProxy.getActivity();
            if (activity != null) {
                // jumpUrl is set before the listener is registered, because the listener reads it
                // when login completes.
                jumpUrl = url;
                LoginAndRegisterActivity.addLoginListener(hangqingLoginListener);
                Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
                activity.startActivity(intent);
            }
            return true;
        }
        if (SDK_H5.equals(key)) {
            // Opens frame 3894 with a parameter of type 35 that carries the unwrapped url, or the
            // raw url when MDataModel cannot parse it.
            MDataModel model = MDataModel.fromData(url, "");
            EQGotoFrameAction action = new EQGotoFrameAction(1, 3894);
            EQGotoParam param = new EQGotoParam(35, model != null ? model.url : url);
            action.setAddToStackDirect(true);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
            return true;
        }
        // Uses the same login gate and fallback dialog as SDK_ZT, but this branch returns false in
        // both cases.
        if (SDK_ZZYQ.equals(key)) {
            if (MiddlewareProxy.getmRuntimeDataManager() != null && MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                HxzzyqHelper.getInstance().jumpZzyq();
            } else {
                DialogHelper.showMessage2(MiddlewareProxy.getActivity(), "请先登录委托！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 4037));
                        dialog.dismiss();
                    }
                });
            }
            return false;
        }
        // Risk test and investor classification open the SDK with account and password attached;
        // both branches return false.
        if (SDK_JHZTFC.equals(key)) {// 风测
            gotoSDK(SdkManagerImpl.RISK_TEST);
            return false;
        }
        if (SDK_JHZTTZ.equals(key)) {// 投资者分类
            gotoSDK(SdkManagerImpl.INVESTOR);
            return false;
        }
        // Keys with no branch here, SDK_KH and SDK_JHSL among them, return false.
        return false;
    }

    /**
     * 设置栈顶activity
     *
     * @param activity 栈顶
     */
    @Override
    public void setCallbackListener(@NonNull Activity activity) {
        // Stores the top activity on JhSdkLCSCHandler, the same handler that receives SDK_LCSM
        // URLs from jumpSdk.
        JhSdkLCSCHandler.INSTANCE.setActivity(activity);
    }

    /**
     * 加密，此实现返回null
     *
     * @param origin 加密数据
     * @return null
     */
    @Override
    public String encrypt(@NonNull String origin) {
        // Always returns null, whatever the input.
        return null;
    }

    /**
     * 委托登录成功回调
     *
     * @param context 上下文
     */
    @Override
    public void onWeituoLoginSuccess(@NonNull Context context) {

    }

    /**
     * 初始化各sdk
     *
     * @param application 全局application
     */
    @Override
    public void initSdk(@NonNull Application application) {
        // All four SDKs are initialised with the application before the CRH callback is attached;
        // HxZzyqModule debug mode is turned off right after its init.
        CRHModule.getInstance().init(application, null);
        TKModuleSDK.getInstance().init(application, true);
        DoubleRecordManager.getInstance().init(application);
        HxZzyqModule.getInstance().init(application);
        HxZzyqModule.getInstance().setDeBugAble(false);
        // Only returnApp acts, and it forwards to crhReturnApp so that each registered
        // CrhReturnAppListener runs; its string argument is ignored and the other callbacks are
        // empty.
        CRHModule.getInstance().setCrhsdkCallback(new ICRHSDKCallback() {
            @Override
            public void returnApp(String s) {
                crhReturnApp();
            }

            @Override
            public void openExtraModule(String s) {

            }

            @Override
            public void callOtherLogin(Context context) {

            }

            @Override
            public void callOtherLoginOutTime() {

            }

            @Override
            public void callOtherLogOut() {

            }
        });
    }

    /**
     * 退出
     */
    @Override
    public void onExit() {

    }

    /**
     * Used for account and password recovery: unlike gotoSDK, it passes the account name but never
     * the password. The current activity serves as both the Intent context and the starter, so it
     * must be non-null.
     */
    private void gotoZTSDKABS(int way) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.CRHParam.TYPE.getName(), way);

        String userName = TransAutoReloginManager.getInstance(MiddlewareProxy.getCurrentActivity()).getWeiTuoAccount();
        intent.putExtra(MainActivity.CRHParam.USERNAME.getName(), userName);

        // The same channel, photo-only and close-tip extras as in gotoSDK.
        intent.putExtra(MainActivity.CRHParam.CHANNEL.getName(), "YOUR_CHANNEL_ID");
        // 是否仅支持拍照
        intent.putExtra(MainActivity.CRHParam.IS_ONLY_SUPPORT_TAKE_PICTURE.getName(), false);
        // 是否显示关闭
        intent.putExtra(MainActivity.CRHParam.IS_SHOW_CLOSE_TIP.getName(), true);
        activity.startActivity(intent);
    }

    /**
     * Launches MainActivity with way as its TYPE extra. Example: RISK_TEST (4) passes the check
     * below, so account and password are added; KH (1) fails it, so only the type and the fixed
     * extras are sent.
     */
    private void gotoSDK(int way) {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.CRHParam.TYPE.getName(), way);
        // 普通账户登录、风测、投资者分类时带入委托账号和密码
        if (way == ZT || way == RISK_TEST || way == INVESTOR) {
            String userName = TransAutoReloginManager.getInstance(MiddlewareProxy.getCurrentActivity()).getWeiTuoAccount();
            String password = TransAutoReloginManager.getInstance(MiddlewareProxy.getCurrentActivity()).getWeiTuoPasswordJY();
            intent.putExtra(MainActivity.CRHParam.USERNAME.getName(), userName);
            intent.putExtra(MainActivity.CRHParam.PASSWORD.getName(), password);
        }
        // 渠道号
        intent.putExtra(MainActivity.CRHParam.CHANNEL.getName(), "YOUR_CHANNEL_ID");
        // 是否仅支持拍照
        intent.putExtra(MainActivity.CRHParam.IS_ONLY_SUPPORT_TAKE_PICTURE.getName(), false);
        // 是否显示关闭
        intent.putExtra(MainActivity.CRHParam.IS_SHOW_CLOSE_TIP.getName(), true);
        // Started from the current activity, which must be non-null at this point.
        activity.startActivity(intent);
    }
}
