/*
 * Decodes one record from a DataReader: a 32-bit head split into kind, level and id; a
 * length-prefixed code plus body; a description with a one-byte length; and a 32-bit time. The
 * body bytes are kept so that decode and reset can re-read them as UTF-8 or GBK. parse ends with
 * reset, so text starts out decoded as GBK.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 帧体中的一条记录：头(低4位类型、4位级别、其余为ID)、业务码与正文、描述、时间。
 * 正文按 GBK 读出；推送正文为 UTF-8，decode 后按 UTF-8 取，reset 恢复原样。
 */
public class FrameEntry {
    public int kind;
    public int level;
    public int id;
    public int code;
    public byte[] textBytes;
    public String text;
    public String description;
    public long time;

    public int getKind() {
        return kind;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public void decode() {
        text = toText(textBytes, "UTF-8");
    }

    public void reset() {
        text = toText(textBytes, "GBK");
    }

    private static String toText(byte[] bytes, String charset) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if the named charset is unavailable.
            return new String(bytes);
        }
    }

    /**
     * 从流中读取，读取失败时返回 null
     */
    public static FrameEntry parse(DataReader reader) {
        try {
            long head = reader.readUInt32();
            FrameEntry entry = new FrameEntry();
            // Example: head 0x1234 gives kind 4, level 3 and id 0x12.
            entry.kind = (int) (head & 0x0f);
            entry.level = (int) ((head & 0xf0) >> 4);
            entry.id = (int) ((head & ~0xFFL) >> 8);
            // 业务码与正文的总长度
            int size = reader.readUnsignedShort();
            // size counts the 2-byte code as well; for example, size 10 reads the code and then an
            // 8-byte body, while size 2 reads the code only.
            if (size > 0) {
                entry.code = reader.readUnsignedShort();
                size -= 2;
                if (size > 0) {
                    entry.textBytes = new byte[size];
                    reader.readFully(entry.textBytes);
                }
            }
            // The description length is a single unsigned byte, so the description is at most 255
            // bytes.
            size = reader.readUnsignedByte();
            if (size > 0) {
                byte[] buffer = new byte[size];
                reader.readFully(buffer);
                entry.description = new String(buffer, "UTF-8");
            }
            entry.time = reader.readUInt32();
            entry.reset();
            return entry;
        } catch (IOException e) {
            // Any IOException from the reader discards the partially built entry and yields null.
            return null;
        }
    }
}
