/*
 * Third-party broker account with nature type 7. setWeituoYYBInfo acts only on a QsAppInfo and
 * copies its broker id into both broker id and account, its name into the broker name and
 * supportType into the account type.
 */
package com.evtanix.android.weituo.yyb;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 第三方用的账号信息
 */
public class AccountThird extends WeituoAccount2 {

    public AccountThird() {
        mAccountNatureType = 7;
    }

    @Override
    public void setWeituoYYBInfo(WeituoYYBInfo yybInfo) {
        // A null or non-QsAppInfo value changes nothing, not even the superclass state.
        if (yybInfo == null || !(yybInfo instanceof QsAppInfo)) {
            return;
        }
        super.setWeituoYYBInfo(yybInfo);
        QsAppInfo info = (QsAppInfo) yybInfo;

        mQsId = info.qsID;
        mAccount = info.qsID;
        mAccountType = yybInfo.supportType;
        mQsName = info.qsName;
    }
}
