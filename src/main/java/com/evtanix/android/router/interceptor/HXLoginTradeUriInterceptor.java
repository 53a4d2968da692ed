/*
 * Makes sure a trade account is logged in before a route with loginType jiaoyi, openfund or rzrq
 * continues. When login is needed, it either switches back to the last used account or opens the
 * login page. It parks the router callback in a TradeLoginStatusListener, which resumes the chain
 * with onNext only after a successful login. The rzrq branch applies only when the
 * router_login_rzrq_step_one flag is on. Other login types, and URIs with no path segments, pass
 * straight through.
 */
package com.evtanix.android.router.interceptor;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.lib.utils.Utils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.router.core.UriCallBack;

import java.util.List;

import unnamed.FieldBundle;
import unnamed.FrameIdProvider;
import unnamed.FrameRouter;
import unnamed.HXLog;
import unnamed.RouterInterceptor;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;

public class HXLoginTradeUriInterceptor implements RouterInterceptor {


    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        HXLog.logMessage("page router intercept by HXLoginTradeUriInterceptor");
        Uri uri = request.getUri();
        List<String> pathSegments = uri.getPathSegments();
        // The login type is read from a request field, but a URI without any path segment is never
        // gated.
        if (pathSegments != null && pathSegments.size() > 0) {
            final String loginType = request.getStringField("loginType", "");
            if ("jiaoyi".equals(loginType)
                || "openfund".equals(loginType)) {
                if (isPtLogin()) {
                    uriCallBack.onNext();
                } else {
                    //处理融资融券老版本两步入口与新版本差异
                    if (isRzrqStepOne()) {
                        //如果老版两步登录配置为true
                        WeituoAccount2 account=WeituoAccountManager.getInstance().getLastLoginPTAccount();
                        if (account!=null){
                            //如果之前登录过普通账号 则直接切换
                            WeituoLoginManager.getInstance().addLoginListener(new TradeLoginStatusListener(uriCallBack));
                            // The last argument is false here for the ordinary account and true in
                            // the rzrq branch below.
                            WeituoSwitchAccountManager.getInstance().switchToLastAccount(true,1,false);
                            return ;
                        }else {
                            // With no earlier ordinary account, the ordinary branch index is
                            // stored. If a credit login is active, disconnectRequest is sent and a
                            // reload is flagged before the login page opens.
                            int xyYybIndex = MiddlewareProxy.getPTYybIndex(Utils.getContext());
                            MiddlewareProxy.saveYybIndex(Utils.getContext(),xyYybIndex);
                            RuntimeDataManager proxy = MiddlewareProxy.getmRuntimeDataManager();
                            if (proxy!=null){
                                if (proxy.isRzrqXYLoginState()) {
                                    disconnectRequest();
                                    proxy.setIswtReload(true);
                                }
                            }
                        }


                    }
                    // Also reached directly when the two-step flag is off, so no account switch is
                    // tried in that case.
                    gotoLogin(request, uriCallBack);
                }
            } else if ("rzrq".equals(loginType) && isRzrqStepOne()) {
                //老版两步登录时直接点融资融券的登录逻辑
                if (isRzrqXyLogin()) {
                    uriCallBack.onNext();
                } else {
                    WeituoAccount2 account = WeituoAccountManager
                        .getInstance()
                        .getLastLoginRZRQAccount();

                    if (account != null) {

                        WeituoLoginManager.getInstance().addLoginListener(new TradeLoginStatusListener(uriCallBack));
                        WeituoSwitchAccountManager.getInstance().switchToLastAccount(true, 1,true);
                        return;
                    }


                    // The branch index comes from the xy_yyb_idex resource; -1 there means none is
                    // configured, so MiddlewareProxy.getXYYybIndex supplies it.
                    int xyYybIndex = Utils.getContext().getResources().getInteger(R.integer.xy_yyb_idex);
                    if (xyYybIndex==-1){
                        xyYybIndex=MiddlewareProxy.getXYYybIndex(Utils.getContext());
                    }
                    MiddlewareProxy.saveYybIndex(Utils.getContext(),xyYybIndex);
                    RuntimeDataManager proxy = MiddlewareProxy.getmRuntimeDataManager();
                    if (proxy!=null){
                        // Here any active login, not only a credit one, is disconnected before the
                        // login page opens.
                        if (proxy.isLoginState()) {
                            disconnectRequest();
                            proxy.setIswtReload(true);
                        }
                    }

                    // Unlike gotoLogin, this path never forwards a RuntimeParam to the login page.
                    WeituoLoginManager.getInstance().addLoginListener(new TradeLoginStatusListener(uriCallBack));
                    FrameRouter.with(request.getContext())
                        .frameId(FrameIdProvider.getLoginPageId())
                        .navigation();
                }
            } else {
                // Other login types, and rzrq while the two-step flag is off, are left to later
                // interceptors.
                uriCallBack.onNext();
            }
        } else {
            uriCallBack.onNext();
        }
    }

    /**
     * 是老版 融资融券两步。
     */
    private boolean isRzrqStepOne() {
        return Utils.getContext()
            .getResources()
            .getBoolean(R.bool.router_login_rzrq_step_one);
    }

    /**
     * 是否是信用登录。
     */
    private boolean isRzrqXyLogin() {
        // True only when the last two-step credit account has the same account string as the one
        // from getLastLoginAccountWithoutMoni.
        WeituoAccount2 rzrqAccout = WeituoAccountManager
            .getInstance()
            .getLastLoginAccountRZRQStepOne();
        if (rzrqAccout == null) {
            return false;
        }
        WeituoAccount2 nomalAccount2 = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();//获取普通的账号
        if (rzrqAccout.getAccount().equals(nomalAccount2.getAccount())) {
            return true;
        }
        return false;
    }

    /**
     * Requires both the middleware login flag and at least one entry in the ordinary login account
     * list.
     */
    private boolean isPtLogin() {
        return MiddlewareProxy.ptLoginState()
            && WeituoAccountManager.getInstance()
            .getPtLoginAccounts()
            .size() > 0;
    }

    /**
     * A RuntimeParam under the eq_param key, as HXGotoChargeInterceptor stores it, with value type
     * 5 or 53 is forwarded to the login page, and no TradeLoginStatusListener is added in that
     * case. For any other or missing param, a listener is added and the page opens without a
     * param.
     */
    private void gotoLogin(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        RuntimeParam runtimeParam = request.getField(RuntimeParam.class, "com.evtanix.router.frame.eq_param");
        if (runtimeParam == null || (runtimeParam.getValueType() != 5 && runtimeParam.getValueType() != 53)) {
            WeituoLoginManager.getInstance().addLoginListener(new TradeLoginStatusListener(uriCallBack));
            FrameRouter.with(request.getContext())
                .frameId(FrameIdProvider.getLoginPageId())
                .navigation();

        } else {
            FrameRouter.with(request.getContext())
                .frameId(FrameIdProvider.getLoginPageId())
                .param(runtimeParam)
                .navigation();

        }
    }


    /**
     * Sends a fixed request through MiddlewareProxy; both login branches call it just before
     * setting the reload flag.
     */
    public void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * A one-shot bridge from a trade login result to the router callback: every event unregisters
     * the listener, and only success resumes the chain.
     */
    public static class TradeLoginStatusListener implements WeituoLoginManager.LoginStatusListener {

        /**
         *记录 callback 回调。用于异步跳转。
         */
        public UriCallBack mUriCallBack;


        public TradeLoginStatusListener(@NonNull UriCallBack uriCallBack) {
            mUriCallBack = uriCallBack;
        }

        @Override
        public void handleLoginSuccssEvent(String userName, String passWord) {
            WeituoLoginManager.getInstance().removeLoginListener(this);

            // The field is cleared after the call so that the same callback can never be invoked
            // twice by this listener.
            if (mUriCallBack != null) {
                mUriCallBack.onNext();
                mUriCallBack = null;
            }
        }

        @Override
        public void handleLoginFailEvent() {
            WeituoLoginManager.getInstance().removeLoginListener(this);

            // Failure, like cancel, drops the callback without calling it, so this listener ends
            // with neither onNext nor onComplete.
            mUriCallBack = null;
        }

        @Override
        public void handleLoginCancelEvent() {
            WeituoLoginManager.getInstance().removeLoginListener(this);
            mUriCallBack = null;
        }
    }
}
