package unnamed;

import java.util.ArrayList;

/**
 * 按下标存取的对象列表(多用于股票代码、名称等字符串)，越界时取值返回 null。
 */
public class StringList {

    private final ArrayList<Object> items;

    public StringList() {
        items = new ArrayList<>();
    }

    public StringList(int capacity) {
        items = new ArrayList<>(Math.max(capacity, 0));
    }

    public int size() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object get(int index) {
        return items.get(index);
    }

    /** 越界时返回 null */
    public Object getOrNull(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** 越界或为空时返回 null */
    public String getString(int index) {
        Object value = getOrNull(index);
        return value == null ? null : value.toString();
    }

    public String getAt(int index) {
        return getString(index);
    }

    /** 没有时为 -1 */
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void add(Object item) {
        items.add(item);
    }

    /** 把 other 中的全部元素追加进来 */
    public void add(StringList other) {
        if (other != null) {
            items.addAll(other.items);
        }
    }

    public void addString(String item) {
        items.add(item);
    }

    /** 插入到 index 处，index 超出末尾时追加 */
    public void add(Object item, int index) {
        insert(item, index);
    }

    public void insert(Object item, int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= items.size()) {
            items.add(item);
        } else {
            items.add(index, item);
        }
    }

    public void set(int index, Object item) {
        items.set(index, item);
    }

    public Object remove(int index) {
        return items.remove(index);
    }

    public void removeAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public boolean remove(Object item) {
        return items.remove(item);
    }

    public void clear() {
        items.clear();
    }
}
