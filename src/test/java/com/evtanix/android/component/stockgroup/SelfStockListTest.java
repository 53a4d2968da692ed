package com.evtanix.android.component.stockgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class SelfStockListTest {

    /** Waits for the database writes queued so far, then lets the clock move past them (rows keep their add time). */
    private static void settle() throws Exception {
        FutureTask<Long> done = new FutureTask<>(System::currentTimeMillis);
        DBExecutors.getIoExecutor().execute(done);
        long written = done.get();
        while (System.currentTimeMillis() <= written) {
            Thread.yield();
        }
    }

    /** As the app starts: AndroidAppFrame.initRes builds the storage services, the manager loads the saved list. */
    private static void restart() throws Exception {
        settle();
        HXStorageService.clearCaches();
        HXStorageService.init();
    }

    @Before
    public void emptyList() throws Exception {
        restart();
        HXStorageService.deleteAllSelfStocks();
        restart();
    }

    /** Stocks the server confirmed as added (reply 1000) or deleted (1001) are still listed, oldest first, at the next start. */
    @Test
    public void addedStocksAreKeptForTheNextStart() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "浦发银行", "17");
        settle();
        MiddlewareProxy.addSelfStock("000001", "平安银行", "33");
        settle();
        MiddlewareProxy.addSelfStock("600036", "招商银行", "17");
        // While running, the newest is on top.
        assertArrayEquals(new String[]{"600036", "000001", "600000"}, MiddlewareProxy.getSelfCodeList()[0]);
        MiddlewareProxy.deleteSelfStock("000001", "33");

        restart();
        String[][] list = MiddlewareProxy.getSelfCodeList();
        assertArrayEquals(new String[]{"600000", "600036"}, list[0]);
        assertArrayEquals(new String[]{"17", "17"}, list[1]);
        assertEquals("浦发银行", MiddlewareProxy.getSelfStockInfoList().get(0).stockName);
        assertTrue(MiddlewareProxy.isSelfStock("600036", "17"));
    }

    /** A stock is its code in its market: a repeat or a malformed entry adds nothing, a delete takes only its market's one. */
    @Test
    public void sameCodeInAnotherMarketIsAnotherStock() throws Exception {
        MiddlewareProxy.addSelfStock("000001", "平安银行", "33");
        MiddlewareProxy.addSelfStock("000001", "上证指数", "16");
        MiddlewareProxy.addSelfStock("000001", "平安银行", "33");
        MiddlewareProxy.addSelfStock("--", "--", "17");
        MiddlewareProxy.addSelfStock("600000", "浦发银行", "");
        assertEquals(2, HXStorageService.getSelfStockCount());
        MiddlewareProxy.deleteSelfStock("000001", "33");

        restart();
        String[][] list = MiddlewareProxy.getSelfCodeList();
        assertArrayEquals(new String[]{"000001"}, list[0]);
        assertArrayEquals(new String[]{"16"}, list[1]);
    }

    /** The self-stock page ("gotoZX", frame 2201) asks for its list's quotes and shows the reply's rows. */
    @Test
    public void selfStockPageShowsTheQuotedRows() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "浦发银行", "17");
        settle();
        List<String> sent = new ArrayList<>();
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
        try {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2201));
            shadowOf(Looper.getMainLooper()).idle();
            HangQingSelfcodeTableLandscape page = (HangQingSelfcodeTableLandscape) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
            String request = sent.get(sent.size() - 1);
            StuffTableStruct table = new StuffTableStruct(false);
            table.row = 1;
            table.col = 4;
            table.tableId = new int[]{55, 10, 4, 34338};
            table.dataTable = new Hashtable<Integer, String[]>();
            table.colorTable = new Hashtable<Integer, int[]>();
            table.dataTable.put(55, new String[]{"浦发银行"});
            table.dataTable.put(10, new String[]{"10.50"});
            table.dataTable.put(4, new String[]{"600000"});
            table.dataTable.put(34338, new String[]{"17"});
            InstanceRegistry.getClients(Integer.parseInt(request.split("/")[2])).get(0).receive(table);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, page.simpleListAdapter.getCount());
            assertEquals("浦发银行 10.50", page.getModel().getValueById(0, 55) + " " + page.getModel().getValueById(0, 10));
        } finally {
            CommunicationService.communicationService = null;
        }
    }
}
