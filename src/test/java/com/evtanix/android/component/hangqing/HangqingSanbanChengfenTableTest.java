package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TableModel2;

@RunWith(RobolectricTestRunner.class)
public class HangqingSanbanChengfenTableTest {

    /** The 三板 constituent list page as the 新三板 index view opens it (frame 2597), through the shipped page map. */
    private static HangqingSanbanChengfenTable showPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2597));
        shadowOf(Looper.getMainLooper()).idle();
        return (HangqingSanbanChengfenTable) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    /** A table reply (one column per requested id) as the server sends it for the constituent list. */
    private static StuffTableStruct reply(int rows) {
        StuffTableStruct table = new StuffTableStruct(false);
        table.row = rows;
        table.col = 4;
        table.tableId = new int[]{55, 10, 34818, 4};
        table.dataTable = new Hashtable<Integer, String[]>();
        table.colorTable = new Hashtable<Integer, int[]>();
        if (rows > 0) {
            table.dataTable.put(55, new String[]{"甲股份", "乙科技"});
            table.dataTable.put(10, new String[]{"3.05", "9.80"});
            table.dataTable.put(4, new String[]{"830001", "430002"});
            table.dataTable.put(34818, new String[]{"+1.33%", "-0.51%"});
            table.colorTable.put(34818, new int[]{0xFFFF0000, 0xFF00FF00});
        }
        return table;
    }

    @Test
    public void replyRowsAreShownInTheListWithTheirColours() {
        HangqingSanbanChengfenTable page = showPage();
        page.receive(reply(2));
        shadowOf(Looper.getMainLooper()).idle();

        TableModel2 shown = page.simpleListAdapter.mData;
        assertEquals(2, page.simpleListAdapter.getCount());
        String[] expected = {"甲股份 3.05 +1.33% 830001", "乙科技 9.80 -0.51% 430002"};
        int[] colours = {0xFFFF0000, 0xFF00FF00};
        for (int row = 0; row < 2; row++) {
            assertEquals(expected[row], shown.getValueById(row, 55) + " " + shown.getValueById(row, 10) + " "
                    + shown.getValueById(row, 34818) + " " + shown.getValueById(row, 4));
            assertEquals(colours[row], shown.getColorById(row, 34818));
        }
        // A requested column the reply does not hold (34821) stays empty.
        assertEquals(null, shown.getValueById(0, 34821));
    }

    /** The total row count (34056) sizes the list beyond the rows loaded so far; an empty reply empties it. */
    @Test
    public void totalCountSizesTheListAndEmptyReplyClearsIt() {
        HangqingSanbanChengfenTable page = showPage();
        StuffTableStruct table = reply(2);
        table.typeTable.put(34056, 8192);
        table.typeTable.put(34055, 8192);
        table.extDataTable = new Hashtable<Integer, Object>();
        table.extDataTable.put(34056, 40);
        table.extDataTable.put(34055, 20);
        page.receive(table);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, page.simpleListAdapter.getCount());
        // The reply holds list rows 20 and 21: getListItemView shifts list positions by this offset.
        assertEquals(20, page.getModel().getScrollPos());

        page.receive(reply(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.simpleListAdapter.getCount());
    }
}
