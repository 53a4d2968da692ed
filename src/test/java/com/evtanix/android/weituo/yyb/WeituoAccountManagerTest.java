package com.evtanix.android.weituo.yyb;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WeituoAccountManagerTest {

    @After
    public void release() {
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static WeituoAccount2 account(String number, long loginTime, long selectTime) {
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount(number);
        account.setAccountType("0");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.setLoginSuccessTime(loginTime);
        account.setLastSelectTime(selectTime);
        return account;
    }

    /** The account selected last is returned, though another logged in later. */
    @Test
    public void theLastSelectedPlainAccountIsReturned() {
        WeituoAccount2 selectedLast = account("300012345", 5, 20);
        WeituoAccountManager.getInstance().destroyInstance();
        WeituoAccountManager.getInstance().addAccount(account("300067890", 100, 10));
        WeituoAccountManager.getInstance().addAccount(selectedLast);
        assertEquals(selectedLast, WeituoAccountManager.getInstance().getLastSelectPTAccount());
    }
}
