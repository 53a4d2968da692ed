/*
 * Growable int array: add doubles the capacity when full, and get checks bounds against the used
 * size, not the array length.
 */
package unnamed;

import java.util.Arrays;

/**
 * 可增长的int列表
 */
public class IntList {

    private int[] values;
    private int size;

    public IntList(int initialCapacity) {
        // The minimum of 4 keeps size*2 above zero; for example, new IntList(0) holds 4 values,
        // then grows to 8 on the fifth add.
        values = new int[Math.max(initialCapacity, 4)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index=" + index + ", size=" + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }
}
