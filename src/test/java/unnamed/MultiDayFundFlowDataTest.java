package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

@RunWith(RobolectricTestRunner.class)
public class MultiDayFundFlowDataTest {

    /** A fund flow reply with no rows (stock without multi-day data) shows zeros instead of crashing. */
    @Test
    public void emptyMultiDayColumnGivesZeros() {
        StuffTableStruct table = new StuffTableStruct(true);
        table.dataTable = new Hashtable<>();
        table.dataTable.put(MultiDayFundFlowData.DATA_KEYS[1], new String[0]);

        MultiDayFundFlowData data = new MultiDayFundFlowData(table);

        assertArrayEquals(new double[] {0, 0, 0, 0}, data.amounts, 0);
    }
}
