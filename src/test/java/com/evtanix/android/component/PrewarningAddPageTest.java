package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class PrewarningAddPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The stock detail's "price warning" (GGButton.gotoStockPrewaring): a charge goto to 2104 with the stock, then the quote reply. */
    @Test
    public void chargeGotoBringsTheStockAndItsQuoteOpensTheConditions() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
        CommunicationService.communicationService = service;
        MiddlewareProxy.getUserInfo().setUserName("13800000000");    // a signed-in quote user
        EQGotoChargeFrameAction action = new EQGotoChargeFrameAction(1, 2104, (byte) 1, 0);
        action.setParam(new EQGotoParam(21, new EQBasicStockInfo("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        PrewraningAddCondition page = (PrewraningAddCondition) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("600000", page.mStockHQInfo.getStockCode());
        assertEquals(6, page.mCondistions.size());          // price up/down, day up/down, five-minute up/down
        assertFalse(page.mCondistions.get(0).getEditText().isEnabled());

        String request = sent.get(sent.size() - 1);
        assertTrue(request, request.startsWith("2205/1260/") && request.contains("stockcode=600000"));
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.extDataTable = new Hashtable<>();
        t.dataTable.put(0xa, new String[]{"10.50"});
        t.dataTable.put(0x8616, new String[]{"0.50"});
        t.dataTable.put(0x8613, new String[]{"5.00%"});
        t.dataTable.put(0x37, new String[]{"浦发银行"});
        t.extDataTable.put(4, "600000");
        for (int id : new int[]{0xa, 0x8616, 0x8613}) t.colorTable.put(id, new int[]{-1});
        InstanceRegistry.getClients(Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2])).get(0).receive(t);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10.50, page.mStockHQInfo.getPrice(), 1e-9);
        assertEquals(5.00, page.mStockHQInfo.getZdf(), 1e-9);
        assertTrue(page.mCondistions.get(0).getEditText().isEnabled());
    }
}
