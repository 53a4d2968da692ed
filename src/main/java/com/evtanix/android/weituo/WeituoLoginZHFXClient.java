/*
 * Sends a trade-account login request and, once it succeeds, works out which account is logged in
 * and gives it to the YKZHFXLoginManager. loginWeiTuo saves the login type, account nature type
 * and login info in inherited fields and builds the request from them. It then sends the request
 * and starts a timer. loginSuccess reads those same fields later, so loginWeiTuo must run first.
 */
package com.evtanix.android.weituo;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKZHFXLoginManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.WeituoLoginInfo;
import unnamed.StuffBaseStruct;

/**
 * 综合分析登录客户端
 */
public class WeituoLoginZHFXClient extends WeituoLoginClient {
    private static final String PRE = "wt_login_";

    /**
     * 登录成功后确定登录账号，并交给综合分析登录管理器
     */
    @Override
    public boolean loginSuccess(StuffBaseStruct stuffBaseStruct) {
        Logger2.info(PRE, "WeituoLoginZHFXClient loginSuccess");
        // If neither branch below finds an account, null is passed to setAccount at the end.
        WeituoAccount2 loginAccount = null;
        // When the lookup returns null, onLoginSuccess still runs, with empty strings for the wtId
        // and qsId.
        if (mTransLoginInfo != null && mTransLoginInfo.account != null) {
            loginAccount = WeituoAccountManager.getInstance().getAccountByAccountInfo(mTransLoginInfo.account, mTransLoginInfo.yybId, mAccountNatureType);
            WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(2);
            WeituoLoginManager.getInstance()
                    .onLoginSuccess(stuffBaseStruct, loginAccount != null ? loginAccount.getWtId() : "", loginAccount != null ? loginAccount.getQsId() : "", mTransLoginInfo, mAccountNatureType, mLoginType, null);
        }
        // A lookup through the binding info replaces any account found above, so the binding
        // result wins. Message 2 is sent in both branches, so when the block above also ran, it is
        // sent twice.
        if (mBindingWTInfo != null) {
            BindingWTInfo bindingWTInfo = mBindingWTInfo;
            loginAccount = WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(
                            bindingWTInfo.accountStr, bindingWTInfo.accountNatureType, bindingWTInfo.accountType);
            WeituoLoginManager.getInstance().onBindingLoginSuccess(stuffBaseStruct, mBindingWTInfo, mLoginType);
            WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(2);
        } else {
            WeituoSwitchAccountManager.getInstance().handler.sendEmptyMessage(2);
        }
        Logger2.info(PRE, "WeituoLoginZHFXClient loginSuccess loginAccount=" + loginAccount);
        YKZHFXLoginManager.getInstance().setAccount(loginAccount);
        return true;
    }
    
    /**
     * 开始登陆request
     * 
     * @param transLoginInfo
     *            登录信息
     * @param loginType
     *            登录类型
     * @param accountNatureType
     *            账号性质类型
     */
    @Override
    public void loginWeiTuo(WeituoLoginInfo transLoginInfo, int loginType, int accountNatureType) {
        Logger2.info(PRE, "WeituoLoginZHFXClient loginWeiTuo");
        // The account stays null from here until loginSuccess sets it again.
        YKZHFXLoginManager.getInstance().setAccount(null);
        mLoginType = loginType;
        mAccountNatureType = accountNatureType;
        // transLoginInfo must not be null, because the next lines write to it. It is kept so
        // loginSuccess can read it.
        mTransLoginInfo = transLoginInfo;
        // 保存登录账号类型，登录业务类型
        mTransLoginInfo.loginType = loginType;
        mTransLoginInfo.accountNatureType = accountNatureType;
        String uuid = getInstanceid() + "";
        byte[] body = buildRequestBuffer(mTransLoginInfo.account, mTransLoginInfo.password, mTransLoginInfo.commPassword,
                        mTransLoginInfo.accountType, mTransLoginInfo.yybId, mTransLoginInfo.dynamicPassword, mTransLoginInfo.verifyCode, uuid,
                        mTransLoginInfo.clientVersion, mTransLoginInfo.deviceInfo);

        int requestType = 1803;
        // 账号性质为2或6时使用另一个请求页面
        int requestFramId = 70024;
        // For example, nature type 6 selects 70033, while nature type 1 keeps 70024.
        if (mAccountNatureType == 2 || mAccountNatureType == 6) {
            requestFramId = 70033;
        }
        // The whole body is sent, from offset 0 to body.length.
        MiddlewareProxy.request(4602, requestType, requestFramId, body, 0, body.length, false, false, true);
        // The timer starts only after the request has been sent.
        startTimerTask();
    }
}
