/*
 * Carries the settings for opening a trading login component as public mutable fields. Builder
 * fills one instance in place through overloaded build methods: the wider overloads call a
 * narrower one first and then set their own extra field. Builder.create and
 * WeituoLoginParamsUtil.buildLoginParams are one-line shortcuts over these overloads. Each Builder
 * holds a single instance, so every build call on the same Builder returns and changes that same
 * object.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * 委托登录组件的参数：登录类型、账号、回调及窗口样式
 */
public class LoginComponentParams {

    public Context mContext;
    public int mLoginType;
    public WeituoAccount2 mBaseAccount;
    public int mAccountType;
    public boolean mNeedRebind;
    public boolean mNeedSaveFingerprint;
    /** 是否首次展示，切换登录方式后重新展示时为false */
    public boolean mIsInitialShow = true;
    public WeituoLoginManager.WeituoLoginStateListener mWeituoCallbackListener;
    /** 登录窗口的动画样式，0为默认 */
    public int mWindowStyle;
    public WeituoYYBInfo mCallbackParam;
    public Bundle mExtras;
    /** 银证转账密码已验证 */
    public boolean isBankPwdVerified;

    public static class Builder {

        /**
         * Created once per Builder and returned by every build call rather than copied, so a
         * second build on the same Builder changes params already handed out.
         */
        private final LoginComponentParams params = new LoginComponentParams();

        public LoginComponentParams build() {
            return params;
        }

        public LoginComponentParams build(Context context) {
            params.mContext = context;
            return params;
        }

        public LoginComponentParams build(Context context, WeituoAccount account) {
            params.mContext = context;
            // Every overload that takes an account goes through this line, so each of them drops
            // an account that is not a WeituoAccount2; a null account also ends up as null.
            params.mBaseAccount = account instanceof WeituoAccount2 ? (WeituoAccount2) account : null;
            return params;
        }

        public LoginComponentParams build(Context context, int loginType, WeituoAccount account) {
            // Context and account are set first and the login type is laid over them; without this
            // overload mLoginType stays at its default 0.
            build(context, account);
            params.mLoginType = loginType;
            return params;
        }

        public LoginComponentParams build(Context context, WeituoAccount account,
                                          WeituoLoginManager.WeituoLoginStateListener listener) {
            build(context, account);
            params.mWeituoCallbackListener = listener;
            return params;
        }

        public LoginComponentParams build(Context context, int loginType, WeituoAccount account,
                                          WeituoLoginManager.WeituoLoginStateListener listener) {
            // Chains through the listener overload, which goes through the account overload, so
            // context, account, listener and login type all end up set.
            build(context, account, listener);
            params.mLoginType = loginType;
            return params;
        }

        /**
         * 指定上下文、账号和登录结果回调的参数
         */
        public static LoginComponentParams create(Context context, WeituoAccount2 account,
                                                  WeituoLoginManager.WeituoLoginStateListener listener) {
            // A WeituoAccount2 always passes the instanceof check, so mBaseAccount here is exactly
            // the given account.
            return new Builder().build(context, account, listener);
        }
    }

    public static class WeituoLoginParamsUtil {

        /**
         * 指定登录类型的参数，账号不是WeituoAccount2时按没有账号处理
         */
        public static LoginComponentParams buildLoginParams(Context context, int loginType, WeituoAccount account,
                                                            WeituoLoginManager.WeituoLoginStateListener listener) {
            return new Builder().build(context, loginType, account, listener);
        }
    }
}
