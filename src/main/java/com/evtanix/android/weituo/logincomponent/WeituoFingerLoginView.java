/*
 * Shows a fingerprint login panel for a trading account and turns a successful scan into a
 * bound-account quick login. showLoginComponentView stores the account, waits 200 ms, checks
 * fingerprint status and only then starts listening; hideLoginComponentView cancels the scan. On
 * success the callback records the account, saves its branch index and hands off to
 * WeituoBindLoginComponentManager. On lockout, or when the user taps the password button, it
 * switches to a password login component instead. The view must be inflated from a layout that
 * holds the icon, tip and button children that initView looks up.
 */
package com.evtanix.android.weituo.logincomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.R;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.LoginComponentParams;
import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.LoginRecordManager;
import unnamed.ToastUtil;
import unnamed.FingerprintDialogClickListener;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.LoginComponent;

/**
 * 指纹登陆界面
 *
 */

public class WeituoFingerLoginView extends RelativeLayout implements LoginComponent {

    public static final String TAG = "WeituoFingerLoginView";
    /**
     * Account being verified, set by showLoginComponentView. The success callback dereferences it,
     * so a scan is expected to start only after an account has been supplied.
     */
    public WeituoAccount2 mCurrentAccount = null;
    public WeituoLoginManager.WeituoLoginStateListener mWeituoLoginStatusCallBack;
    /**
     * Becomes true once the sensor has acquired any touch. It is passed as isOutLogin on lockout,
     * so the password component opens in the dialog window style only if the user actually touched
     * the sensor.
     */
    public boolean mUserOpration = false;
    public int mFailedTimes = 0;
    public TextView mTipView;
    public TextView mPwdLoginBtn;
    /**
     * Generation counter that cancels stale delayed starts. Both showing and hiding increment it,
     * and a pending start runs only if its captured value still matches.
     */
    private int mShowToken = 0;

    public WeituoFingerLoginView(Context context) {
        super(context);
    }

    public WeituoFingerLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoFingerLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child views only exist after inflation, so wiring them here rather than in a
        // constructor avoids null lookups.
        initView();
    }

    private void initView() {
        ImageView fingerPrintImg = (ImageView) findViewById(R.id.icon);
        fingerPrintImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                com.evtanix.plat.android.R.drawable.ic_verify_fingerprint));

        // Tapping the icon does not start a scan; it only shows a hint toast placed half the
        // view's height above the bottom.
        fingerPrintImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.makeText(getContext(), getContext().getString(com.evtanix.biometric.R.string.fp_put_finger_in_target), 4000, Gravity.BOTTOM, getHeight() / 2).show();
            }
        });
        TextView other_verify = (TextView) findViewById(com.evtanix.plat.android.R.id.tv1);
        other_verify.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.gray_999999));

        mTipView = (TextView) findViewById(com.evtanix.plat.android.R.id.tip);
        mTipView.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.red_E93030));

        mPwdLoginBtn = (TextView) findViewById(com.evtanix.plat.android.R.id.btn_pwd_login);
        mPwdLoginBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.shape_btn_pwd));
        mPwdLoginBtn.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.gray_666666));
        // Switches to password login without the dialog style and with a back option (showBack
        // true).
        mPwdLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPwdLoginComponenet(mCurrentAccount, false, true);
            }
        });
    }

    @TargetApi(23)
    private void startListening() {
        // Every callback updates mTipView, so the view must be initialised before a scan starts.
        FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationAcquired(int acquireInfo) {
                mUserOpration = true;
                mTipView.setText(com.evtanix.biometric.R.string.fp_checking_fingerprint);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                mTipView.setText(com.evtanix.biometric.R.string.fp_verify_current_fingerprint);
                // Code 7 is handled as too many failed attempts: it shows a toast and falls back
                // to password login. Other errors only reset the tip text.
                if (errMsgId == 7) {
                    ToastUtil.makeText(getContext(), getContext().getString(com.evtanix.biometric.R.string.fp_failed_too_many_times), 2000, Gravity.BOTTOM, getHeight() / 2).show();
                    showPwdLoginComponenet(mCurrentAccount, mUserOpration, false);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Animation shakeAnima = AnimationUtils.loadAnimation(getContext(), com.evtanix.plat.android.R.anim.shake);
                mTipView.setText(getContext().getString(com.evtanix.biometric.R.string.fp_verify_failed));
                mTipView.startAnimation(shakeAnima);
                // Counts rejected fingerprints; a wrong finger lands here rather than in
                // onAuthenticationError.
                mFailedTimes++;
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                mTipView.setText(com.evtanix.biometric.R.string.fp_verify_current_fingerprint);
                // The toast appears only for non-empty, non-blank help text, so a whitespace-only
                // hint changes the tip line but shows nothing.
                if (!TextUtils.isEmpty(helpString) && !StringUtils4.isBlank(String.valueOf(helpString))) {
                    ToastUtil.makeText(getContext(), helpString, 2000, Gravity.BOTTOM, getHeight() / 2).show();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The order matters. The dialog is closed and the passed flag is set before the
                // bind login, and the branch index is saved before loginAccountByBindKey runs.
                WeituoLoginComponentManager.getInstance().dismissDialog();
                //指纹验证成功
                YKBindingAccountsManager.getInstance().setFingerprintPassed(true);
                LoginRecordManager.getInstance().addRecord(mCurrentAccount);
                BindingWTInfo bindingAccount = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), mCurrentAccount);
                // A numeric stored index such as "12" is parsed and saved as 12. Anything else
                // falls back to the index in the account's YYB info.
                if (StringUtils4.isNumeric(mCurrentAccount.getmYybIndex())) {
                    MiddlewareProxy.saveYybIndex(getContext(), Integer.parseInt(mCurrentAccount.getmYybIndex()));
                } else {
                    MiddlewareProxy.saveYybIndex(getContext(), mCurrentAccount.getWeituoYYBInfo().yybIndex);
                }
                // If no binding info exists for this user and account, this returns false and no
                // login request is made.
                loginAccountByBindKey(bindingAccount, mCurrentAccount);
            }
        };
        FingerprintUtil.getInstance().authenticate(getContext(), authenticationCallback);
    }

    @Override
    public void hideLoginComponentView() {
        // Bumping the token makes any start still waiting in showLoginComponentView's 200 ms delay
        // return without scanning.
        mShowToken++;
        FingerprintUtil.getInstance().cancelFingerprintAuth();
        // Clears the flag that a successful scan set, so a later hide does not leave a stale pass
        // behind.
        YKBindingAccountsManager.getInstance().setFingerprintPassed(false);
        WeituoBindLoginComponentManager.getInstance().setCallback(null);
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        // Only cancels the scan; it does not reset the passed flag or the bind callback as hide
        // does.
        FingerprintUtil.getInstance().cancelFingerprintAuth();
    }


    @Override
    public void showLoginComponentView(WeituoAccount2 mCurrentAccount, int type) {
        this.mCurrentAccount = mCurrentAccount;
        // Example: show sets the token to 1; if hide runs within 200 ms the token becomes 2, and
        // the runnable sees 1 != 2 and exits.
        final int token = ++mShowToken;
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (token != mShowToken) {
                    return;
                }
                //唤起指纹登录提示框也需要判断状态
                FingerprintDialogClickListener listener = getOnFingerprintExceptionalStateDialogClickListener(WeituoFingerLoginView.this.mCurrentAccount);
                // Listening starts only when the status check passes. Otherwise the listener below
                // handles whatever exceptional-state dialog the check shows.
                if (FingerprintUtil.getInstance().checkFingerprintStatus(getContext(), false, false, listener)) {
                    startListening();
                }
            }
        }, 200);

    }

    /**
     * 指纹异常状态对话框点击事件监听
     */
    private FingerprintDialogClickListener getOnFingerprintExceptionalStateDialogClickListener(final WeituoAccount2
                                                                                                       account) {
        return new FingerprintDialogClickListener() {
            @Override
            public void onClick(int dialogId, boolean isPos, boolean showNotice) {
                Logger2.info("wt_login_", "WeituoFingerLoginViewgetOnFingerprintExceptionalStateDialogClickListener() isPos=" + isPos);
                // A negative choice does nothing, leaving the user on the current screen.
                if (isPos) {
                    boolean onlyFingerPrintLogin = false;
                    Logger2.info("wt_login_", "WeituoFingerLoginViewgetOnFingerprintExceptionalStateDialogClickListener() isBindQuick=" +
                            (YKBindingAccountsManager.getInstance().hasEncryptedPwd(account)));
                    // Dialog id 3 is the only case that sets the fingerprint-only flag passed to
                    // updateLogin.
                    if (dialogId == 3) {
                        onlyFingerPrintLogin = true;
                    }
                    // The mode depends on whether an encrypted password is stored: 2 if one is,
                    // otherwise 1 to open password entry.
                    if (YKBindingAccountsManager.getInstance().hasEncryptedPwd(account)) {
                        WeituoLoginComponentManager.getInstance().updateLogin(2, account, false, onlyFingerPrintLogin);
                    } else {
                        //登陆登陆密码输入界面
                        WeituoLoginComponentManager.getInstance().updateLogin(1, account, false, onlyFingerPrintLogin);
                    }
                }
            }
        };
    }

    @Override
    public void requestLoginComponentFocus() {

    }

    /**
     * 显示密码输入组建
     */
    private void showPwdLoginComponenet(WeituoAccount2 account, boolean isOutLogin, boolean showBack) {
        LoginComponentParams params = ((LoginComponentParams.Builder) null).create(getContext(), account, mWeituoLoginStatusCallBack);
        if (isOutLogin) {
            params.mWindowStyle = com.evtanix.plat.android.R.style.loginComponentDialog;
        }
        // This uses the same rule as the dialog listener: type 2 when an encrypted password is
        // stored for the account, type 1 otherwise.
        if (YKBindingAccountsManager.getInstance().hasEncryptedPwd(account)) {
            params.mLoginType = 2;
        } else {
            params.mLoginType = 1;
        }
        WeituoLoginComponentManager.getInstance().startLogin(params);
        // The focus request is posted rather than called directly, so it runs after startLogin's
        // current UI-thread work has finished.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                WeituoLoginComponentManager.getInstance().requestBaseViewFocus();
            }
        });
    }

    /**
     * 快速登陆
     */
    public boolean loginAccountByBindKey(BindingWTInfo wtInfo, WeituoAccount2 mCurrentAccount) {
        boolean result = false;
        if (wtInfo != null) {
            WeituoBindLoginComponentManager.getInstance().setContextAndAccount(getContext(), mCurrentAccount);
            WeituoBindLoginComponentManager.getInstance().setExternalCallback(mWeituoLoginStatusCallBack);
            // The manager is given the context, account and external callback first, so
            // requestBindLogin can report the outcome to mWeituoLoginStatusCallBack.
            result = WeituoBindLoginComponentManager.getInstance().requestBindLogin(wtInfo, 4, 1, 1, 1);
        }
        return result;
    }

    /**
     * This listener must be set before a scan succeeds or a password fallback is built, because
     * both read it at that moment.
     */
    public void setWeituoCallBackListener(WeituoLoginManager.WeituoLoginStateListener callBackListener) {
        this.mWeituoLoginStatusCallBack = callBackListener;
    }
}
