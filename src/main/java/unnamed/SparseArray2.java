/*
 * Maps int keys to ExtendableField values in two parallel arrays kept sorted by key, so get and
 * put find keys by binary search. Removed slots are marked with the DELETED sentinel and the
 * garbage flag. gc compacts them out lazily, when size, valueAt or hashCode run or when put needs
 * room. copy and clone build a new array and call copy on each non-null value.
 */
package unnamed;

/**
 * 以 int 为键、ExtendableField 为值的稀疏数组，键有序存放并通过二分查找定位。
 */
public class SparseArray2 implements Cloneable {

    /**
     * The sentinel is compared by identity; get returns null for a slot that holds it.
     */
    public static final ExtendableField DELETED = new ExtendableField();

    public boolean garbage = false;

    public int[] keys;
    public ExtendableField[] values;
    /**
     * Counts used slots, including any DELETED ones, until gc runs.
     */
    public int size;

    public SparseArray2() {
        this(10);
    }

    public SparseArray2(int initialCapacity) {
        // Example: the default 10 becomes idealIntSize(10) = 52 / 4 = 13 slots.
        initialCapacity = idealIntSize(initialCapacity);

        keys = new int[initialCapacity];
        values = new ExtendableField[initialCapacity];
        size = 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final SparseArray2 copy() {
        SparseArray2 copy = new SparseArray2(size());

        System.arraycopy(keys, 0, copy.keys, 0, size());

        for (int i = 0; i < size(); i++) {
            if (values[i] != null) {
                copy.values[i] = values[i].copy();
            }
        }

        copy.size = size();

        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SparseArray2)) return false;
        SparseArray2 other = (SparseArray2) obj;
        // Compares the first size keys and values; the two size() calls compact both arrays first.
        return ((size() == other.size())
                && (intArraysEqual(keys, other.keys, size))
                && (entryArraysEqual(values, other.values, size)));
    }

    @Override
    public int hashCode() {
        if (garbage) {
            gc();
        }

        int hash = 17;
        for (int i = 0; i < size; i++) {
            // Example: a single entry with key 5 gives (17*31 + 5)*31 + h = 16492 + h, where h is
            // that value's hashCode.
            hash = (hash * 31 + keys[i]) * 31 + values[i].hashCode();
        }

        return hash;
    }

    private boolean intArraysEqual(int[] a1, int[] a2, int size) {
        for (int i = 0; i < size; i++) {
            if (a1[i] != a2[i]) return false;
        }

        return true;
    }

    private boolean entryArraysEqual(ExtendableField[] a1, ExtendableField[] a2, int size) {
        for (int i = 0; i < size; i++) {
            if (!a1[i].equals(a2[i])) return false;
        }

        return true;
    }

    private int idealByteSize(int need) {
        // Picks the smallest (2^i)-12 for i from 4 to 31 that covers need, so need 40 gives 52. A
        // need larger than every candidate is returned unchanged.
        for (int i = 4; i < 32; i++)
            if (need <= (1 << i) - 12) return (1 << i) - 12;

        return need;
    }

    private int idealIntSize(int need) {
        return idealByteSize(need * 4) / 4;
    }

    // 压缩掉标记为 DELETED 的项
    private void gc() {
        // Example: keys [1,2,3] with values [A, DELETED, C] become keys [1,3] and values [A, C,
        // null], with size 2.
        int n = this.size;
        int o = 0;
        int[] keys = this.keys;
        ExtendableField[] values = this.values;

        for (int i = 0; i < n; i++) {
            ExtendableField val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        this.garbage = false;
        this.size = o;
    }

    private int binarySearchKey(int key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // + binds tighter than >>>, so this computes (lo + hi) >>> 1, which stays correct even
            // if the sum overflows int.
            int mid = lo + hi >>> 1;
            int midVal = keys[mid];

            if (midVal < key) {
                lo = mid + 1;
            }else if (midVal > key) {
                hi = mid - 1;
            }else {
                return mid;
            }
        }

        // A miss returns the bitwise complement of the insertion point: searching for 5 in [3,7]
        // ends with lo at 1 and returns -2.
        return ~lo;
    }

    public ExtendableField get(int key) {
        int i = binarySearchKey(key);
        return (i >= 0 && values[i] != DELETED ? values[i] : null);
    }

    public void put(int key, ExtendableField value) {
        int i = binarySearchKey(key);

        if (i >= 0) {
            values[i] = value;
        }else {
            i = ~i;

            // A DELETED slot exactly at the insertion point is reused without shifting or growing.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction runs only when the arrays are full. The insertion point is then searched
            // again, because indices have moved.
            if (garbage && size >= keys.length) {
                gc();

                i = ~binarySearchKey(key);
            }

            if (size >= keys.length) {
                // Example: at 13 slots, 14 ints need 56 bytes, so the arrays grow to (128-12)/4 =
                // 29 slots.
                int n = idealIntSize(size + 1);

                int[] nkeys = new int[n];
                ExtendableField[] nvalues = new ExtendableField[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public boolean isEmpty() {
        return (size() == 0);
    }

    public int size() {
        if (garbage) gc();
        return size;
    }

    public ExtendableField valueAt(int index) {
        if (garbage) gc();
        // The index counts positions in key order after compaction, so 0 holds the smallest key.
        return values[index];
    }
}
