/*
 * Parses a packet body from the input: a header byte gives type and count, then at most one
 * PushMessage3 entry is read. getItem checks both the declared count and the entries actually
 * stored.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * 数据包的数据体：一个字节(低4位类型，高4位子项个数)，后面是子项记录(只读第一个)
 */
public class PacketBody {
    public int type;
    public int count;
    public Vector<PushMessage3> entries;

    public int getCount() {
        return count;
    }

    /**
     * 下标越界或该项未读出时返回 null
     */
    public PushMessage3 getItem(int index) {
        if (index < 0 || index >= count || entries == null || index >= entries.size()) {
            return null;
        }
        return entries.elementAt(index);
    }

    public static PacketBody parse(LittleEndianInput input) {
        try {
            int val = input.readUnsignedByte();
            PacketBody body = new PacketBody();
            body.type = val & 0x0f;
            // For header byte 0x23, type is 3 and count is 2; count ranges from 0 to 15.
            body.count = (val & 0xf0) >> 4;
            if (body.count > 0) {
                body.entries = new Vector<PushMessage3>(body.count);
                // With a count above 1, only this entry is read, so getItem(1) returns null and
                // the bytes of the later entries stay in the input.
                PushMessage3 first = PushMessage3.parse(input);
                if (first != null) {
                    body.entries.addElement(first);
                }
            }
            return body;
        } catch (IOException e) {
            return null;
        }
    }
}
