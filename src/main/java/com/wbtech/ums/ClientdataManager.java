/*
 * Supplies the user identifiers sent with tracking events: the user id from MiddlewareProxy and
 * the trading account from TransAutoReloginManager.
 */
package com.wbtech.ums;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppInfoUtil;

/**
 * 当前用户的标识，随埋点事件上报
 */
public class ClientdataManager {

    /**
     * @return 登录用户 id(手机号)
     */
    public static String getMobileNum() {
        return MiddlewareProxy.getUserId();
    }

    /**
     * @return 当前委托账号，未登录时为 null
     */
    public static String getAccount() {
        // Without a stored app context the relogin manager cannot be fetched, so null is returned
        // instead.
        if (AppInfoUtil.appContext == null) {
            return null;
        }
        return TransAutoReloginManager.getInstance(AppInfoUtil.appContext).getWeiTuoAccount();
    }
}
