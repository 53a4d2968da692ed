package com.evtanix.android.weituo.gznhg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GznhgNaviTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The bond-repo first page's head button opens the Shanghai repo table, 4640 under the navigator 4629, which asks for the Shanghai bonds. */
    @Test
    public void shanghaiRepoTableOpensUnderTheNavigator() {
        Robolectric.buildActivity(Hexin.class).setup();
        catchRequests();
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 4629, 4640));   // as GuoZhaiNiHuiGouFirstPage's head button
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4640, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof GZNHGShiWanTable);
        assertTrue(sent.toString(), sent.toString().contains("type=SHANGHAI_BOND"));
    }

    /** A trade menu item 4649 opens the Shanghai product list under the navigator 4667, which asks for the Shanghai bonds. */
    @Test
    public void shanghaiProductListOpensUnderTheNavigator() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        catchRequests();
        GlobalActionUtil.getInstance().dispatchFrameAction(4649, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4649, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof GznhgProductList);
        assertTrue(sent.toString(), sent.toString().contains("type=SHANGHAI_BOND"));
    }

    private void catchRequests() {
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(text);
            }

            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text, boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLoginRequest) {
                sent.add(text);   // sent at once
                super.request(frameid, pageid, instanceId, reqType, text, needcontrol, isAotuRequest, isNeedReconnect, isLoginRequest);
            }
        };
        CommunicationService.communicationService = service;
    }
}
