package com.evtanix.plat.android.database.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.evtanix.android.component.StockSearch;
import com.evtanix.fun.database.repository.DataRepository;
import com.evtanix.fun.database.source.StockInfoRequest;
import com.evtanix.lib.database.db.AppDatabase;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SqlQueryBuilder;
import unnamed.StockListItem;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    /** 码表接口的回复：代码|名称|市场|拼音，一行一只 */
    private static final String REPLY = "600036|招商银行|17|ZSYH\n600000|浦发银行|17|PFYH\n000001|平安银行|33|PAYH\n"
            + "00700|腾讯控股|177|TXKG\nBRK.A|伯克希尔|169|BKXE\n";

    private StockAdapterController controller;
    private AppDatabase appDatabase;

    @Before
    public void fillCodeTable() {
        appDatabase = AppDatabase.sInstance;
        AppDatabase.sInstance = AppDatabase.buildDatabase(RuntimeEnvironment.getApplication(),
                new AppDatabase.Config().setInMemory(true).setAllowMainThreadQueries(true));
        new StockInfoRequest() {
            @Override
            public void onSucceed(String response, List<StockListItem> data) {
                // As BaseStockSearchTask.saveCallResult stores a server reply.
                new DataRepository(AppDatabase.sInstance).insertStocks(data);
            }
        }.onSucceed(REPLY);
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void restoreDatabase() {
        CommunicationService.communicationService = null;
        AppDatabase.sInstance.close();
        AppDatabase.sInstance = appDatabase;
    }

    private static String rows(List<StockListItem> items) {
        List<String> rows = new ArrayList<>();
        for (StockListItem item : items) {
            rows.add(item.code + "/" + item.market + "/" + item.name);
        }
        return rows.toString();
    }

    /** What the search page lists for the typed text (its local code-table lookup). */
    private static String search(BaseStockListAdapter<StockListItem> adapter, String typed) {
        return rows(adapter.task_local.get(new StockListItem(typed, 0)).data);
    }

    /** From the start the search key opens the stock search page (2299); with the quote server connected but not answering,
     *  digits typed into its input list the local code table's stocks whose code holds them, in code order, and pinyin
     *  initials their stock; a tap on a listed stock opens its detail page (2205), whose headline asks for it. */
    @Test
    public void typedCodeOrPinyinListsTheMatchingStocksAndATapOpensItsDetailPage() throws InterruptedException {
        List<String> sent = new ArrayList<>();
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public int getConnectionStatus() {
                return 3;   // connected
            }

            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        hexin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        shadowOf(Looper.getMainLooper()).idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(2299, page.getId());
        StockSearch search = page.mView.findViewById(R.id.stocksearch);
        BaseStockListAdapter<StockListItem> results = search.controller.getStockListAdapter();
        String[][] typedAndShown = {{"6000", "[600000/17/浦发银行, 600036/17/招商银行]"}, {"zsyh", "[600036/17/招商银行]"}};
        for (String[] typed : typedAndShown) {
            search.editView.setText(typed[0]);   // the page asks the server, waits 3 s for its answer, then reads the local table
            for (int i = 0; i < 200 && (search.listView.getAdapter() != results || results.getCount() == 0
                    || !typed[1].equals(rows(results.datas))); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(results, search.listView.getAdapter());
            assertEquals(typed[1], rows(results.datas));
        }
        search.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2205, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("2205/1269\n")
                && s.contains("stockcode=600036") && s.contains("marketcode=17")));
    }

    /** The HK page lists HK markets only; empty input builds no query; the limit caps the rows; a code with a dot still matches. */
    @Test
    public void matchingRules() {
        assertEquals("[00700/177/腾讯控股]", search(new HKStockAdapter(controller), "00"));
        assertNull(SqlQueryBuilder.buildQueryWithOwner("", "", 20));
        assertEquals("[000001/33/平安银行]",
                rows(AppDatabase.sInstance.stockCodeDao().queryStock(SqlQueryBuilder.buildQueryWithOwner("0", "", 1))));
        assertEquals("[BRK.A/169/伯克希尔]",
                rows(AppDatabase.sInstance.stockCodeDao().queryStock(SqlQueryBuilder.buildQueryWithOwner("brk.a", "", 20))));
    }
}
