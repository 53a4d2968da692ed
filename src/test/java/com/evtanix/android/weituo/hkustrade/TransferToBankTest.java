package com.evtanix.android.weituo.hkustrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class TransferToBankTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, with requests recorded as "frame/page/instance". */
    @Before
    public void start() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The US transfer-out page (2927, as BrokerAccountHelper opens it for broker 90001) asks for its maximum; a maximum of 0.29 is shown to the cent, not as 0.28. */
    @Test
    public void maximumFromTheServerIsKeptToTheCent() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2927));
        idle();
        TransferToBank page = (TransferToBank) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String max = null;
        for (String r : sent) if (r.startsWith("3301/22001/")) max = r;
        assertTrue(sent.toString(), max != null);
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = 1;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(TransferToBank.TAKEOUT_VALUE_ID, new String[]{"0.29"});
        InstanceRegistry.getClients(Integer.parseInt(max.split("/")[2])).get(0).receive(t);
        idle();
        assertEquals(page.getResources().getString(R.string.hkustrade_bank_transfer_max_jine, "0.29"),
                page.mZhuanzhan_jiner_tip.getHint().toString());
    }
}
