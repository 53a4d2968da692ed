package com.evtanix.android.component.stockgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
