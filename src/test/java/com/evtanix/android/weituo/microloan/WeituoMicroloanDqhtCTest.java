package com.evtanix.android.weituo.microloan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeituoMicroloanDqhtCTest {

    private static StuffTableStruct table(String... codes) {
        StuffTableStruct t = new StuffTableStruct(false);
        t.row = codes.length;
        t.tableId = new int[]{WeituoMicroloanDqhtC.GPDM_DATA_ID};
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(WeituoMicroloanDqhtC.GPDM_DATA_ID, codes);
        t.colorTable.put(WeituoMicroloanDqhtC.GPDM_DATA_ID, new int[codes.length]);
        return t;
    }

    /** A refresh with no rows after one with two rows leaves the list view counting no rows. */
    @Test
    public void emptyRefreshClearsListCount() {
        Context context = RuntimeEnvironment.getApplication();
        WeituoMicroloanDqhtC page = new WeituoMicroloanDqhtC(context, null);
        ListView list = new ListView(context);
        list.setId(R.id.stockcodelist);
        TextView noData = new TextView(context);
        noData.setId(R.id.nodata_tv);
        page.addView(list);
        page.addView(noData);
        page.onFinishInflate();

        page.receive(table("600000", "600036"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        page.receive(table());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }
}
