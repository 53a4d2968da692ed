/*
 * Supplies the default reactions to fingerprint events. A missing or changed enrollment is only
 * logged. A ready event shows a single-button tip dialog, which later reports failures and
 * lockouts and closes on success. The one dialog reference is shared by these methods. It is
 * created lazily and set back to null on dismiss or cancel, so the next ready event builds a fresh
 * dialog. Every event handler does nothing when no activity was supplied.
 */
package com.jalvirex.framework.support.fingerprint.server;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.Log;
import com.jalvirex.framework.support.R;
import com.jalvirex.framework.support.dialog.TkNormalDialog;

/**
 * 框架默认的指纹相关事件处理器
 */
public class DefFingerEventProcessor implements IFingerEventProcessor {

    /**
     * Null means no dialog is tracked; a non-null value is reused by each later ready event.
     */
    public TkNormalDialog mStartAuthTipDialog;
    /**
     * Only used by the cancel button, which stops authentication through this server.
     */
    public TkFingerprintAuthServer mPresenter;
    public FragmentActivity mFragmentActi;

    public DefFingerEventProcessor(TkFingerprintAuthServer presenter, FragmentActivity fragmentActi) {
        this.mPresenter = presenter;
        this.mFragmentActi = fragmentActi;
    }

    /**
     * The result listener calls this on success; dropping the reference stops a dismissed dialog
     * from being shown again.
     */
    public void dismissAuthTipDialog() {
        if (mStartAuthTipDialog != null) {
            mStartAuthTipDialog.dismiss();
            mStartAuthTipDialog = null;
        }
    }

    @Override
    public void onAddFingerEvent() {
        // A null activity makes this handler a no-op.
        if (mFragmentActi == null) return;
        //可在此处理未添加指纹的事件
        Log.d("[指纹识别]-系统设置中未添加指纹！");
    }

    @Override
    public void onFingerIdChangedEvent() {
        if (mFragmentActi == null) return;
        //可在此处理指纹发生变化的事件
        Log.d("[指纹识别]-指纹有变化!");
    }

    @Override
    public void onReadyFingerAuthEvent() {
        if (mFragmentActi == null) return;
        // Only the first ready event after a reset builds the dialog; repeated events re-show the
        // same instance.
        if (mStartAuthTipDialog == null) {
            mStartAuthTipDialog = TkNormalDialog.with()
                    .setTitleIconVisibility(View.VISIBLE)
                    .setTitleImageResource(R.drawable.tk_framework_support_finger_auth_icon)
                    .setTitleText("“" + AppUtil.getAppName(mFragmentActi) + "”的指纹")
                    .setContentText("验证当前手机已有指纹")
                    .setSingleBtnTextOrColor("取消", 0xFFE14F3C)
                    .setButtonMode(TkNormalDialog.ButtonMode.SINGLE)
                    .setOnSingleBtnClickListener(new TkNormalDialog.OnSingleBtnClickListener(){
                        @Override
                        public void onClick(View view) {
                            mPresenter.cancelAuthFingerprint();
                            // Clearing the reference lets the next ready event build a new dialog.
                            mStartAuthTipDialog = null;
                        }
                    });
        }
        mStartAuthTipDialog.show(mFragmentActi.getSupportFragmentManager(), "FingerprintAuthTipDialog");
    }

    /**
     * False means one failed attempt (retry text) and true means the error path the listener takes
     * for code 7. Nothing happens when no dialog is shown.
     */
    public void updateAuthTipDialog(boolean isError) {
        if (mStartAuthTipDialog != null) {
            if (!isError) {
                mStartAuthTipDialog.setTitleText("再试一次")
                        .setContentText("指纹验证失败，请重试")
                        .refreshAll();
            } else {
                mStartAuthTipDialog.setTitleText("开通失败")
                        .setContentText("您手机的指纹解锁功能当前不可用，请耐心等待30秒后再次验证")
                        .refreshAll();
            }
        }
    }
}
