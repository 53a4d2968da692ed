package com.evtanix.android.router.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    /** The activity of the given class that the main activity started, or null. */
    public static Intent started(Activity from, Class<?> target) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** The account-opening goto (sdk://goto/account_open_sdk) reaches SdkManagerImpl, which starts the account-opening SDK's activity. */
    @Test
    public void accountOpeningGotoStartsTheSdkActivity() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        ActionStatistics.jumpSdkByName("sdk_kh");
        Intent sdk = started(hexin, MainActivity.class);
        assertNotNull(sdk);
        assertEquals(SdkManagerImpl.KH, sdk.getIntExtra(MainActivity.CRHParam.TYPE.getName(), -1));
    }

    /** A trade permission SDK (101, loginType jiaoyi) opened before the user has logged in starts the login first. */
    @Test
    public void permissionSdkBeforeALoginStartsTheLogin() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        GlobalActionUtil.getInstance().dispatchFrameAction(101, hexin);
        assertNotNull(started(hexin, LoginAndRegisterActivity.class));
    }
}
