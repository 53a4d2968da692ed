/*
 * Holds two packet header layouts in one class, each with its own fields. The LittleEndianInput
 * parse unpacks two 32-bit words into bit fields and may read a trailing string whose byte count
 * is the top byte of the second word. The byte-array parse reads the 24-byte data header and
 * records where the body starts. writeTo emits that header plus a 4-byte trailing value through
 * BigEndianDataOutput, 28 bytes in all. Several accessor pairs are aliases of one field, such as
 * package id and request id, or page id, instance id, result code and param.
 */
package unnamed;

import java.io.ByteArrayInputStream;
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

    /**
     * Returns null on any IOException, including one raised while reading the trailing string.
     */
    public static PacketHeader parse(LittleEndianInput is) {
        PacketHeader block = null;
        try {

            // First word, from the low bit: bits 0-9 protocol id, 10-11 flags, 12 compressed,
            // 13-31 sequence. Example: 0x2805 gives protocol 5, flags 2, compressed 0, sequence 1.
            // Reading it as an unsigned long keeps bit 31 from turning the shifted sequence
            // negative.
            long flagInfo = is.readUnsignedInt();
            short protocolId = (short) (0x3ff & flagInfo);
            byte flags = (byte) ((0xc00 & flagInfo) >> 10);
            byte compressed = (byte) ((0x1000 & flagInfo) >> 12);
            int sequence = (int) ((flagInfo & ~0x1fffL) >> 13);


            // Second word: bits 0-7 status, 8-23 length, 24-31 byte count of the trailing string.
            // Example: 0x03001004 gives status 4, length 16 and a 3-byte string.
            long flagString = is.readUnsignedInt();

            short status = (short) (0x000000ff & flagString);
            int length = (int) ((0xffff00 & flagString) >> 8);
            int payload = (int) ((flagString & ~0xffffffL) >> 24);

            String string = null;
            // A zero count leaves payload null; otherwise exactly that many bytes are read and
            // decoded with the platform default charset.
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
            return null;
        }

        return block;
    }


    /**
     * Filled only by the LittleEndianInput parse; the byte-array parse leaves these at their
     * defaults.
     */
    public int protocolId;
    public int flags;
    public int compressed;
    public int sequence;
    public int status;
    public int length;
    public String payload;

    // ---- 行情/资讯通讯的数据包头(24 字节) ----
    // headLength(2) packageId(4) type(4) pageId(2) dataLength(4) frameId(4) textLength(4)，
    // 发送时另加 4 字节附加值，所以发出的头长 28。
    public static final int DATA_HEADER_SIZE = 24;
    public static final int SEND_HEADER_SIZE = 28;

    /**
     * A header built for sending starts at 28, the byte count writeTo emits; parse overwrites it
     * with the value read from the buffer.
     */
    public int headLength = SEND_HEADER_SIZE;
    public int packageId;
    public int type;
    public int pageId;
    public int dataLength;
    public int frameId;
    public int textLength;
    // 包体(文本加数据)在缓冲区中的起始位置
    public int offset;
    // 压缩前文本的长度
    public int textRawLength;

    // 解析 buf 中 offset 处的 24 字节数据包头；不足 24 字节时返回 null
    public static PacketHeader parse(byte[] buf, int offset, int length) {
        // Rejects a null buffer and a negative offset or length (their bitwise OR is negative if
        // either is). A range past the end is checked by subtraction, so offset plus length cannot
        // overflow, and fewer than 24 bytes is also rejected.
        if (buf == null || (offset | length) < 0 || length > buf.length - offset || length < DATA_HEADER_SIZE) {
            return null;
        }
        // The reader sees exactly the 24 header bytes: 2+4+4+2+4+4+4.
        PacketReader reader = new PacketReader(new ByteArrayInputStream(buf, offset, DATA_HEADER_SIZE));
        try {
            PacketHeader head = new PacketHeader();
            head.headLength = reader.readUnsignedShort();
            head.packageId = reader.readInt();
            head.type = reader.readInt();
            // pageId is read as a signed 16-bit value, so a value of 40000 written through
            // writeShort comes back as -25536.
            head.pageId = reader.readShort();
            head.dataLength = reader.readInt();
            head.frameId = reader.readInt();
            head.textLength = reader.readInt();
            // The body offset uses the header length read from the buffer, not the 24 bytes
            // consumed: a header at offset 10 declaring 28 puts the body at 38.
            head.offset = offset + head.headLength;
            return head;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public void writeTo(BigEndianDataOutput os) {
        writeTo(os, 0);
    }

    // 写出包头，最后 4 字节写 value
    public void writeTo(BigEndianDataOutput os, int value) {
        // Field order matches the byte-array parse, with the extra int last; pageId goes through
        // writeShort, so only its low 16 bits are sent. An IOException is printed and not
        // rethrown.
        try {
            os.writeShort(headLength);
            os.writeInt(packageId);
            os.writeInt(type);
            os.writeShort(pageId);
            os.writeInt(dataLength);
            os.writeInt(frameId);
            os.writeInt(textLength);
            os.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeWithPackageId(BigEndianDataOutput os, int packageId) {
        // The given id goes only into the trailing 4 bytes; the packageId field written earlier in
        // the header is not changed.
        writeTo(os, packageId);
    }

    public int getHeadLength() {
        return headLength;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setRequestId(int packageId) {
        this.packageId = packageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHeadType() {
        return type;
    }

    public void setHeadType(int type) {
        this.type = type;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getInstanceId() {
        return pageId;
    }

    public void setInstanceId(int pageId) {
        this.pageId = pageId;
    }

    // 应答包的 page 位置放的是结果码/参数
    public int getResultCode() {
        // Reads the same field as getPageId and getInstanceId.
        return pageId;
    }

    public int getParam() {
        return pageId;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getFunctionId() {
        return frameId;
    }

    public void setFunctionId(int frameId) {
        this.frameId = frameId;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public int getTextRawLength() {
        return textRawLength;
    }

    public void setTextRawLength(int textRawLength) {
        this.textRawLength = textRawLength;
    }

    public int getOffset() {
        return offset;
    }

    public int getBodyOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // Lists only data-header fields; offset, textRawLength and the bit-field values are left
        // out.
        return "PacketHeader [headLength=" + headLength + ", packageId=" + packageId + ", type=" + type + ", frameId=" + frameId + ", pageId=" + pageId + ", dataLength=" + dataLength + ", textLength=" + textLength + "]";
    }
}
