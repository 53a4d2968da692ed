/*
 * Runs stock search against an in-memory AppDatabase swapped in for the shared instance. Setup
 * stores the parsed code-table rows and builds a controller. The tests query through the search
 * adapters' local task, or directly through the DAO with SqlQueryBuilder queries. Teardown closes
 * the database and puts the old instance back.
 */
package com.evtanix.plat.android.database.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtanix.fun.database.repository.DataRepository;
import com.evtanix.fun.database.source.StockInfoRequest;
import com.evtanix.lib.database.db.AppDatabase;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // The shared instance is saved here so that restoreDatabase can put it back after the test
        // replaces it.
        appDatabase = AppDatabase.sInstance;
        // Main-thread queries are allowed because the lookups below run directly on the test
        // thread.
        AppDatabase.sInstance = AppDatabase.buildDatabase(RuntimeEnvironment.getApplication(),
                new AppDatabase.Config().setInMemory(true).setAllowMainThreadQueries(true));
        // onSucceed(REPLY) is expected to parse the five reply lines and hand the items to this
        // override, which stores them.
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
        AppDatabase.sInstance.close();
        AppDatabase.sInstance = appDatabase;
    }

    /**
     * Formats each item as code/market/name. List.toString joins them as "[a, b]", the form the
     * assertions compare.
     */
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

    /** Typed digits list the stocks whose code holds them, in code order; typed pinyin initials find their stock. */
    @Test
    public void typedCodeOrPinyinListsTheMatchingStocks() {
        SearchStockAdapter adapter = new SearchStockAdapter(controller);
        // "6000" occurs in 600000 and 600036 but not in 000001 or 00700, and 600000 sorts first.
        assertEquals("[600000/17/浦发银行, 600036/17/招商银行]", search(adapter, "6000"));
        // Pinyin matching ignores case: lowercase zsyh finds ZSYH, and mixed-case PaYh finds PAYH.
        assertEquals("[600036/17/招商银行]", search(adapter, "zsyh"));
        assertEquals("[000001/33/平安银行]", search(adapter, "PaYh"));
    }

    /** The HK page lists HK markets only; empty input builds no query; the limit caps the rows; a code with a dot still matches. */
    @Test
    public void matchingRules() {
        // "00" also occurs in 600000, 600036 and 000001, so only the market filter leaves 00700
        // (market 177) on its own.
        assertEquals("[00700/177/腾讯控股]", search(new HKStockAdapter(controller), "00"));
        assertNull(SqlQueryBuilder.buildQueryWithOwner("", "", 20));
        // Four codes contain "0". With limit 1, only the first in code order, 000001, is returned.
        assertEquals("[000001/33/平安银行]",
                rows(AppDatabase.sInstance.stockCodeDao().queryStock(SqlQueryBuilder.buildQueryWithOwner("0", "", 1))));
        // Lowercase input still finds BRK.A, so case is ignored and the dot matches as a plain
        // character.
        assertEquals("[BRK.A/169/伯克希尔]",
                rows(AppDatabase.sInstance.stockCodeDao().queryStock(SqlQueryBuilder.buildQueryWithOwner("brk.a", "", 20))));
    }
}
