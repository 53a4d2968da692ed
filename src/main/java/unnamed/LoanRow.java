/*
 * Stores a row's cells in a SparseArray keyed by column id. getValue returns null for a column
 * that was never set, and setValue on an existing id replaces its value.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 借款列表中的一行，按列的数据id存取各列的值
 */
public class LoanRow {

    private final SparseArray<String> values = new SparseArray<String>();

    /**
     * @param owner 列表所在的页面
     */
    public LoanRow(Object owner) {
    }

    public String getValue(int columnId) {
        return values.get(columnId);
    }

    public void setValue(int columnId, String value) {
        values.put(columnId, value);
    }
}
