package com.evtanix.android.router.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtanix.android.component.SdkManagerImpl;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.torvora.app.sjkh.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActionStatistics;

@RunWith(RobolectricTestRunner.class)
public class SdkGotoTest {

    /** The account-opening goto (sdk://goto/account_open_sdk) reaches SdkManagerImpl, which starts the account-opening SDK's activity. */
    @Test
    public void accountOpeningGotoStartsTheSdkActivity() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        ActionStatistics.jumpSdkByName("sdk_kh");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(hexin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SdkManagerImpl.KH, started.getIntExtra(MainActivity.CRHParam.TYPE.getName(), -1));
    }

    /** A trade permission SDK (101, loginType jiaoyi) opened before the user has logged in starts the login first. */
    @Test
    public void permissionSdkBeforeALoginStartsTheLogin() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        GlobalActionUtil.getInstance().dispatchFrameAction(101, hexin);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(hexin).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), started.getComponent().getClassName());
    }
}
