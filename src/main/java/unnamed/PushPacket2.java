/*
 * A type-tagged push packet. parse and read decode it from a byte stream, while writeTo encodes a
 * type byte, a length byte and the payload.
 */
package unnamed;

import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PushPacket2 {
    public int type;// 1字节类型
    public byte[] payload;

    public PushPacket2(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    public int getSize(){
        // Counts the type byte, one length byte and the payload: a 5-byte payload gives 7, and no
        // payload gives 1.
        return (payload == null?1:payload.length+2);
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Any IOException is swallowed, so the output may be left partially written.
     */
    public void writeTo(BigEndianDataOutput output) {
        try {
            output.writeByte(type);
            if (payload != null) {
                output.writeByte(payload.length);
                output.write(payload);
            }
        } catch (IOException e) {
        }
    }

    public static PushPacket2 parse(byte[] data, int offset, int length) {
        int available = data.length - offset;
        // (offset | length) is negative when either value is. With 10 bytes, offset 4 and length
        // 7, only 6 bytes are available, so null is returned. An offset past the end makes
        // available negative and also returns null.
        if (((offset | length) < 0) || (length > available)) {
            return null;
        }
        LittleEndianInput input = new LittleEndianInput(new ByteArrayInputStream(data, offset, length));
        try {
            return read(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public static PushPacket2 read(PacketReader input) {
        byte[] bytes = null;
        try {
            // The byte is sign-extended into the int type field, so type bytes above 0x7F become
            // negative.
            byte typeByte = input.readByte();
            FunctionManager fm = MiddlewareProxy.getFunctionManager();
            int pushType = 10000;
            if(fm != null){
                pushType = fm.getInt("push_type", 0);
            }
            // The length field is two bytes when push_type is 10000, which is also the default
            // when there is no FunctionManager. It is one byte otherwise, including when the key
            // is absent.
            int length = 10000 == pushType?input.readUnsignedShort():input.readUnsignedByte();
            // A zero length leaves the payload null. Any IOException makes read return null.
            if (length > 0) {
                bytes = new byte[length];
                input.read(bytes);
            }
            return new PushPacket2(typeByte, bytes);
        } catch (IOException e) {
        }
        return null;
    }
}
