/*
 * Holds one decoded push message and parses it from a little-endian stream. The stream holds a
 * 32-bit header, a length-prefixed block with a code and an optional UTF-8 title, UTF-8 content
 * with a one-byte length, and a 32-bit timestamp. The width of the first length field depends on
 * the push_type setting. parse returns null if reading fails or the stream ends early.
 */
package unnamed;

import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;

public class PushMessage3 {

    public int msgId;

    public int type;

    public int flag;

    public int code;

    public String title;

    public String content;

    public long timestamp;

    public int getMsgId() {
        return msgId;
    }

    public int getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getContent() {
        return this.content;
    }

    public static PushMessage3 parse(LittleEndianInput input) {
        PushMessage3 result = null;

        try {
            // header: low 4 bits type, next 4 bits flag, rest message id
            long header = input.readUnsignedInt();
            // For example, header 0x00012345 gives type 5, flag 4 and msgId 0x123, which is 291.
            byte type = (byte)((int)(header & 15L));
            byte flag = (byte)((int)((header & 240L) >> 4));
            int msgId = (int)((header & -256L) >> 8);
            int pushType = 0;
            String title = null;
            int length = 0;
            // With no function manager the two-byte length is used, the same as push_type 10000;
            // any other setting reads a one-byte length.
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null) {
                pushType = functionManager.getInt("push_type", 0);
            } else {
                pushType = 10000;
            }

            if (pushType == 10000) {
                length = input.readUnsignedShort();
            } else {
                length = input.readUnsignedByte();
            }

            int code;
            // The length counts the two code bytes plus the title bytes, e.g. 8 means a code and
            // then a 6-byte title; 0 means neither is present and code becomes 0.
            if (length > 0) {
                code = input.readUnsignedShort();
                length -= 2;
                if (length > 0) {
                    byte[] titleBytes = new byte[length];
                    input.readFully(titleBytes);
                    title = new String(titleBytes, "UTF-8");
                }
            } else {
                code = 0;
            }

            // The content length is a single byte, so content is at most 255 bytes.
            length = input.readUnsignedByte();
            String content = null;
            if (length > 0) {
                byte[] contentBytes = new byte[length];
                input.readFully(contentBytes);
                content = new String(contentBytes, "UTF-8");
            }

            // Read as unsigned 32 bits into a long, so values above 2^31 stay positive.
            long timestamp = input.readUnsignedInt();
            PushMessage3 message = new PushMessage3();
            message.type = type;
            message.msgId = msgId;
            message.flag = flag;
            message.code = code;
            message.title = title;
            message.content = content;
            message.timestamp = timestamp;
            result = message;
            return result;
        } catch (IOException e) {
            return result;
        }
    }
}
