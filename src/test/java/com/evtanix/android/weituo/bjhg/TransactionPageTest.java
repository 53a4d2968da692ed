package com.evtanix.android.weituo.bjhg;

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

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class TransactionPageTest {

    private int instance = -1;

    @After
    public void release() { CommunicationService.communicationService = null; }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static StuffTableStruct deals(int rows) {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = rows; table.col = 2; table.tableId = new int[]{2102, 2103}; table.tableHead = new String[]{"代码", "名称"};
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        table.dataTable.put(2102, new String[]{"204001", "131810"}); table.colorTable.put(2102, new int[]{0, 0});
        table.dataTable.put(2103, new String[]{"GC001", "R-001"}); table.colorTable.put(2103, new int[]{0, 0});
        return table;
    }

    /** The day's deals page (2988): a reply with row count -1 leaves the listed deals as they were. */
    @Test
    public void aNegativeRowCountLeavesTheListedDeals() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                if (frameid == 2988 && pageid == 2041) instance = instanceId;
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2988));
        idle();
        TransactionPage page = (TransactionPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertTrue(instance != -1);
        InstanceRegistry.getClients(instance).get(0).receive(deals(2));
        idle();
        InstanceRegistry.getClients(instance).get(0).receive(deals(-1));
        idle();
        assertEquals(2, page.listview.getAdapter().getCount());
    }
}
