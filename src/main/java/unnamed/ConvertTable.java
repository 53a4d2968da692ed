/*
 * Thin wrapper over a SparseArray that maps int indicator numbers to arbitrary objects.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 以技术指标号为键的转换表
 */
public class ConvertTable {

    private final SparseArray<Object> table = new SparseArray<>();

    public void put(int key, Object value) {
        table.put(key, value);
    }

    public Object get(int key) {
        return table.get(key);
    }

    /**
     * Checks with indexOfKey, so a key mapped to null still counts as present, unlike testing get
     * against null.
     */
    public boolean containsKey(int key) {
        return table.indexOfKey(key) >= 0;
    }
}
