/*
 * Adds an AccountCheckInfo to the goto parameter. It stays null until setYKAccount is called, and
 * the getter hands back the same reference.
 */
package com.evtanix.app.event.param;

import unnamed.AccountCheckInfo;

/**
 * 盈亏分析跳转参数，额外携带盈亏账号
 */
public class EQYKGoToParam extends EQGotoParam {

    private AccountCheckInfo mYKAccount;

    public EQYKGoToParam(int valueType, Object value) {
        super(valueType, value);
    }

    public AccountCheckInfo getYKAccount() {
        return mYKAccount;
    }

    public void setYKAccount(AccountCheckInfo account) {
        mYKAccount = account;
    }
}
