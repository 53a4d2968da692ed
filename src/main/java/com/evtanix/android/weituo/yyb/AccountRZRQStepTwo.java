/*
 * Second-step margin-trading account that holds an RzrqAccount. Login and binding-login success
 * both call clearRzrqCache after the superclass. getRzrqAccountStr returns "" when no RzrqAccount
 * is set, which is the string BindAccountSlideView shows for this type. reset clears the held
 * RzrqAccount in place and keeps the reference.
 */
package com.evtanix.android.weituo.yyb;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeDataManager;
import unnamed.RzrqAccount;
import unnamed.AccountCacheManager;
import unnamed.WeituoAccount2;

/**
 * 融资融券账号
 */
public class AccountRZRQStepTwo extends WeituoAccount2 {
    /**
     * 融资融券交易帐号
     */
    public RzrqAccount mRzrqAccount = null;

    @Override
    public void loginSuccess(){
        super.loginSuccess();
        clearRzrqCache();
    }

    private void clearRzrqCache() {
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        if(runtime!=null){
            // Marks the margin cost cache as needing refresh; skipped when there is no runtime
            // manager.
            runtime.setRzrqChengbenCacheUpdated(false);
        }
        AccountCacheManager.getInstance().clearCache(this);
    }

    @Override
    public void bindingLoginSuccess() {
        super.bindingLoginSuccess();
        clearRzrqCache();
    }

    public RzrqAccount getRzrqAccount() {
        return mRzrqAccount;
    }

    public void setRzrqAccount(RzrqAccount rzrqAccount) {
        this.mRzrqAccount = rzrqAccount;
    }

    public String getRzrqAccountStr() {
        if (mRzrqAccount != null){
            return mRzrqAccount.getAccountStr();
        }
        return "";
    }

    @Override
    public String toString() {
        return "acc="+mAccount+",acct="+mAccountType;
    }

    @Override
    public void reset() {
        super.reset();
        if (mRzrqAccount != null){
            // The same RzrqAccount object is cleared and kept, so earlier references see the
            // emptied state.
            mRzrqAccount.clear();
        }
    }
}
