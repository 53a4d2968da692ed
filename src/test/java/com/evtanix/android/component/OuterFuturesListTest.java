package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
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
import unnamed.TableResponse;

@RunWith(RobolectricTestRunner.class)
public class OuterFuturesListTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The outer futures list (2278): a reply without group names, one quote unchanged at an unsigned "0.00%", lists every quote. */
    @Test
    public void replyWithoutGroupsAndAnUnchangedQuoteListsEveryQuote() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2278));
        shadowOf(Looper.getMainLooper()).idle();
        OuterFuturesListView page = (OuterFuturesListView) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String request = sent.get(sent.size() - 1);
        assertTrue(request, request.startsWith("2278/1306/"));

        TableResponse table = new TableResponse(false);
        int[] ids = {59, 4, 10, 34818, 34820};
        String[][] cols = {{"美原油", "伦敦金"}, {"CL", "GC"}, {"71.20", "2350.1"}, {"+0.35", "0.00"}, {"+0.49%", "0.00%"}};
        table.row = 2; table.col = ids.length; table.tableId = ids;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            table.dataTable.put(ids[c], cols[c]);
            table.colorTable.put(ids[c], new int[]{0xFFFF0000, 0xFFFFFFFF});
        }
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(table);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.getAdapter().getCount());
        LinearLayout row = (LinearLayout) page.getAdapter().getView(1, null, page);
        assertEquals("伦敦金\nGC 2350.1 0.00 0.00%", ((TextView) row.getChildAt(0)).getText() + " "
                + ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText()
                + " " + ((TextView) row.getChildAt(3)).getText());
    }
}
