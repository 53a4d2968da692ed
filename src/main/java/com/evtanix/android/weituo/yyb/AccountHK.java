/*
 * Hong Kong account: the constructor fixes nature type 4 and account type "0", toString shows
 * account and type, and loginSuccess just calls the superclass.
 */
package com.evtanix.android.weituo.yyb;

import unnamed.WeituoAccount2;

/**
 * 港股账号
 */
public class AccountHK extends WeituoAccount2 {
    public AccountHK() {
        mAccountNatureType = 4;
        mAccountType = "0";
    }

    @Override
    public String toString() {
        return "acc=" + mAccount + ",acct=" + mAccountType;
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
    }
}
