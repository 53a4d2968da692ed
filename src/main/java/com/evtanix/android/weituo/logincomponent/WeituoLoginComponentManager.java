/*
 * Controls the login bottom dialog through one shared instance, which holds the card view, the
 * dialog, the callbacks and the options for every caller. openLogin and startLogin build params
 * and resolve a login type from the account's state when none is given. showLoginDialog then, on
 * the UI thread, tears down any earlier dialog and card, inflates new ones, applies the params and
 * shows the dialog. showLogin and updateBaseLogin change the login type inside an existing card.
 * Login results, add-account requests and dismissals go to the listeners set by callers, and
 * showMessage and showCodeMessage send tracking events prefixed with the display title.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.LoginComponentParams;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 登录管理类，负责控制登录弹框的展示和取消
 */
public class WeituoLoginComponentManager {
    /**
     * Values used as mLoginType. NONE makes startLogin resolve the type from the account.
     */
    public final static int LOGIN_TYPE_NONE = -1;
    public final static int LOGIN_TYPE_PASSWORD = 1;
    public final static int LOGIN_TYPE_BINDING = 2;
    public final static int LOGIN_TYPE_ACCOUNT_SELECTED = 3;
    public final static int LOGIN_TYPE_QUICK = 4;
    public final static int LOGIN_TYPE_FOLDED = 5;
    public final static int LOGIN_TYPE_RESET = 6;
    public final static int LOGIN_TYPE_NO_SWITCH = 7;
    public final static int LOGIN_TYPE_FINGERPRINT = 8;
    public final static int LOGIN_TYPE_INTERACTIVE = 9;

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long LOGIN_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * reset clears both the card and the dialog, and showLoginDialog builds them again.
     */
    public WeituoLoginComponentBaseView baseView; /* 主要的view */
    public HexinDialog dialog; /*底部弹窗 */
    public WeituoLoginComponentManager.LoginCallback listener;  /*登录回调 */
    /**
     * -1 means no page, and openPage then does nothing.
     */
    public int pageId = -1; /* 需要打开的页面 */
    public String title = null;
    public boolean dismissible = true; /* 是否可以取消 */
    public boolean reloginEnabled = true;
    public boolean forceLogin = false;
    public Bundle extras; /*附带其他参数 */
    public int windowStyle = 0; /* 弹窗样式 */
    public long lastShowTime = 0;
    public DismissListener dismissListener;
    /**
     * startLogin and updateBaseLogin overwrite this, even when they go no further.
     */
    public WeituoYYBInfo callbackParam;

    public Bundle getExtras() {
        return this.extras;
    }

    private void setPageId(int newPageId) {
        pageId = newPageId;
    }

    /**
     * 打开指定页面
     */
    public void openPage() {
        if (pageId != -1) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, pageId));
        }
    }

    /**
     * The single instance is created when Holder is first initialized, which happens on the first
     * getInstance call.
     */
    public static class Holder {
        public static final WeituoLoginComponentManager manager = new WeituoLoginComponentManager();

        public static WeituoLoginComponentManager getManager() {
            return manager;
        }
    }

    public interface LoginCallback {
        void onLoginSuccess(StuffBaseStruct stuffBaseStruct, boolean refresh);

        void onAddAccount(boolean event);
    }

    public interface DismissListener {
        void onClose();
    }

    public void setDismissListener(DismissListener dismiss) {
        this.dismissListener = dismiss;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void addAccount() {
        if (listener != null) {
            listener.onAddAccount(true);
        }
    }

    public void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onClose();
        }
    }

    /**
     * Passes a null struct and refresh false; handleLoginResult forwards real values instead.
     */
    public void notifyLoginSuccess() {
        if (listener != null) {
            listener.onLoginSuccess(null, false);
        }
    }

    private WeituoLoginComponentManager() {

    }

    public static WeituoLoginComponentManager getInstance() {
        return Holder.getManager();
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDismissible(boolean enabled) {
        this.dismissible = enabled;
    }

    /**
     * 关闭交易登录卡片的弹框
     */
    public void dismissDialog() {
        // While the activity is in the background the dialog is left open.
        if (!MiddlewareProxy.isActivityOnBackground()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public boolean isReloginEnabled() {
        return reloginEnabled;
    }

    public void setReloginEnabled(boolean enabled) {
        this.reloginEnabled = enabled;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Also makes the dialog dismissible again. The listener, the title and the extras are kept.
     * The card's onRemove runs before the card is dropped, so the next showLoginDialog inflates a
     * new one.
     */
    public void reset() {
        this.dismissible = true;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (baseView != null) {
            baseView.onRemove();
            baseView = null;
        }
    }

    public void requestBaseViewFocus() {
        if (baseView == null) {
            return;
        }
        baseView.requestLoginComponentFocus();
    }

    /**
     * 展示单个登录界面
     */
    public void showLogin(int loginType, WeituoAccount2 weituoAccount, boolean needRebind) {
        // Only the type, the account and the rebind flag are set here; the other fields keep the
        // builder's values. Without a card nothing happens.
        LoginComponentParams loginParams = new LoginComponentParams.Builder().build();
        loginParams.mLoginType = loginType;
        loginParams.mBaseAccount = weituoAccount;
        loginParams.mNeedRebind = needRebind;
        applyToView(loginParams);
    }

    /**
     * Same as updateLogin with needSaveFingerprint set to false.
     */
    public void updateLoginNoFingerprint(int loginType, WeituoAccount2 weituoAccount, boolean needRebind) {
        updateLogin(loginType, weituoAccount, needRebind, false);
    }

    /**
     * @param needRebind        登录后是否需要重绑定
     * @param needSaveFingerprint 登录后是否要保存指纹信息
     */
    public void updateLogin(final int loginType, final WeituoAccount2 weituoAccount,
                            boolean needRebind, final boolean needSaveFingerprint) {
        updateBaseLogin(loginType, weituoAccount, null, needRebind, needSaveFingerprint);
    }

    /**
     * @param needRebind        登录后是否需要重绑定
     * @param needSaveFingerprint 登录后是否要保存指纹信息
     */
    public void updateBaseLogin(final int loginType, final WeituoAccount2 weituoAccount,
                                final WeituoYYBInfo param, boolean needRebind, final boolean needSaveFingerprint) {
        // Stored even when no card exists; only the view update is skipped.
        callbackParam = param;
        if (baseView != null) {
            baseView.updateBaseView(loginType, weituoAccount, needRebind, needSaveFingerprint);
        }
    }

    /**
     * 展示登录界面，弹框已存在时直接切换到指定登录方式
     */
    public void openLogin(final Context context, final int loginType, final WeituoAccount2 weituoAccount,
                          final boolean needRebind) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses an existing dialog and only switches the login type; otherwise it builds
                // params from the context, loginType, weituoAccount and needRebind and goes
                // through startLogin.
                if (dialog != null && baseView != null) {
                    // The existing dialog is shown before its content is switched to the requested
                    // type.
                    dialog.show();
                    showLogin(loginType, weituoAccount, needRebind);
                } else {
                    LoginComponentParams loginParams = new LoginComponentParams.Builder()
                            .build(context, loginType, weituoAccount);
                    loginParams.mNeedRebind = needRebind;
                    startLogin(loginParams);
                }
            }
        });
    }

    public boolean startLogin(LoginComponentParams loginParams) {
        // Stored before the checks below, so it changes even when the call returns false.
        callbackParam = loginParams.mCallbackParam;
        // A NONE type is replaced by the resolved type. With a null account this resolves to
        // NONE, and the next check returns false.
        if (loginParams.mLoginType == LOGIN_TYPE_NONE) {
            loginParams.mLoginType = resolveLoginType(loginParams.mBaseAccount);
        }
        if (loginParams.mBaseAccount == null
                && loginParams.mLoginType != LOGIN_TYPE_RESET
                && loginParams.mLoginType != LOGIN_TYPE_INTERACTIVE) {
            return false;
        }
        // Returns true once the dialog has been requested; the extras are kept for getExtras.
        showLoginDialog(loginParams);
        this.extras = loginParams.mExtras; //保留extras
        return true;
    }

    // 根据账户状态选择登录方式
    public int resolveLoginType(WeituoAccount2 weituoAccount) {
        // Checks in order: a null account gives NONE. An account with a positive login time and
        // nature type other than 5 or 8 gives ACCOUNT_SELECTED. A stored binding with a
        // fingerprint password gives FINGERPRINT, and one with only a password gives BINDING.
        // Anything else gives PASSWORD. For example, nature type 5 with a fingerprint binding
        // gives FINGERPRINT.
        if (weituoAccount == null) {
            return LOGIN_TYPE_NONE;
        }

        if (weituoAccount.getAccountNatureType() != 5
                && weituoAccount.getAccountNatureType() != 8
                && weituoAccount.getLoginSuccessTime() > 0) {
            return LOGIN_TYPE_ACCOUNT_SELECTED;
        }

        BindingWTInfo bindingInfo = YKBindingAccountsManager.getInstance().findBindingInfo(
                MiddlewareProxy.getUserId(), weituoAccount);
        if (bindingInfo != null) {
            if (bindingInfo.encryptedFingerPrintPwd != null) {
                return LOGIN_TYPE_FINGERPRINT;
            } else if (bindingInfo.encryptedPwd != null) {
                return LOGIN_TYPE_BINDING;
            }
        }
        return LOGIN_TYPE_PASSWORD;
    }

    private void showLoginDialog(final LoginComponentParams loginParams) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reset leaves both dialog and baseView null, so the branches below build a new
                // card and a new dialog on every call.
                reset();
                if (dialog == null) {
                    if (baseView == null) {
                        baseView = (WeituoLoginComponentBaseView) LayoutInflater.from(loginParams.mContext).
                                inflate(R.layout.view_weituo_base_login_component, null);
                    }
                    final WeituoLoginComponentBaseView dialogView = baseView;
                    // The dialog wraps the card, and its dismiss listener only hides the card's
                    // content.
                    dialog = DialogFactory.createBottomDialog(loginParams.mContext, baseView);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The dialog's own dialog parameter shadows the field; this closure
                            // uses the card captured when this dialog was built, not the
                            // manager's current baseView.
                            if (dialogView != null) {
                                dialogView.hideLoginComponentBaseView();
                            }
                        }
                    });
                }
                // The params are applied before the dialog is shown, so it opens already filled.
                applyToView(loginParams);
                Window window = dialog.getWindow();
                // The window animation is changed only when a non-zero style is given.
                if (window != null && loginParams.mWindowStyle != 0) {
                    window.setWindowAnimations(loginParams.mWindowStyle);
                }
                dialog.show();
            }
        });
    }

    /**
     * Without a card the params are dropped.
     */
    private void applyToView(LoginComponentParams loginParams) {
        if (baseView != null) {
            baseView.initBaseView(loginParams);
        }

    }

    public void notifyText(final String log, final String value) {
    }

    public void notify(final String txt) {
    }

    public void notifyCode(final String text, final int value) {
    }

    /**
     * Empty text is ignored. The text is a format string filled with value and prefixed by the
     * display title; for example, title "T", text "a%s" and value "b" log "Tab".
     */
    public void showCodeMessage(String text, String value, int code) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String log = this.getDisplayTitle() + String.format(text, value);
        CbasTracker.trackWithId(log, code, false);
    }

    public void showMessage(String text, String value) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String log = this.getDisplayTitle() + String.format(text, value);
        CbasTracker.track(1, log, (EQBasicStockInfo) null, false);
    }

    /**
     * An empty title falls back to the tracker's current prefix.
     */
    public String getDisplayTitle() {
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            title = CbasTracker.getCurrentPrefix();
        }
        return title;
    }

    public void handleLoginResult(StuffBaseStruct stuffBaseStruct, boolean refresh) {
        // Without a listener nothing happens. Otherwise the risk request is made before the
        // success callback.
        if (listener != null) {
            HexinUtils.reqRisk();
            listener.onLoginSuccess(stuffBaseStruct, refresh);
        }
    }
}
