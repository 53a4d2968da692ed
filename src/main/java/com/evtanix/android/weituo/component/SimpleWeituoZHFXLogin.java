/*
 * A login page built on SimpleWeituoLogin for the account-analysis flow. It relabels the login
 * button and the keyboard's final action with the analysis text. A HANDLER_LOGIN_SUCC message
 * posted to mHandler goes back one step and then reports success to mZHFXLoginCallBack. Pressing
 * back reports loginCancel before the parent's own back handling runs.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 简化的委托登录框页面，供账户分析使用
 *
 */
public class SimpleWeituoZHFXLogin extends SimpleWeituoLogin {
    
    public static final int HANDLER_LOGIN_SUCC = 1;
    
    public SimpleWeituoZHFXLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWeituoZHFXLogin(Context context) {
        super(context);
    }
    
    /**
     * Bound to the main looper, so the success handling, including the back action, runs on the UI
     * thread whichever thread posts the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_LOGIN_SUCC:
                // 委托登录成功
                handleWeituoLoginSucc();
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * 登录成功
     */
    private void handleWeituoLoginSucc() {
        // The back action is executed before the callback, and the callback gets empty strings and
        // null instead of real account data.
        MiddlewareProxy.executorAction(new EQBackAction(1));
        if (mZHFXLoginCallBack != null) {
            mZHFXLoginCallBack.onWeituoLoginSuccess("", "", null);
        }
    }

    @Override
    public void setEditTextIMEOption(int type) {
        // The last password field shown gets DONE with the analysis label; the fields before it
        // get NEXT with an empty label. Any type other than 1, 2 or 3 leaves the IME options
        // unchanged.
        String gotoTradeBtnText = getResources().getString(R.string.fenxi_str);
        switch (type) {
            case 1:
                // 交易密码，键盘完成按钮显示“分析”
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditTradePassword.setImeActionLabel(gotoTradeBtnText, EditorInfo.IME_ACTION_DONE);
                break;
            case 2:
                // 交易密码 + 通讯密码
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditTradePassword.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
                
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditComPassword.setImeActionLabel(gotoTradeBtnText, EditorInfo.IME_ACTION_DONE);
                break;
            case 3:
                // 交易密码 + 通讯密码 + 动态密码
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditTradePassword.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
                
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditComPassword.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
                
                mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditDynamicPassword.setImeActionLabel(gotoTradeBtnText, EditorInfo.IME_ACTION_DONE);
                break;
        }
    }
    
    @Override
    public void onForeground() {
        super.onForeground();
        // Set after super.onForeground so this label replaces whatever the parent puts on the
        // button.
        mBtnLogin.setText(R.string.weituo_login_zcfx_btnstr);
    }

    @Override
    public void weituoAccountOperEvent() {
        if (createTransLoginInfo() != null) {
            if (mCurrentAccount != null) {
                mCurrentAccount.getAccountNatureType();
            }
        }
    }

    @Override
    public void handleBackAction() {
        // The cancel callback fires before the parent handles back, while this page is still in
        // place.
        if (mZHFXLoginCallBack != null) {
            mZHFXLoginCallBack.loginCancel();
        }
        super.handleBackAction();
    }
}
