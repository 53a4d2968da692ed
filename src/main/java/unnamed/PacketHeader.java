package unnamed;

import java.io.IOException;

// 消息头
public class PacketHeader {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;

    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    // 协议号 10bit

    public int getProtocolId() {
        return protocolId;
    }

    public int getFlags() {
        return flags;
    }

    public int getCompressed() {
        return compressed;
    }

    // 切包序号
    public int getSequence() {
        return sequence;
    }

    // 解析状态 8bit
    public int getStatus() {
        return status;
    }

    // 长度 16bit
    public int getLength() {
        return length;
    }

    // 附加字符串
    public String getPayload() {
        return payload;
    }

    public static PacketHeader parse(LittleEndianInput is) {
        PacketHeader block = null;
        try {

            // First word, low bits first: protocolId is bits 0–9, flags 10–11, compressed bit 12,
            // and sequence 13–31. For example, 0x2C05 gives protocolId 5, flags 3, compressed 0
            // and sequence 1.
            long flagInfo = is.readUnsignedInt();
            short protocolId = (short) (0x3ff & flagInfo);
            byte flags = (byte) ((0xc00 & flagInfo) >> 10);
            byte compressed = (byte) ((0x1000 & flagInfo) >> 12);
            int sequence = (int) ((flagInfo & ~0x1fffL) >> 13);


            // Second word: status is bits 0–7, length 8–23, and the payload byte count 24–31. For
            // example, 0x03012C07 gives status 7 and length 300, followed by 3 payload bytes.
            long flagString = is.readUnsignedInt();

            short status = (short) (0x000000ff & flagString);
            int length = (int) ((0xffff00 & flagString) >> 8);
            int payload = (int) ((flagString & ~0xffffffL) >> 24);

            // A zero count leaves payload null. Payload bytes decode with the platform default
            // charset.
            String string = null;
            if (payload > 0) {
                byte[] data = new byte[payload];
                is.readFully(data);
                string = new String(data);
            }
            PacketHeader packet = new PacketHeader();
            packet.protocolId = protocolId;
            packet.flags = flags;
            packet.compressed = compressed;
            packet.sequence = sequence;
            packet.status = status;
            packet.length = length;
            packet.payload = string;
            block = packet;

        } catch (IOException e) {
            // Any read failure, including a truncated payload, returns null instead of a partial
            // header.
            return null;
        }

        return block;
    }


    public int protocolId;
    public int flags;
    public int compressed;
    public int sequence;
    public int status;
    public int length;
    public String payload;
}
