package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.framework.ui.BaseUiManager;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeituoLoginPageTest {

    private static HXPage page() {
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The trade tab's first page (4036), with no trade account logged in: its login button opens the trade login page (4037). */
    @Test
    public void tradeFirstPageLoginButtonOpensTheTradeLogin() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);    // holds the user that the service's start signs in
        CommunicationService.communicationService = service;
        ((BaseUiManager) MiddlewareProxy.getUiManager()).getHxViewHandler().getHxPageView().getTabWidget().getChildAt(1).performClick();
        assertEquals(4036, page().getId());
        MiddlewareProxy.getUserInfo().setUserName("13800000000");    // a signed-in quote user, as the sign-in records it
        ((View) page().mView).findViewById(R.id.button_dynamic_login).performClick();
        HXPage login = page();
        assertEquals(4037, login.getId());
        assertTrue(login.mView instanceof WeituoLogin);
    }
}
