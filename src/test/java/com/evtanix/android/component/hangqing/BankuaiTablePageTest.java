package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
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
public class BankuaiTablePageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /**
     * The sector page's "more" on the concept group (BankuaiPage.onRightClick(1)) opens the concept sector
     * table, 2367 under the sector navigator 2334: it asks for the concept sectors (page 1299) and lists the reply.
     */
    @Test
    public void conceptSectorTableOpensUnderTheNavigatorAndListsTheReply() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
        EQAction action = new EQGotoPageNaviAction(1, 2334, 2367);
        action.setParam(new EQGotoParam(40, 4082));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2367, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        HangQingBankuaiTable table = ((HangQingBanKuaiTableContainer) MiddlewareProxy.getUiManager().getCurFocusPage().mView).mHangQingBanKuaiTable;

        String request = null;
        for (String s : sent) if (s.startsWith("2367/1299/")) request = s;
        assertTrue(sent.toString(), request != null);
        StuffTableStruct reply = new StuffTableStruct(false);
        reply.row = 2; reply.col = 2; reply.tableId = new int[]{55, 4};
        reply.dataTable = new Hashtable<Integer, String[]>();
        reply.colorTable = new Hashtable<Integer, int[]>();
        reply.dataTable.put(55, new String[]{"甲概念", "乙概念"});
        reply.dataTable.put(4, new String[]{"885001", "885002"});
        InstanceRegistry.getClients(Integer.parseInt(request.split("/")[2])).get(0).receive(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.simpleListAdapter.getCount());
    }
}
