/*
 * Holds a sequence of DataItem records and converts it to and from bytes. writeTo hands each item
 * to a DataWriter in order, and parse reads items from a byte range with a DataReader until no
 * bytes remain. An empty list is represented by items being null, which size and getItem treat as
 * zero elements.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ItemList {

    public Vector<DataItem> items;

    public static byte[] serializeEmpty() {
        ItemList list = new ItemList();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(out);
        // No items are written, because the new list's items field is null.
        list.writeTo(writer);
        byte b[] = out.toByteArray();
        try {
            writer.close();
        } catch (IOException e) {}
        return b;
    }

    public void writeTo(DataWriter writer) {
        int n = size();
        for (int i = 0; i < n; i++) {
            DataItem item = items.elementAt(i);
            item.writeTo(writer);
        }
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    public DataItem getItem(int i) {
        // An out-of-range index, or any index while items is null, gives null rather than an
        // exception.
        if (i >= 0 && i < size()) {
            return items.elementAt(i);
        } else {
            return null;
        }
    }

    public static ItemList parse(final byte[] b, int offset, int len) {
        // OR-ing the two ints gives a negative result when either one is negative, so a single
        // test rejects both.
        if ((offset | len) < 0
                || len > b.length - offset) {
            return null;
        }
        // At least two bytes must follow offset; e.g. a 10-byte array with offset 9 returns null.
        // This checks the array length, not len, so len 0 can still reach the loop and yield an
        // empty list.
        if (b.length - offset < 2) {
            return null;
        }
        DataReader reader = new DataReader(new ByteArrayInputStream(b, offset, len));
        ItemList list = null;
        try {
            list = new ItemList();

            Vector v = new Vector();
            while (reader.available() > 0) {
                DataItem item = DataItem.readFrom(reader);
                // Null results from readFrom are skipped and not stored.
                if (item != null)
                    v.add(item);
            }
            list.items = v.isEmpty() ? null : v;
        } catch (IOException e) {
            // Any read failure discards the partial list; the finally block still closes the
            // reader.
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {}
        }
        return list;
    }
}
