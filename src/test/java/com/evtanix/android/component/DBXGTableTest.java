package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BinaryResponse;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

@RunWith(RobolectricTestRunner.class)
public class DBXGTableTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {   // at most 200 tasks, as after a shown dialog
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The reply as the session layer hands it on: to the receiver registered under the last request's instance id. */
    private void reply(StuffBaseStruct struct) {
        String request = sent.get(sent.size() - 1);
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(struct);
        idle();
    }

    /** The green stock-picking list (2294, from TejiList's item 65020): an unpaid user gets the server's order list, whose choice is sent as the order; a paid reply's rows are listed. */
    @Test
    public void unpaidReplyOffersTheOrderAndPaidReplyIsListed() {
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
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2294));
        idle();
        DBXGTable page = (DBXGTable) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String list = sent.get(sent.size() - 1);
        assertTrue(list, list.matches("2294/1291/\\d+\nrowcount=20\nstartrow=0\nxuangu=ldbxg"));

        String xml = "<dbxg><type>0</type><title>订购绿点波选股</title><item href=\"fee_id=1\">一个月</item>"
                + "<item href=\"fee_id=3\">三个月</item><button href=\"about=1\">说明</button></dbxg>";
        reply(new BinaryResponse(4, xml.getBytes(Charset.forName("GBK"))));
        AlertDialog order = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(order.isShowing());
        assertEquals("说明", order.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        OrderList items = (OrderList) shadowOf(order).getView();
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 1, 1);
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String sentOrder = sent.get(sent.size() - 1);
        assertTrue(sentOrder, sentOrder.startsWith("2294/1291/") && sentOrder.endsWith("\nrowcount=40\r\nstartrow=0\r\nxuangu=ldbxg\r\nfee_id=3"));

        TableResponse table = new TableResponse(false);
        int[] ids = {55, 10, 34818, 4, 34312, 34821};
        String[][] cols = {{"浦发银行", "平安银行"}, {"10.50", "12.30"}, {"+1.20%", "-0.80%"}, {"600000", "000001"}, {"1", "2"}, {"+0.12", "-0.10"}};
        table.row = 2; table.col = ids.length; table.tableId = ids;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            table.dataTable.put(ids[c], cols[c]);
            table.colorTable.put(ids[c], new int[]{0xFFFF0000, 0xFF00FF00});
        }
        reply(table);
        assertEquals(2, page.getAdapter().getCount());
        android.view.View row = page.getAdapter().getView(1, null, page);
        assertEquals("平安银行 12.30 -0.80%", ((TextView) row.findViewById(R.id.name)).getText() + " "
                + ((TextView) row.findViewById(R.id.new_price)).getText() + " " + ((TextView) row.findViewById(R.id.zhangfu)).getText());
    }

    /** A tap on a listed stock (平安银行, the second row) opens its detail page (2205), which asks for that stock. */
    @Test
    public void tappedRowOpensItsStocksDetailPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2294));
        idle();
        DBXGTable page = (DBXGTable) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        TableResponse table = new TableResponse(false);
        int[] ids = {55, 10, 34818, 4, 34312, 34821};
        String[][] cols = {{"浦发银行", "平安银行"}, {"10.50", "12.30"}, {"+1.20%", "-0.80%"}, {"600000", "000001"}, {"1", "2"}, {"+0.12", "-0.10"}};
        table.row = 2; table.col = ids.length; table.tableId = ids;
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        for (int c = 0; c < ids.length; c++) {
            table.dataTable.put(ids[c], cols[c]);
            table.colorTable.put(ids[c], new int[]{0xFFFF0000, 0xFF00FF00});
        }
        reply(table);
        page.performItemClick(null, 1, 1);
        idle();
        assertEquals(2205, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.startsWith("2205/1269/") && r.contains("stockcode=000001")));
    }
}
