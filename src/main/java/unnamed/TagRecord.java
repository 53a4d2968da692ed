/*
 * Decodes one record from a DataReader in a fixed field order. The order is a 32-bit word split
 * into timestamp, level and flag bits, then a length-prefixed block of a 2-byte extra value and a
 * GBK name. After that come a length-prefixed UTF-8 description and a trailing 32-bit timestamp.
 * parse returns null when reading throws IOException, so callers must check for null.
 */
package unnamed;

import java.io.IOException;

/**
 * 数据表记录
 */
public class TagRecord {
    public long timestampValue;
    public int timestamp;
    public int flags; // 每一位的值代表对应位的设置
    public int level;
    public int extra;
    public String name; // GBK
    public String description; // UTF-8

    /**
     * Returns the trailing 32-bit value, not the 4-bit timestamp field.
     */
    public long getTimestamp() {
        return timestampValue;
    }

    public int getLevel() {
        return level;
    }

    public int getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 从流中读取，读取失败时返回 null
     */
    public static TagRecord parse(DataReader reader) {
        TagRecord record = null;
        try {
            long result = reader.readUInt32();
            // The low 4 bits become timestamp, bits 4–7 level and bits 8 and up flags; e.g.
            // 0x00012345 gives timestamp 5, level 4 and flags 0x123.
            byte timestamp = (byte) (result & 0x0f);

            // level
            byte level = (byte) (((result & 0x000000F0) >> 4));

            // flags
            int flags = (int) ((result & ~0xFFL) >> 8);

            int extra = 0;

            int size = reader.readUnsignedShort(); // extra 与名称的总长度
            String name = null;
            if (size > 0) {
                // The block length counts the 2-byte extra, so a length of 2 holds only extra and
                // name stays null.
                extra = reader.readUnsignedShort();
                size -= 2;//extra 占2字节
                if (size > 0) {
                    byte[] buffer = new byte[size];
                    reader.readFully(buffer);
                    name = new String(buffer, "GBK");
                }
            }
            size = reader.readUnsignedByte(); // 描述长度
            String description = null;
            if (size > 0) {
                byte[] buffer = new byte[size];
                reader.readFully(buffer);
                description = new String(buffer, "UTF-8");
            }
            // Read last, after the variable-length fields, so the lengths above must be exact for
            // this value to line up.
            long timestampValue = reader.readUInt32();

            record = new TagRecord();
            record.timestamp = timestamp;
            record.flags = flags;
            record.level = level;
            record.extra = extra;
            record.name = name;
            record.description = description;
            record.timestampValue = timestampValue;

        } catch (IOException e) {
            // 读取失败时返回 null
        }
        return record;
    }

}
