package com.evtanix.android.component;

import static org.junit.Assert.assertNotNull;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.HexinApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefUtil;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WeituoHostTest {

    @After
    public void release() {
        HexinApplication app = (HexinApplication) RuntimeEnvironment.getApplication();
        if (app.wtTimer != null) app.wtTimer.cancel();
        WeituoAccountManager.getInstance().destroyInstance();
    }

    /** The trade host as a layout inflates it (no page map entry builds it), with a trade account logged in and a stored quit timeout of 15 minutes: the application's quit countdown starts. */
    @Test
    public void inflationAppliesTheStoredQuitTimeout() {
        HexinApplication app = (HexinApplication) RuntimeEnvironment.getApplication();
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setAccountType("0");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        PrefUtil.putInt(app, "_sp_quitweituo_timeout", "quitweituo_timeout", 15);
        app.wtTimer = null;
        new WeituoHost(app, Robolectric.buildAttributeSet().build());
        assertNotNull(app.wtTimer);
    }
}
