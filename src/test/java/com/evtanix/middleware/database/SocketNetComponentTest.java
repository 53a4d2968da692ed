package com.evtanix.middleware.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.StockListItem;

@RunWith(RobolectricTestRunner.class)
public class SocketNetComponentTest {

    /** A search reply whose type column is empty in one row still fills the list. */
    @Test
    public void rowWithEmptyTypeIsStillListed() {
        StuffTableStruct reply = new StuffTableStruct(false);
        reply.row = 2;
        reply.dataTable = new Hashtable<>();
        reply.dataTable.put(34065, new String[]{"", ""});
        reply.dataTable.put(4, new String[]{"600000", "000001"});
        reply.dataTable.put(55, new String[]{"浦发银行", "平安银行"});
        reply.dataTable.put(34064, new String[]{"17", "33"});
        reply.dataTable.put(2, new String[]{"", "16"});
        List<StockListItem> found = new ArrayList<>();
        SocketNetComponent component = new SocketRequestImp().component;
        component.setStockList(found);

        component.receive(reply);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, found.size());
        assertEquals("600000", found.get(0).code);
        assertEquals(0, found.get(0).type);
        assertEquals(16, found.get(1).type);
    }
}
