package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reader of the auth replies, the counterpart of {@link BigEndianDataOutput}: values come low
 * byte first, as {@link PacketReader} reads them.
 */
public class BigEndianDataInput extends PacketReader {

    public static final String CHARSET = "GBK";

    public BigEndianDataInput(InputStream inputStream) {
        super(inputStream);
    }

    // 读取 length 个字节并按 GBK 解码
    public String readString(int length) throws IOException {
        if (length <= 0) {
            return "";
        }
        byte[] data = new byte[length];
        readFully(data);
        return new String(data, CHARSET);
    }
}
