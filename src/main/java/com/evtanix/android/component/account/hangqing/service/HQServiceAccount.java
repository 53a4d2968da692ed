/*
 * Provides account operations through the AccountService interface, registered with the router as
 * a singleton. Listener registration is delegated to the shared HQAccountManagerImpl, user info
 * and login state come from MiddlewareProxy, and login starts by routing to the "hq_login" page.
 */
package com.evtanix.android.component.account.hangqing.service;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.component.account.hangqing.HQAccountManagerImpl;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.router.annotation.RouterService;

import unnamed.AccountService;
import unnamed.LoginStatusListener;
import unnamed.RouterNavigator;

@RouterService(interfaces = AccountService.class,singleton = true)
public class HQServiceAccount implements AccountService {

    /**
     * Listeners added here receive the callbacks that HQAccountManagerImpl.getInstance() forwards.
     */
    @Override
    public void addOnLoginStatusListener(@NonNull LoginStatusListener listener) {
        HQAccountManagerImpl.getInstance().addOnLoginStatusListener(listener);
    }

    @Override
    public UserInfo getUserInfo() {
        return MiddlewareProxy.getUserInfo();
    }

    @Override
    public boolean isLogin() {
        return MiddlewareProxy.isLogin();
    }

    @Override
    public void removeOnLoginStatusListener(@NonNull LoginStatusListener listener) {
        HQAccountManagerImpl.getInstance().removeOnLoginStatusListener(listener);
    }

    @Override
    public void startLogin(Context context) {
        // Only an Activity context starts login, built with activity request code 6; any other
        // context returns without doing anything.
        if (context instanceof Activity) {
            RouterNavigator.build((Activity) context, "hq_login")
                    .activityRequest(6)
                    .navigation();
        }
    }

    @Override
    public void startLogout(Context context) {

    }


}
