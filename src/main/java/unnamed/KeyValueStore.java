/*
 * Process-wide, lazily created list of int key/value pairs backed by a copy-on-write list, so
 * iteration works on a snapshot while other threads add or clear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyValueStore {
    public CopyOnWriteArrayList<Entry> items = new CopyOnWriteArrayList<>();
    public class Entry {
        public int key;
        public int value;
        public Entry(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }
    public static KeyValueStore instance;
    public synchronized static KeyValueStore getInstance() {
        if (instance == null) {
            instance = new KeyValueStore();
        }
        return instance;
    }

    /**
     * Duplicate keys are not rejected; each call appends another entry.
     */
    public void addEntry(int key, int value) {
        Entry entry = new Entry(key, value);
        items.add(entry);
    }

    /**
     * Keys in insertion order, duplicates included.
     */
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (Entry entry: items) {
            result.add(entry.key);
        }
        return result;
    }

    /**
     * Linear scan that returns the first match in insertion order, or -1 when absent, so a stored
     * value of -1 looks the same as a missing key.
     */
    public int findValue(int key) {
        for (Entry entry: items) {
            if (entry.key == key) {
                return entry.value;
            }
        }
        return -1;
    }

    public void clear() {
        items.clear();
    }

}
