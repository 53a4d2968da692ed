/*
 * Static entry point for fingerprint checks that shares one provider, one FingerprintUtil and an
 * enabled flag, all set by init. The checks, view factories and cancel do nothing, or return null
 * or false, until init has run with a non-null context and provider. Each check first calls
 * handleExceptionalStatus with the current user id and the usability result, and goes on to show a
 * dialog or start authentication only when that returns true. startAuthentication uses
 * BiometricPrompt on Android P and later and FingerprintManager below it, passing error, failure
 * and success to the optional listener.
 */
package com.evtanix.biometric.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.biometric.R;
import com.evtanix.biometric.dialog.CheckFingerprintDialog;

import unnamed.FingerprintCheckListener;
import unnamed.ToastUtil;
import unnamed.UserAccountProvider;

/**
 * 指纹管理类
 */
public class HXFingerprintManager {
    /**
     * Assigned by init and read by every check; null until init succeeds.
     */
    public static UserAccountProvider userProvider;
    public static FingerprintUtil fingerprintUtil;
    public static boolean enabled;

    /**
     * 获取 用户账号提供对象
     */
    public static UserAccountProvider getUserProvider(){
        return userProvider;
    }

    public static FingerprintUtil getFingerprintUtil(){
        return fingerprintUtil;
    }

    /**
     * 获取当前的用户账号提供对象
     */
    public static UserAccountProvider getCurrentUserProvider() {
        return userProvider;
    }

    /**
     * 获取当前的指纹管理对象
     */
    public static FingerprintUtil getCurrentFingerprintUtil() {
        return fingerprintUtil;
    }

    /**
     * 判断指纹是否可用，前提是已初始化、指纹可用，并且账号已经绑定了指纹
     */
    public static boolean isFingerprintUsable() {
        // Tests enabled first, so the two shared fields, which may still be null, are read only
        // after a successful init; the hardware check and the binding check then both have to
        // pass.
        return enabled && fingerprintUtil.isHardwareAvailable() && userProvider.isUserBindFingerprint();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 外部取消指纹操作
     */
    public static void cancelCheck() {
        // Before init, fingerprintUtil may be null, so the call is skipped.
        if (!enabled) {
            return;
        }
        fingerprintUtil.cancelAuthenticate();
    }

    /**
     * 初始化
     */
    public static void init (Context context, UserAccountProvider provider) {
        // A null argument disables the manager instead of throwing, but fields set by an earlier
        // successful call are not cleared.
        if (context == null || provider == null) {
            enabled = false;
            return;
        }
        // Passes the application context, not the caller's, to the shared util.
        fingerprintUtil = FingerprintUtil.getInstance(context.getApplicationContext());
        userProvider = provider;
        enabled = true;
    }

    /**
     * 显示弹框的方式进行安全校验
     * @param checkListener 校验状态回调
     * @param showFailView 是否显示指纹校验失败的弹框提示
     * @param showGuide    是否显示教程
     */
    @TargetApi(23)
    public static void showCheckDialog(@NonNull Context context,
                                       @Nullable FingerprintCheckListener checkListener,
                                       @Nullable View customIconView, boolean showFailView, boolean showGuide) {
        if (!enabled) {
            return;
        }
        // In this method showFailView only decides bottom placement and showGuide only decides
        // whether the dialog can be cancelled; no failure view or tutorial is set up here.
        CheckFingerprintDialog dialog = new CheckFingerprintDialog(context, customIconView);
        // The only caller (FingerprintOpenView) passes its dialogInBottom and dialogCancelable
        // flags here (see FingerprintOpenView.setCustomCheckView).
        if (showFailView) {
            dialog.showAtBottom();
        }
        dialog.setCancelable(showGuide);
        // Both are set before startCheck, which may show the dialog at once.
        startCheck(context, checkListener, dialog);
    }

    /**
     * 控件的方式进行安全校验
     * @param checkListener 校验状态回调
     * @param showGuide    是否显示教程
     */
    public static View createCustomOpenView(@NonNull Context context, @Nullable FingerprintCheckListener checkListener,
                                            @Nullable View customIconView, boolean showFailView, boolean showGuide) {
        if (!enabled) {
            return null;
        }
        // Returns null when disabled, so callers must check before adding the view; the icon view
        // and both flags go to setCustomCheckView as given.
        FingerprintOpenView openView = new FingerprintOpenView(context, null, checkListener);
        openView.setCustomCheckView(customIconView, showFailView, showGuide);
        return openView;
    }

    @TargetApi(23)
    public static void startCheck(@NonNull Context context, @Nullable FingerprintCheckListener checkListener, @NonNull CheckFingerprintDialog dialog) {
        if (!enabled) {
            return;
        }
        // 先处理异常状态，通过后再显示校验弹框
        boolean passed = fingerprintUtil.handleExceptionalStatus(context, userProvider.getCurrrentUserId(),
                isFingerprintUsable(), checkListener);
        // When the status check fails nothing is shown here; the listener has already been handed
        // to handleExceptionalStatus.
        if (passed) {
            // The listener, possibly null, is attached before show4 so that a dismissal of the
            // freshly shown dialog still reaches it.
            dialog.setDismissListener(checkListener);
            dialog.show4();
        }
    }

    /**
     * 创建使用指定校验弹框的开通控件
     */
    public static View createOpenViewWithDialog(@NonNull Context context,
                                       @Nullable FingerprintCheckListener checkListener,
                                       @NonNull CheckFingerprintDialog dialog) {
        if (!enabled) {
            return null;
        }
        FingerprintOpenView openView = new FingerprintOpenView(context, null, checkListener);
        // The caller's prebuilt dialog is used instead of one configured from flags.
        openView.setCheckDialog(dialog);
        return openView;
    }

    public static View createOpenView(@NonNull Context context, @Nullable FingerprintCheckListener checkListener) {
        if (!enabled) {
            return null;
        }
        return new FingerprintOpenView(context, null, checkListener);
    }

    @TargetApi(23)
    public static void startAuthentication(@NonNull final Context context, @Nullable final FingerprintCheckListener checkListener) {
        if (!enabled) {
            return;
        }
        // Same gate as startCheck: a false result ends the call before any prompt or sensor
        // listening starts.
        boolean passed = fingerprintUtil.handleExceptionalStatus(context, userProvider.getCurrrentUserId(),
                isFingerprintUsable(), checkListener);
        if (!passed) {
            return;
        }

        // BiometricPrompt and Context.getMainExecutor need API 28 (P), hence the split; older
        // devices fall back to FingerprintManager.
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, final CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (checkListener != null) {
                        // System errors are forwarded with the context, error code and message.
                        checkListener.onFingerprintCheckError(context, errorCode, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    if (checkListener != null) {
                        // A finger that does not match is reported with false; the system keeps
                        // listening, so this can fire several times during one prompt.
                        checkListener.onFingerprintCheckFailed(false);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                    // Help text is only shown as a toast; the listener is not told.
                    ToastUtil.makeText(context, helpString, 2000, 0).show();
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // The stored fingerprint ids for the current user are refreshed before the
                    // listener hears of success, so its handler runs after that refresh call.
                    HXFingerprintManager.getFingerprintUtil().updateFingerprintIds(HXFingerprintManager.getUserProvider().getCurrrentUserId());
                    if (checkListener != null) {
                        checkListener.onFingerprintCheckSuccess();
                    }
                }
            };
            // The negative button, labelled 取消 and handled on the main executor, reports
            // onFingerprintDismiss rather than an error.
            BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                    .setTitle(context.getResources().getString(R.string.fp_ths_fingerprint_id))
                    .setNegativeButton("取消", context.getMainExecutor(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (checkListener != null) {
                                        checkListener.onFingerprintDismiss();
                                    }
                                }
                            })
                    .build();
            // Authentication starts only here; building the prompt shows nothing on its own.
            fingerprintUtil.authenticateWithPrompt(context, biometricPrompt, authCallback);

        } else {

            // Same mapping as in the P branch, but with FingerprintManager result types and no
            // prompt or cancel button built here.
            FingerprintManager.AuthenticationCallback authCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, final CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (checkListener != null) {
                        checkListener.onFingerprintCheckError(context, errorCode, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    if (checkListener != null) {
                        checkListener.onFingerprintCheckFailed(false);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                    ToastUtil.makeText(context, helpString, 2000, 0).show();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    HXFingerprintManager.getFingerprintUtil().updateFingerprintIds(HXFingerprintManager.getUserProvider().getCurrrentUserId());
                    if (checkListener != null) {
                        checkListener.onFingerprintCheckSuccess();
                    }
                }
            };
            fingerprintUtil.authenticate(context, authCallback);

        }
    }

}
