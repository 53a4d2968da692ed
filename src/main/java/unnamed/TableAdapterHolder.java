/*
 * Static slots for three table structures, shared across the process; each starts null until
 * assigned.
 */
package unnamed;

import com.evtanix.android.view.adapter.MTableAdapter;

public class TableAdapterHolder {
    public static MTableAdapter.TableStruct firstAdapter;
    public static MTableAdapter.TableStruct secondAdapter;
    public static MTableAdapter.TableStruct thirdAdapter;
}
