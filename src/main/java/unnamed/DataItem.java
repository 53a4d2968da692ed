/*
 * Holds a type code with an optional byte payload and serializes it as one type byte, a two-byte
 * length and then the payload bytes; readFrom reads that same layout back.
 */
package unnamed;

import java.io.IOException;

public class DataItem {
    public int type;
    public byte[] data;

    public DataItem(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(DataWriter writer) {
        try {
            writer.writeByte(type);
            if (data != null) {
                writer.writeShort(data.length);
                writer.write(data);
            } else {
                writer.writeShort(0);
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    public static DataItem readFrom(DataReader reader) {
        DataItem item = null;
        try {
            int type = reader.readByte();
            byte[] data = null;
            int len = reader.readUnsignedShort();
            // A null payload is written with length 0, and length 0 is read back as null data, so
            // a null payload and an empty array both come back as null.
            if (len > 0) {
                data = new byte[len];
                reader.read(data);
            }
            item = new DataItem(type, data);
        } catch (IOException e) {
            return null;
        }
        return item;
    }
}
