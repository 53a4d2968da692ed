package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.plat.android.R;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TableResponse;

@RunWith(RobolectricTestRunner.class)
public class MarketTableLandscapeTest {

    /** A market table reply for page 1282: two rows of name (55) and code (4). */
    private static TableResponse reply() {
        TableResponse t = new TableResponse();
        t.row = 2;
        t.dataTable = new Hashtable<>();
        t.colorTable = new Hashtable<>();
        t.dataTable.put(55, new String[]{"浦发银行", "平安银行"});
        t.dataTable.put(4, new String[]{"600000", "000001"});
        t.colorTable.put(55, new int[]{0, 0});
        t.colorTable.put(4, new int[]{0, 0});
        return t;
    }

    /** Hands the reply on from a data thread, as the session layer does; returns what receive threw there, or null. */
    private static Throwable receiveOnDataThread(MarketTableLandscape table) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread data = new Thread(() -> {
            try {
                table.receive(reply());
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        data.start();
        data.join();
        return thrown[0];
    }

    /** The landscape market table, shown: a reply from the data thread reaches the list on the UI thread, and one that comes after the table is removed is dropped. */
    @Test
    public void replyFromTheDataThreadReachesTheListOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketTableLandscape table = new MarketTableLandscape(activity, null);
        ColumnDragableListView list = new ColumnDragableListView(activity);
        list.setId(R.id.dragable_listview);
        table.addView(list);
        View header = LayoutInflater.from(activity).inflate(R.layout.weituo_column_dragable_list_header, table, false);
        header.setId(R.id.dragable_listview_header);
        table.addView(header);
        table.onFinishInflate();
        activity.setContentView(table);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(receiveOnDataThread(table));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.simpleListAdapter.getCount());
        assertEquals("平安银行", table.model.getValue(1, 55));

        table.onRemove();
        assertNull(receiveOnDataThread(table));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
