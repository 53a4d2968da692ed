package unnamed;

import java.util.List;

/**
 * 列表适配器，封装字符串列表，提供数据获取、大小和最大长度获取。
 */
public class ListWheelAdapter {
    // contents list
    public List<String> items;

    /**
     * 构造方法，接受并赋值数据列表。
     * @param items 数据列表
     */
    public ListWheelAdapter(List<String> items) {
        this.items = items;
    }

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int size() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index) {
        // A null list or an out-of-range index gives null instead of an exception.
        if (index >= 0 && index < size() && items != null) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Gets maximum item length.
     *
     * @return the maximum item length, always 15
     */
    public int maxLength() {
        // Fixed at 15 whatever the items contain.
        return 15;
    }
}
