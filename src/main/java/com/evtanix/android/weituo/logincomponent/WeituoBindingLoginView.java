/*
 * Shows the protect-password grid for quick login with a bound account and checks the entered
 * code. A caller first passes the chosen account to showLoginComponentView, which themes the view,
 * wires this view as the grid's listener and opens the keyboard after a 200 ms delay. When the
 * grid fills, onMaxLength hands the text to handleBindLogin. On a correct code it resets the fail
 * count and goes on to onInputRightPwd, which requests the bound login through
 * WeituoBindLoginComponentManager. On a wrong code it counts the failure and, at MAX_FAIL_COUNT,
 * drops all the user's bindings. The forget-password link opens a dialog that can also unbind and
 * fall back to normal password login.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.LoginComponent;
import unnamed.WeituoYYBInfo;
import unnamed.KeepLoginCache;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.UiThreadHelper;

/**
 * 绑定账号快速登录界面
 *
 */

public class WeituoBindingLoginView extends LinearLayout implements View.OnClickListener, GridPasswordView.OnPasswordChangedListener, LoginComponent {

    /**
     * 保护密码错误的最大次数
     */
    public static final int MAX_FAIL_COUNT = 10;
    /**
     * 键盘自动弹出延迟
     * */
    public static final int DELAY_SHOW_KEYBOARD = 200;
    /**
     * 密码输入框
     * */
    public GridPasswordView mGridPasswordView;
    /**
     * 当前用户选择的普通账号
     * */
    public WeituoAccount2 mCurrentAccount;

    /**
     * Read only after a correct protect password: true stores a login count of 1 in
     * KeepLoginCache, and false stores 3.
     */
    public boolean isKeepLogin;
    /**
     * When set through setNeedSaveFingerprint, a correct protect password also saves the enrolled
     * fingerprint ids. This happens before the null-account check, so it runs even without an
     * account.
     */
    public boolean mNeedSaveFingerprint = false;
    /**
     * Posted by showLoginComponentView with DELAY_SHOW_KEYBOARD and removed in
     * hideLoginComponentView, so a view hidden within 200 ms never raises the keyboard.
     */
    public Runnable mRequestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            mGridPasswordView.showSoftKeyBoard();
        }
    };

    public WeituoBindingLoginView(Context context) {
        super(context);
    }

    public WeituoBindingLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The grid is looked up once inflation is done. initTheme and every later method use it,
        // so none of them may run before inflation.
        mGridPasswordView = (GridPasswordView) findViewById(R.id.password_view);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_login_component_global_background));
        TextView bindLoginTips = (TextView) findViewById(R.id.bind_login_tips);
        TextView forgetPassword = (TextView) findViewById(R.id.forget_password);
        bindLoginTips.setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
        forgetPassword.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_blue));
        // This view handles the forget-password click in onClick, and the theme step is the only
        // place that registers it.
        forgetPassword.setOnClickListener(this);
        mGridPasswordView.initTheme();
    }

    /**
     * 处理快速登录密码输入后的结果
     */
    private void handleBindLogin(String mInputPwd) {
        // The check, the fail count and the reset are all keyed by the current middleware user id,
        // so failures are counted per user, not per account.
        String userId = MiddlewareProxy.getUserId();
        YKBindingAccountsManager bindingAccountsManager = YKBindingAccountsManager.getInstance();
        //检查保护密码是否正确
        if (bindingAccountsManager.judgeBindingKeyRight(userId, mInputPwd)) {

            // A correct entry wipes earlier failures, so the limit of 10 counts only misses since
            // the last correct entry.
            bindingAccountsManager.resetProtectPwdFailCount(userId);
            //保护密码保存在内存中
            YKBindingAccountsManager.getInstance().setProtectPwd(mInputPwd);

            if (isKeepLogin) {
                KeepLoginCache.getInstance().setLoginCount(1);
            } else {
                KeepLoginCache.getInstance().setLoginCount(3);
            }
            onInputRightPwd(mInputPwd);
        } else {
            //输入错误，更新界面提示
            mGridPasswordView.clearPassword();
            // increaseProtectPwdFailCount returns the new total. The grid was cleared just before,
            // so the user can retype at once.
            int failCount = bindingAccountsManager.increaseProtectPwdFailCount(userId);
            WeituoBindLoginComponentManager.getInstance().setContextAndAccount(getContext(), mCurrentAccount);
            if (failCount < MAX_FAIL_COUNT) {
                // Example: the third wrong entry gives failCount 3, so remain is 7 and the
                // formatted tip shows 7 tries left. The tenth wrong entry reaches the limit and
                // takes the else branch.
                int remain = MAX_FAIL_COUNT - failCount;
                String tip = String.format(getContext().getResources().getString(R.string.protect_pwd_fail_tip), remain);
                WeituoBindLoginComponentManager.getInstance().setContextAndAccount(getContext(), mCurrentAccount);
                WeituoBindLoginComponentManager.getInstance().showNotice(tip, 1);
            } else {
                //解除该用户的所以绑定关系
                YKBindingAccountsManager.getInstance().clearUserBindings(MiddlewareProxy.getUserId());
                //清楚错误保护密码次数
                YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
                // The disabled tip replaces the remaining-tries tip once the user's bindings and
                // fail count have both been cleared.
                String tip = getResources().getString(R.string.protect_pwd_disabled_tip);
                WeituoBindLoginComponentManager componentManager = WeituoBindLoginComponentManager.getInstance();
                componentManager.setContextAndAccount(getContext(), mCurrentAccount);
                componentManager.showNotice(tip, 2);
            }
        }
    }

    /**
     * 输入正确的保护密码。
     */
    private void onInputRightPwd(String inputPwd) {
        if (mNeedSaveFingerprint) {
            FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
        }
        // Without an account there is no binding to look up, so the method stops after the
        // optional fingerprint save.
        if (mCurrentAccount == null) {
            return;
        }
        //查询绑定关系
        String userId = MiddlewareProxy.getUserId();
        BindingWTInfo mBindingAccount = YKBindingAccountsManager.getInstance().findBindingInfo(userId, mCurrentAccount);
        WeituoYYBInfo weituoYYBInfo = mCurrentAccount.getWeituoYYBInfo();

        // The branch index stored on the account is used when it is all digits. Otherwise the
        // index inside its WeituoYYBInfo is saved before any login request.
        if (StringUtils4.isNumeric(mCurrentAccount.getmYybIndex())) {
            MiddlewareProxy.saveYybIndex(getContext(), Integer.parseInt(mCurrentAccount.getmYybIndex()));
        } else {
            MiddlewareProxy.saveYybIndex(getContext(), mCurrentAccount.getWeituoYYBInfo().yybIndex);
        }

        // Only a found binding leads to a login request. With no binding for this user and
        // account, a correct password has no further effect here.
        if (mBindingAccount != null) {
            if (weituoYYBInfo != null && !TextUtils.isEmpty(weituoYYBInfo.wtid) && !TextUtils.equals(weituoYYBInfo.wtid,
                    mBindingAccount.wtId)) {
                //wtid不空，并且和,wtid不等，则需要更新mBindingAccount的wtId
                mBindingAccount.wtId = weituoYYBInfo.wtid;
            }
            // The entered password is stored against the user just before the bound login is
            // requested, after the binding's wtId has been synced with the account's.
            YKBindingAccountsManager.getInstance().putProtectPwd(userId, inputPwd);
            WeituoBindLoginComponentManager componentManager = WeituoBindLoginComponentManager.getInstance();
            componentManager.setContextAndAccount(getContext(), mCurrentAccount);

            componentManager.requestBindLogin(mBindingAccount, 4, 1, 1, 2);
        }
    }

    private void showTipDialog(String message, String cancel, String sure) {
        String title = getResources().getString(R.string.notice);

        // A null or empty cancel label falls back to the default cancel string. onClick passes
        // null, so the default is used there.
        String cancelText = TextUtils.isEmpty(cancel) ? getResources().getString(R.string.button_cancel) : cancel;

        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message,
                cancelText, sure);
        // 取消和确定按钮的初始化
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //密码解除绑定取消：开启弹起键盘的定时任务
                requestLoginComponentFocus();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退出绑定
                dialog.dismiss();
                // Confirming does four things in order: it unbinds the user's accounts, resets the
                // fail count, opens the normal password login for the current account and
                // refreshes the bound list.
                YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(), true);
                YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());

                //跳转登录界面
                WeituoLoginComponentManager.getInstance().showLogin(1, mCurrentAccount, false);

                WeituoBindLoginComponentManager.getInstance().refreshBindList();
            }
        });
        // The dialog is not cancelable, so back or an outside touch cannot close it. The user must
        // pick one of the two buttons.
        dialog.setCancelable(false);
        // 显示
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forget_password) {
            // The keyboard is hidden before the dialog opens, and the dialog's cancel button
            // brings it back through requestLoginComponentFocus.
            mGridPasswordView.hideSoftKeyboard();
            showTipDialog(getResources().getString(R.string.protect_pwd_forget_tip), null,
                    getResources().getString(R.string.jiechu_banding));
        }
    }

    @Override
    public void onMaxLength(String text) {
        sendCbas();
        WeituoLoginComponentManager.getInstance().dismissDialog();
        handleBindLogin(text);
    }

    @Override
    public void onChanged(String psd) {

    }

    @Override
    public void hideLoginComponentView() {
        mGridPasswordView.hideSoftKeyboard();
        // Clears the shared manager's callback and cancels the pending keyboard runnable posted in
        // showLoginComponentView.
        WeituoBindLoginComponentManager.getInstance().setCallback(null);
        UiThreadHelper.removeCallbacks(mRequestFocusRunnable);
    }


    @Override
    public void showLoginComponentView(WeituoAccount2 mCurrentAccount, int type) {
        // Must run after inflation, since initTheme and the grid calls need mGridPasswordView. The
        // password listener is attached last, after the keyboard is set up.
        initTheme();
        this.mCurrentAccount = mCurrentAccount;
        mGridPasswordView.initSoftKeyBoard(false);
        initKeyboardTopView();
        UiThreadHelper.postDelayed(mRequestFocusRunnable, DELAY_SHOW_KEYBOARD);
        mGridPasswordView.setOnPasswordChangedListener(this);
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        // Tears down the grid's keyboard. Unlike hideLoginComponentView, it leaves the manager
        // callback untouched.
        mGridPasswordView.removeSoftKeyBoard();
        mGridPasswordView.onRemove();
    }

    @Override
    public void requestLoginComponentFocus() {
        // Uses the view's own handler rather than UiThreadHelper, so hideLoginComponentView does
        // not remove this task.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridPasswordView.forceInputViewGetFocus();
            }
        }, DELAY_SHOW_KEYBOARD);
    }

    private void initKeyboardTopView() {
    }

    public void setNeedSaveFingerprint(boolean isNeedSaveFingerprint) {
        this.mNeedSaveFingerprint = isNeedSaveFingerprint;
    }

    private void sendCbas() {

    }

}
