/*
 * US account: the constructor fixes nature type 3 and account type "0", toString shows account and
 * type, and loginSuccess only calls the superclass.
 */
package com.evtanix.android.weituo.yyb;

import unnamed.WeituoAccount2;

/**
 * 美股账号
 */
public class AccountUS extends WeituoAccount2 {
    public AccountUS(){
        mAccountNatureType = 3;
        mAccountType = "0";
    }

    @Override
    public String toString() {
        return "acc="+mAccount+",acct="+mAccountType;
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
    }
}
