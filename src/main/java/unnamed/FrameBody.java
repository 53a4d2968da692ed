/*
 * Parses a frame body from a DataReader: one header byte packs a type and a child count, then at
 * most the first child FrameEntry is read. getItem checks the index against both the declared
 * count and the entries actually stored, so it returns null instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class FrameBody {
    public int type;
    public int count;
    public Vector<FrameEntry> entries;

    public int getCount() {
        return count;
    }

    public FrameEntry getItem(int index) {
        if (index < 0) {
            return null;
        } else if (index >= count) {
            return null;
        } else if (index >= entries.size()) {
            return null;
        } else {
            return entries.elementAt(index);
        }
    }
    public static FrameBody parse(DataReader reader) {
        try {
            // low nibble: type, high nibble: count of child items
            int val = reader.readUnsignedByte();
            // Example: 0x31 gives type 1 and count 3; both lie in 0..15, so the byte casts never
            // turn negative.
            byte type = (byte)(val & 0x0f);
            byte count = (byte)((val & 0xf0) >> 4);
            Vector<FrameEntry> entries = null;
            if (count > 0) {
                entries = new Vector<FrameEntry>(count);
                // only the first child is read
                FrameEntry first = FrameEntry.parse(reader);
                if (first != null) {
                    entries.addElement(first);
                }
            }
            FrameBody body = new FrameBody();
            body.type = type;
            body.count = count;
            body.entries = entries;
            return body;
        } catch (IOException ignore) {}

        // A failed read gives null rather than a partial body.
        return null;
    }
}
