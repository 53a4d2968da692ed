/*
 * Extends AccountHS, passing the account type to its constructor, and adds an RzrqAccount
 * reference that stays null until setRzrqAccount is called.
 */
package com.evtanix.android.weituo.moni;

import com.evtanix.android.weituo.yyb.AccountHS;

import unnamed.RzrqAccount;

/**
 * 模拟账户
 */
public class AccountMoni extends AccountHS {
    
	public RzrqAccount mRzrqAccount;

	public AccountMoni(int accountType) {
        super(accountType);
    }
	
	public RzrqAccount getRzrqAccount() {
		return mRzrqAccount;
	}

	public void setRzrqAccount(RzrqAccount rzrqAccount) {
		this.mRzrqAccount = rzrqAccount;
	}
}
