/*
 * Shows a fingerprint prompt dialog while FingerprintManager authentication runs, and forwards the
 * results to a FingerprintCheckCallback. The constructor builds and themes the dialog, then
 * creates the system callback. startAuthentication starts the scan and posts showing the dialog to
 * the UI thread. dismissDialog is the shared exit: it clears the authenticating flag, notifies and
 * drops the listener, then cancels the scan. Because the listener is nulled on every dismissal,
 * setListener must be called again before each new startAuthentication.
 */
package com.evtanix.android.weituo.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import unnamed.FingerprintCheckCallback;
import unnamed.StringHelper;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;

/**
 * 指纹校验弹框
 */
public class CheckFingerprintDialog {
    /**
     * Receives the results forwarded by authCallback; set to null by dismissDialog, so results
     * arriving afterwards are not forwarded.
     */
    public FingerprintCheckCallback listener;
    //是否正在进行指纹验证
    public boolean authenticating = false;
    public HexinDialog dialog;
    public Context context;
    public View contentView;
    public String inputText;
    public FingerprintManager.AuthenticationCallback authCallback;

    /**
     * Requires API 23 because FingerprintManager exists only from that level; the dialog is built
     * before the callback, so contentView exists when failure hints run.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public CheckFingerprintDialog(Context context) {
        this.context = context;
        initDialog(context);

        authCallback = new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // The listener is notified before dismissDialog, because dismissal nulls the
                // listener.
                if (listener != null) {
                    listener.onFingerprintCheckError(context, errorCode, errString);
                }
                // isDialogShowing is also true while the show is still pending, so an error
                // arriving before the dialog appears still ends the session.
                if (isDialogShowing()) {
                    dismissDialog();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // A failed match keeps the dialog open and scanning continues; here the listener
                // is always told shouldRetry is false.
                showFailureHint();
                if (listener != null) {
                    listener.onFingerprintCheckFailed(CheckFingerprintDialog.this, false);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId,
                                             CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                // A help hint becomes a toast only if it is non-empty and not just whitespace.
                if (!TextUtils.isEmpty(helpString) && !StringHelper.isBlank(String.valueOf(helpString))) {
                    ToastUtil.makeText(context, helpString, 2000, 0).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(
                    FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Notify before dismissing: dismissDialog clears the listener, so reversing these
                // would lose the success call.
                if (listener != null) {
                    listener.onFingerprintCheckSuccess(CheckFingerprintDialog.this);
                }
                dismissDialog();
            }
        };
    }

    /**
     * Shows the red try-again text with a shake. applyDefaultHint undoes this before the next
     * show.
     */
    private void showFailureHint() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
        TextView fpIdTv = contentView.findViewById(R.id.ths_fingerprint_id);
        fpIdTv.setText(R.string.fp_try_again);
        fpIdTv.setTextColor(ThemeManager.getColor(context, R.color.mgkh_text_red));
        fpIdTv.startAnimation(shake);
    }

    private void applyDefaultHint() {
        TextView fpIdTv = contentView.findViewById(R.id.ths_fingerprint_id);
        fpIdTv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        fpIdTv.setText(R.string.fp_ths_fingerprint_id);
    }
    public void setInputText(String input) {
        this.inputText = input;
    }

    /**
     * Looks up the buttons through dialog, so it needs initDialog to have created one.
     */
    public void applyTheme() {
        int blue = ThemeManager.getColor(context, R.color.new_blue);

        contentView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));

        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        cancelBtn.setTextColor(blue);

        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        okBtn.setTextColor(blue);


        int color = ThemeManager.getColor(context, R.color.text_dark_color);
        TextView thsFingerprintId = contentView.findViewById(R.id.ths_fingerprint_id);
        thsFingerprintId.setTextColor(color);

        TextView fingerprintTip = contentView.findViewById(R.id.fingerprint_tip);
        fingerprintTip.setTextColor(color);
    }

    public boolean isDialogShowing() {
        // && binds tighter than ||, so authenticating alone makes this true, even before the
        // posted show has run.
        return authenticating || dialog != null && dialog.isShowing();
    }

    /**
     * 开始指纹验证
     */
    public void startAuthentication() {
        // The flag is set before scanning and checked again in the posted runnable. If
        // dismissDialog runs first, for example from an early error, the dialog is never shown.
        authenticating = true;
        FingerprintUtil.getInstance().authenticate(context, authCallback);
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (authenticating){
                    // Resets the hint in case a failed attempt left it red.
                    applyDefaultHint();
                    dialog.show();
                }
            }
        });
    }

    private void initDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_check_fingerprint, null);
        dialog = DialogFactory.createSwitchableViewDialog(context, "", contentView, context.getString(R.string.button_cancel), context.getString(R.string.fp_login_by_password), false);
        if (dialog == null) {
            return;
        }
        // The ok button and its divider stay hidden until setOkButton reveals them; cancel only
        // dismisses.
        dialog.findViewById(R.id.ok_btn).setVisibility(View.GONE);
        dialog.findViewById(R.id.vline1).setVisibility(View.GONE);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextUtils.isEmpty(inputText);

                dismissDialog();
            }
        });
        applyTheme();
    }

    public void setOkButton(String text, final View.OnClickListener onClickListener) {
        // An empty text keeps the label given at creation. The click handler dismisses first, so
        // authentication is cancelled and onFingerprintDismiss fires before the caller's handler
        // runs.
        dialog.findViewById(R.id.vline1).setVisibility(View.VISIBLE);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            okBtn.setText(text);
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setListener(FingerprintCheckCallback listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        // Order matters: clear the flag, hide the dialog, notify the listener, drop it, and only
        // then cancel. Any callback the cancellation triggers then finds no listener.
        authenticating = false;
        dialog.dismiss();
        if (listener != null) {
            listener.onFingerprintDismiss();
        }
        listener = null;
        FingerprintUtil.getInstance().cancelFingerprintAuth();
    }

    public void setCancelable(boolean flag) {
        // Applies to the dialog only; back-press dismissal goes through the dialog and not through
        // dismissDialog.
        dialog.setCancelable(flag);
    }
}
