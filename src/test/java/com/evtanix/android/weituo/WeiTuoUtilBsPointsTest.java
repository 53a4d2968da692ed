package com.evtanix.android.weituo;

import static org.junit.Assert.assertNull;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiTuoUtilBsPointsTest {

    /** A today's-deal reply for the stock on the chart that has no deal price column (2128). */
    @Test
    public void aDealReplyWithoutPricesGivesNoBuySellPoints() {
        int[] ids = {2102, 2103, 2109, 2129, 2142, 2135};
        String[][] columns = {{"600000"}, {"浦发银行"}, {"09:35:12"}, {"买入"}, {"1000"}, {"A0001"}};
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = 1;
        table.col = ids.length;
        table.tableId = ids;
        table.dataTable = new Hashtable<Integer, String[]>();
        for (int i = 0; i < ids.length; i++) {
            table.dataTable.put(ids[i], columns[i]);
            table.typeTable.put(ids[i], 0);
        }
        assertNull(WeiTuoUtil.parseBsPoints(table, new EQBasicStockInfo("浦发银行", "600000"), false));
    }
}
