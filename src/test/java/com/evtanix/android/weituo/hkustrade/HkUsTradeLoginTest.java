package com.evtanix.android.weituo.hkustrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HkUsTradeLoginTest {

    @After
    public void release() {
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static HXPage idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** The US holdings' more-accounts button opens the HK/US login (2925) on the preset HK/US brokers: with no saved account, the first is shown. */
    @Test
    public void moreAccountsOpensTheLoginOnThePresetBrokers() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3705));
        idle().mView.findViewById(R.id.more_account_bg).performClick();
        HXPage page = idle();
        assertEquals(2925, page.getId());
        assertTrue(page.mView instanceof HkUsTradeLogin);
        assertEquals("老虎证券-美股", ((TextView) page.mView.findViewById(R.id.qs_name_view)).getText().toString());
    }
}
