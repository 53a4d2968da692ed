package com.evtanix.android.weituo.hkustrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQTechStockInfo;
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

import unnamed.RuntimeParam;

@RunWith(RobolectricTestRunner.class)
public class HkUsTradeNaviTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The HK/US first page's holdings item opens its holdings tab, 2914 under the navigator 2930, which asks for the holdings. */
    @Test
    public void holdingsOpenUnderTheHkUsNavigator() {
        Robolectric.buildActivity(Hexin.class).setup();
        catchRequests();
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 2930, 2914);   // as HkUsTradeFirstPage.getActionByFrameId
        action.setParam(new RuntimeParam(21, new EQTechStockInfo("", "")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2914, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof HkUsTradeChicangPage);
        assertTrue(sent.toString(), sent.contains("3301/22111"));
    }

    private void catchRequests() {
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid);
            }

            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text, boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLoginRequest) {
                sent.add(frameid + "/" + pageid);   // sent at once
                super.request(frameid, pageid, instanceId, reqType, text, needcontrol, isAotuRequest, isNeedReconnect, isLoginRequest);
            }
        };
        CommunicationService.communicationService = service;
    }
}
