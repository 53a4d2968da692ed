/*
 * Contract for an int-indexed object store with a Hashtable readInto hook.
 */
package unnamed;

import java.util.Hashtable;

public interface IndexedStore {
    int size();

    Object get(int index);

    void put(int index, Object value);

    void readInto(int index, Hashtable table, ValueNode node);
}
