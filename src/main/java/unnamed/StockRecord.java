/*
 * Holds one table row as values keyed by column id in a SparseArray. Setting a column id again
 * replaces its value.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 表格中的一条记录：按列号存取该行的值
 */
public class StockRecord {

    private final SparseArray<String> values = new SparseArray<>();

    /** @param owner 记录所属的页面 */
    public StockRecord(Object owner) {
    }

    public void setValue(int columnId, String value) {
        values.put(columnId, value);
    }

    /** 没有该列时返回 null */
    public String getValue(int columnId) {
        return values.get(columnId);
    }
}
