package unnamed;

import android.util.SparseArray;

/**
 * 按数据项id保存的曲线数据项
 */
public class ItemDataList {

    private final SparseArray<Object> items = new SparseArray<Object>();

    public boolean contains(int itemId) {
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
}
