/*
 * Holds a navigation until the user logs in when the request's loginType is one of four listed
 * values and the account service reports no login. It registers a login status listener and then
 * starts login with the request's context. On success the listener resumes the chain; on cancel,
 * failure or logout it ends the chain with a distinct negative code. Any other request passes
 * straight through with onNext.
 */
package com.evtanix.android.router.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;

import unnamed.FieldBundle;
import unnamed.AccountService;
import unnamed.LoginStatusCallback;
import unnamed.HXLog;
import unnamed.RouterInterceptor;
import unnamed.ServiceLocator;

public class HXLoginUriInterceptor implements RouterInterceptor {

    public static final String TAG = "UriInterceptor";

    /**
     * 是否需要登录
     */
    private boolean isNeedLogin(String loginType) {
        // An empty or absent loginType means the route has no login requirement.
        if (TextUtils.isEmpty(loginType)) {
            return false;
        } else {
            AccountService loginService = ServiceLocator.getService(AccountService.class);
            // A user who is already logged in never needs login, whatever the type.
            if (!loginService.isLogin()) {
                if ("jiaoyi".equals(loginType)
                    || "openfund".equals(loginType)
                    || "rzrq".equals(loginType)
                    || "hangqing".equals(loginType)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        HXLog.logTagged(TAG, "page router intercept by HXLoginUriInterceptor");

        // The "" default makes a request without loginType fall into the pass-through branch.
        final String loginType = request.getStringField("loginType", "");
        if (isNeedLogin(loginType)) {
            final AccountService loginService = ServiceLocator.getService(AccountService.class);
            // The listener is registered before startLogin, so it is already in place whenever the
            // login result is reported.
            loginService.addOnLoginStatusListener(new LoginStatusCallback() {
                @Override
                public void onLoginSuccess() {
                    // Each callback removes the listener before acting, so one login attempt
                    // finishes the chain only once and later status changes do not reach this
                    // request.
                    loginService.removeOnLoginStatusListener(this);
                    uriCallBack.onNext();
                }

                @Override
                public void onCancel() {
                    loginService.removeOnLoginStatusListener(this);
                    // Cancel, failure and logout end with -100, -101 and -102, which lets the
                    // caller tell the three outcomes apart.
                    uriCallBack.onComplete(-100);
                }

                @Override
                public void onLoginFailed(@NonNull String msg) {
                    loginService.removeOnLoginStatusListener(this);
                    uriCallBack.onComplete(-101);
                }

                @Override
                public void onLogout() {
                    loginService.removeOnLoginStatusListener(this);
                    uriCallBack.onComplete(-102);
                }
            });
            loginService.startLogin(request.getContext());
        } else {
            uriCallBack.onNext();
        }
    }

}
