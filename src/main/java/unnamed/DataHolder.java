/*
 * Stores strings and ints under int keys in two separate sparse maps. getString returns null and
 * getInt returns 0 for a key never put, and a repeated put replaces the earlier value.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class DataHolder {
    public SparseArray<String> mStringValues;
    public SparseIntArray mIntValues;

    public DataHolder() {
        mStringValues = new SparseArray<>();
        mIntValues = new SparseIntArray();
    }

    public void putString(int key, String value) {
        this.mStringValues.put(key, value);
    }

    public String getString(int key) {
        return this.mStringValues.get(key);
    }

    public void putInt(int key, int value) {
        this.mIntValues.put(key, value);
    }

    public int getInt(int key) {
        return this.mIntValues.get(key);
    }

    /**
     * Counts string entries only; int entries are not included.
     */
    public int size() {
        return this.mStringValues.size();
    }
}
