package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
public class JJDuplicateManagerTest {

    private int instanceId;

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** A lookup reply with one row per match: code (4), market (2), name (55). */
    private static StuffTableStruct matches(String[] codes, String[] markets, String[] names) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = codes.length;
        t.dataTable = new Hashtable<>();
        t.dataTable.put(4, codes);
        t.dataTable.put(2, markets);
        t.dataTable.put(55, names);
        return t;
    }

    /** The reply handed on as the session layer does, from its own thread; what that thread threw, or null. */
    private Throwable replyFromSessionThread(StuffTableStruct t) throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        Thread session = new Thread(() -> {
            try {
                InstanceRegistry.getClients(instanceId).get(0).receive(t);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        session.start();
        session.join();
        shadowOf(Looper.getMainLooper()).idle();
        return thrown[0];
    }

    @Test
    public void secondLookupReplyWhileTheDropDownIsShownReplacesIt() throws Exception {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                JJDuplicateManagerTest.this.instanceId = instanceId;
            }
        };
        CommunicationService.communicationService = service;
        View codeField = activity.findViewById(android.R.id.content);
        JJDuplicateManager manager = new JJDuplicateManager();
        manager.checkDuplicated("161", codeField, (code, market) -> { });
        assertNull(replyFromSessionThread(matches(new String[]{"161005", "161005"}, new String[]{"1", "2"}, new String[]{"甲基金", "乙基金"})));
        assertTrue(manager.mPopWindow.isShowing());
        // The user types on; the next code's matches arrive while the first drop-down is still shown.
        manager.checkDuplicated("162", codeField, (code, market) -> { });
        assertNull(replyFromSessionThread(matches(new String[]{"162006", "162006"}, new String[]{"1", "2"}, new String[]{"丙基金", "丁基金"})));
        assertTrue(manager.mPopWindow.isShowing());
        assertEquals("162006 丙基金", manager.adapter.getItem(0).mStockCode + " " + manager.adapter.getItem(0).mStockName);
    }
}
