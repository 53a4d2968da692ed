/*
 * Stores items by int id in a SparseArray, which keeps its keys sorted, so values() returns them
 * in ascending id order.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据项id保存的曲线数据项
 */
public class ItemDataList {

    private final SparseArray<Object> items = new SparseArray<Object>();

    public boolean contains(int itemId) {
        // contains checks the key only, so an id stored with a null value counts as present even
        // though get returns null.
        return items.indexOfKey(itemId) >= 0;
    }

    public Object get(int itemId) {
        return items.get(itemId);
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public void put(int itemId, Object item) {
        items.put(itemId, item);
    }

    public void clear() {
        items.clear();
    }

    /** 按id顺序的全部数据项 */
    public List<Object> values() {
        List<Object> result = new ArrayList<Object>(items.size());
        for (int i = 0; i < items.size(); i++) {
            result.add(items.valueAt(i));
        }
        return result;
    }
}
