package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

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
public class GuZhiTablePageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The home menu's 大盘走势 opens the index list 2202, whose table asks for the indexes under its frame (2202/1265) and lists the reply. */
    @Test
    public void homeMenuIndexItemOpensTheIndexListAndItRequestsUnderItsFrame() {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId);
            }
        };
        CommunicationService.communicationService = service;
        HXPage home = MiddlewareProxy.getUiManager().getCurFocusPage();
        GridView grid = (GridView) home.mView.findViewById(R.id.firstpagegrid);
        int indexItem = 4;   // 大盘走势
        assertEquals("大盘走势", grid.getAdapter().getItem(indexItem));
        grid.performItemClick(null, indexItem, indexItem);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2202, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        HangQingGuZhiTable table = ((HangQingGuZhiTableContainer) MiddlewareProxy.getUiManager().getCurFocusPage().mView).mHangQingGuZhiTable;
        String request = null;
        for (String s : sent) if (s.startsWith("2202/1265/")) request = s;
        assertTrue(sent.toString(), request != null);
        StuffTableStruct reply = new StuffTableStruct(false);
        reply.row = 2; reply.col = 2; reply.tableId = new int[]{55, 4};
        reply.dataTable = new Hashtable<Integer, String[]>();
        reply.colorTable = new Hashtable<Integer, int[]>();
        reply.dataTable.put(55, new String[]{"上证指数", "深证成指"});
        reply.dataTable.put(4, new String[]{"1A0001", "399001"});
        InstanceRegistry.getClients(Integer.parseInt(request.split("/")[2])).get(0).receive(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.simpleListAdapter.getCount());
    }
}
