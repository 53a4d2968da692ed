/*
 * First-step margin-trading account. Login and binding-login success both run the superclass and
 * then clearRzrqCache. That marks the runtime cost cache out of date when a RuntimeDataManager
 * exists and clears this account's entries in AccountCacheManager. readFromJson uses its own key
 * mapping instead of the superclass parse.
 */
package com.evtanix.android.weituo.yyb;

import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONObject;

import unnamed.RuntimeDataManager;
import unnamed.AccountCacheManager;
import unnamed.WeituoAccount2;

/**
 * 融资融券账号
 */
public class AccountRZRQStepOne extends WeituoAccount2 {

    @Override
    public void loginSuccess(){
        super.loginSuccess();

        clearRzrqCache();
    }

    private void clearRzrqCache() {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if(runtime!=null){
            runtime.setRzrqChengbenCacheUpdated(false);
        }
        // Runs even when the runtime manager is null.
        AccountCacheManager.getInstance().clearCache(this);
    }

    @Override
    public void bindingLoginSuccess() {
        super.bindingLoginSuccess();
        clearRzrqCache();
    }

    @Override
    public void readFromJson(String qsId,JSONObject oj){
        // super.readFromJson is not called. Missing keys give "", false or 0 through the opt
        // getters, except yybindex, which becomes null.
        this.mAccount = oj.optString("acc");
        this.mComPWDText = oj.optString("compwd");
        this.mAccountType = oj.optString("acctype");
        this.mTrueName = oj.optString("truename");
        this.mZJZH = oj.optString("zjzh");
        this.isSaveComPWD = oj.optBoolean("savecompwd");
        this.mAccountNatureType = oj.optInt("accnature");
        this.isSynccc = oj.optBoolean("issynccc");
        this.mQsId = qsId;
        this.mYybIndex = oj.optString("yybindex",null);
    }

    @Override
    public String toString() {
        return "acc="+mAccount+",acct="+mAccountType;
    }
}
