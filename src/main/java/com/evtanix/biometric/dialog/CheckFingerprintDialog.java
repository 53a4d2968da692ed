/*
 * Runs a fingerprint check and the dialog that goes with it. The constructor builds the dialog
 * from either a caller-supplied view or an inflated default layout. It then creates a single
 * authentication callback, chosen by SDK level: BiometricPrompt on P and later, FingerprintManager
 * before that. show4 marks a show as requested, starts authentication and posts the dialog's
 * display to the UI thread. The callbacks report success, failure or error to the listener and
 * close the dialog. dismiss clears the request flag, notifies and drops the listener, and cancels
 * authentication through FingerprintUtil.
 */
package com.evtanix.biometric.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.biometric.R;
import com.evtanix.biometric.fingerprint.FingerprintUtil;
import com.evtanix.biometric.fingerprint.HXFingerprintManager;

import unnamed.ToastUtil;
import unnamed.FingerprintCheckListener;
import unnamed.ThemeAttrUtils;
import unnamed.UiThreadHelper3;

/**
 * 验证指纹识别的弹框
 */

public class CheckFingerprintDialog {
    /**
     * Null when the factory in initDialog returns no dialog.
     */
    public HexinDialog dialog;

    public View mainView;

    public TextView titleView;

    public Button okButton;

    public Button cancelButton;

    //指纹输入提示
    public TextView tipView;
    public String hint;

    public Context context;

    public View contentView;

    /**
     * Gets the check outcomes. Every dismiss clears it, so it has to be set again before each
     * show4 if the caller still wants events.
     */
    public FingerprintCheckListener dismissListener;

    public FingerprintManager.AuthenticationCallback fingerprintCallback;
    /**
     * The constructor creates just one of these two callbacks, depending on SDK level; the other
     * stays null.
     */
    public BiometricPrompt.AuthenticationCallback biometricCallback;

    /**
     * startAuthenticate sets this and dismiss clears it. It lets isDialogShowing report true
     * before the posted dialog.show has run, and it stops that posted show if dismiss comes first.
     */
    public boolean showRequested = false;

    /**
     * A failed match switches the title to the retry text in red and shakes it; resetTitleText
     * restores the normal title on the next show4.
     */
    private void showRetryAnimation() {
        if (titleView == null) {
            return;
        }

        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        titleView.setText(R.string.fp_try_again);
        titleView.setTextColor(ThemeAttrUtils.getColorRes(context, R.color.hxui_common_color_red));
        titleView.startAnimation(shake);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public CheckFingerprintDialog(final Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        // View lookup and theming happen here, before the callbacks exist, so titleView is already
        // set when a failure animates it.
        initDialog(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ){
            biometricCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckError(context, errorCode, errString);
                    }

                    // The guard keeps an error that arrives after the dialog has closed from
                    // running dismiss and cancelAuthenticate a second time.
                    if (isDialogShowing()) {
                        dismiss();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    showRetryAnimation();

                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckFailed(false);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                    // An empty help string is ignored; any other text is shown as a toast.
                    if (!TextUtils.isEmpty(helpString)) {
                        ToastUtil.makeText(context, helpString, 2000, 0).show();
                    }

                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // The stored fingerprint ids are refreshed for the current user before the
                    // listener hears of success. After that the listener gets
                    // onFingerprintCheckSuccess, then onFingerprintDismiss from dismiss.
                    FingerprintUtil.getInstance(context).updateFingerprintIds(HXFingerprintManager.getCurrentUserProvider().getCurrrentUserId());

                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckSuccess();
                    }
                    dismiss();
                }
            };

        }else {

            // The pre-P callback mirrors the BiometricPrompt one case by case; only the result
            // type differs.
            fingerprintCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckError(context, errorCode, errString);
                    }

                    if (isDialogShowing()) {
                        dismiss();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    showRetryAnimation();

                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckFailed(false);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                    if (!TextUtils.isEmpty(helpString)) {
                        ToastUtil.makeText(context, helpString, 2000, 0).show();
                    }

                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    FingerprintUtil.getInstance(context).updateFingerprintIds(HXFingerprintManager.getCurrentUserProvider().getCurrrentUserId());

                    if (dismissListener != null) {
                        dismissListener.onFingerprintCheckSuccess();
                    }

                    dismiss();
                }
            };
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void applyThemeColors() {
        final int pStyleColor = ThemeAttrUtils.getColorRes(context, R.color.new_blue);

        mainView.setBackgroundColor(ThemeAttrUtils.getColorRes(context, R.color.hxui_common_color_bg_global));
        if (okButton != null) {
            okButton.setBackgroundResource(ThemeAttrUtils.getDrawableResId(context, R.drawable.jiaoyi_dialog_btn_bg));
            okButton.setTextColor(pStyleColor);
        }
        if (cancelButton != null) {
            cancelButton.setBackgroundResource(ThemeAttrUtils.getDrawableResId(context, R.drawable.jiaoyi_dialog_btn_bg));
            cancelButton.setTextColor(pStyleColor);
        }
        int colorTitle = ThemeAttrUtils.getColorRes(context, R.color.text_dark_color);
        if (titleView != null) {
            titleView.setTextColor(colorTitle);
        }
        if (tipView != null) {
            tipView.setTextColor(colorTitle);
        }
    }

    private void initDialog(Context context) {

        // A supplied view goes into a plain dialog with the JiaoYiDialog style. Otherwise the
        // default layout is placed in a factory dialog with cancel and password-login button
        // labels.
        if (contentView != null) {
            mainView = contentView;
            dialog = new HexinDialog(context, R.style.JiaoYiDialog);
            dialog.setContentView(contentView);
        } else {
            mainView = LayoutInflater.from(context).inflate(R.layout.view_check_fingerprint, null);
            dialog = DialogFactory.createSwitchableViewDialog(context, "", mainView, context.getString(R.string.button_cancel),
                    context.getString(R.string.fp_login_by_password), false);
            // With no dialog, the view lookups and theming are skipped, so titleView, tipView and
            // both buttons stay null.
            if (dialog == null) {
                return;
            }
        }

        titleView = (TextView) dialog.findViewById(R.id.ths_fingerprint_id);
        tipView = (TextView) dialog.findViewById(R.id.fingerprint_tip);

        okButton = (Button) dialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            // The ok button and its divider stay hidden until setOkButton shows them.
            okButton.setVisibility(View.GONE);
        }
        View vline1 = dialog.findViewById(R.id.vline1);
        if(vline1 != null) {
            vline1.setVisibility(View.GONE);
        }
        cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(hint)) {

                    }
                    dismiss();
                }
            });

        }
        // Theming runs after the lookups because applyThemeColors only colours the views it found.
        applyThemeColors();
    }

    public void setOkButton(String text, final View.OnClickListener onClickListener) {
        // Shows the divider that initDialog hid.
        dialog.findViewById(R.id.vline1).setVisibility(View.VISIBLE);

        if (okButton != null) {
            okButton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(text)) {
                okButton.setText(text);
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means onFingerprintDismiss and the authentication cancel
                    // both happen before the caller's click handler runs.
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setDismissListener(FingerprintCheckListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        showRequested = false;
        dialog.dismiss();

        if (dismissListener != null) {
            dismissListener.onFingerprintDismiss();
        }

        // Any callback that arrives after this finds no listener, and a repeated dismiss will not
        // send onFingerprintDismiss again.
        dismissListener = null;

        FingerprintUtil.getInstance(context).cancelAuthenticate();
    }

    public boolean isDialogShowing() {
        // This is true from show4 until dismiss, even while the posted show has not run yet.
        return showRequested || (dialog != null && dialog.isShowing());
    }

    public CheckFingerprintDialog showAtBottom() {
        // Stretches the dialog's main view to match its parent's width and moves the window to the
        // bottom, then returns this for chaining.
        ViewGroup.LayoutParams layoutParams = dialog.getMainView().getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getMainView().setLayoutParams(layoutParams);
        dialog.initDialogWindowShowAtBottom();
        return this;
    }

    /**
     * 开始指纹认证并显示弹框
     */
    public void show4() {
        // startAuthenticate sets showRequested first and, on P and later, launches the system
        // prompt; the else branch starts the older FingerprintManager flow.
        startAuthenticate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){

        } else {
            FingerprintUtil.getInstance(context).authenticate(context,fingerprintCallback);
        }

        // Display is posted to the UI thread and checks showRequested again, because an error or a
        // cancel in the meantime may already have dismissed.
        UiThreadHelper3.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showRequested) {

                    // Clears any red retry title left over from an earlier attempt.
                    resetTitleText();
                    dialog.show();
                }
            }
        });
    }

    private void resetTitleText() {
        if (titleView != null) {
            titleView.setTextColor(ThemeAttrUtils.getColorRes(context, R.color.text_dark_color));
            titleView.setText(R.string.fp_ths_fingerprint_id);
        }
    }

    private void startAuthenticate() {
        showRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintUtil.getInstance(context).authenticateWithPrompt(context, new BiometricPrompt.Builder(context)
                    .setTitle(context.getResources().getString(R.string.fp_ths_fingerprint_id))
                    .setNegativeButton("取消", context.getMainExecutor(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();
                        }
                    }).build(),biometricCallback);


        }

    }
}
