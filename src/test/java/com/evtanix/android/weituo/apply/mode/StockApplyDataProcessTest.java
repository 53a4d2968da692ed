package com.evtanix.android.weituo.apply.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApplyStockInfo2;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class StockApplyDataProcessTest {

    @Before
    @After
    public void logout() {
        WeituoAccountManager.getInstance().destroyInstance();
    }

    /** Today's new stocks as the server sends them (22513 reply), one column per field id. */
    private ArrayList<ApplyStockInfo2> receiveTodayList() {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 2;
        table.col = StockApplyDataProcess.IDS.length;
        table.tableId = StockApplyDataProcess.IDS;
        table.dataTable = new Hashtable<Integer, String[]>();
        table.dataTable.put(2102, new String[]{"732999", "301999"});
        table.dataTable.put(2103, new String[]{"甲申购", "乙申购"});
        table.dataTable.put(2127, new String[]{"12.34", "56.78"});
        table.dataTable.put(2221, new String[]{"可申购", "可申购"});
        table.dataTable.put(2900, new String[]{"9000", "5500"});
        table.dataTable.put(2108, new String[]{"上海A股", "深圳A股"});
        StockApplyDataProcess process = new StockApplyDataProcess(null, RuntimeEnvironment.getApplication());
        process.mNewStockListNetwork.receive(table);
        shadowOf(Looper.getMainLooper()).idle();
        return process.getTodayStockApplyList();
    }

    private static WeituoAccount2 login(String number) {
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount(number);
        account.setAccountType("0");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccess();
        WeituoAccountManager.getInstance().addAccount(account);
        return account;
    }

    @Test
    public void todayListBecomesValidRowsOfTheLoggedInAccount() {
        login("300012345");
        ArrayList<ApplyStockInfo2> rows = receiveTodayList();
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            ApplyStockInfo2 row = rows.get(i);
            assertEquals(new String[]{"732999 甲申购 12.34 9000", "301999 乙申购 56.78 5500"}[i],
                    row.stockCode + " " + row.stockName + " " + row.price + " " + row.limitText);
            assertEquals("300012345", row.accountId);
            assertTrue(row.isValid(true));
        }
    }

    /** Without a logged-in trade account (none, or one logged out) no row may be shown. */
    @Test
    public void rowsWithoutALoggedInAccountAreNotValid() {
        ArrayList<ApplyStockInfo2> rows = receiveTodayList();
        assertEquals(2, rows.size());
        assertFalse(rows.get(0).isValid(true));

        login("300012345").reset();
        rows = receiveTodayList();
        assertFalse(rows.get(0).isValid(true));
    }

    /** A limit table (22512 reply) still queued, or arriving, once the page is removed must not crash. */
    @Test
    public void limitTableAfterRemovalIsDropped() {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 1;
        table.dataTable = new Hashtable<Integer, String[]>();
        StockApplyDataProcess process = new StockApplyDataProcess(null, RuntimeEnvironment.getApplication());
        process.mLimitNetwork.receive(table);
        process.onRemove();
        shadowOf(Looper.getMainLooper()).idle();
        process.mLimitNetwork.receive(table);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, process.mHuLimit);
    }
}
