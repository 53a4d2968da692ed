/*
 * Converts packets to and from bytes. Each packet is a 15-byte header followed by the payload. The
 * header holds a length byte, a start-flag byte, then id, type and payload length, then an
 * end-flag byte. parsePacket reads a slice into a new instance and returns null on any rejected or
 * failed read. toBytes writes the fields back in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * PushService包头
 */
public class PushPacket {
    /**
     * The default matches the header size. parsePacket overwrites it with the first byte read, but
     * getTotalLength always adds the constant 15 instead.
     */
    public int headLength = 15;//包头长度
    public int packetId;//包
    public char startFlag = 'S';
    public int packetType;//包类型
    public int dataLength;//包数据长度
    public char endFlag = 'E';//尾标记
    public byte[] data;//包数据

    public static PushPacket parsePacket(byte[] bytes, int offset, int length) {
        int avaiableLength = bytes.length - offset;
        // (offset | length) >= 0 holds only when both are non-negative, since OR keeps either sign
        // bit; the slice must also fit inside bytes.
        if ((offset | length) >= 0 && length <= avaiableLength && avaiableLength >= 15) {
            DataReader dataReader = null;
            try {
                dataReader = new DataReader(new ByteArrayInputStream(bytes, offset, length));
                int headLength = (char) dataReader.read();
                char startFlag = (char) dataReader.read();
                int dpacket_id = dataReader.readInt();
                int packetType = dataReader.readInt();
                int dataLength = dataReader.readInt();
                char endFlag = (char) dataReader.read();
                byte[] data = null;

                // The payload must fit after the header within length: with length 20, a
                // dataLength of 5 passes and 6 returns null. A zero or negative dataLength leaves
                // data null.
                if (dataLength > length - 15) {
                    return null;
                }
                if (dataLength > 0) {
                    data = new byte[dataLength];
                    dataReader.read(data);
                }

                PushPacket packet = new PushPacket();
                packet.headLength = headLength;
                packet.startFlag = startFlag;
                packet.packetId = dpacket_id;
                packet.packetType = packetType;
                packet.dataLength = dataLength;
                packet.endFlag = endFlag;
                packet.data = data;
                return packet;
            } catch (IOException e) {
            } finally {
                try {
                    dataReader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public int getTotalLength() {
        return (data == null ? 0 : data.length) + 15;
    }

    public int getType() {
        return packetType;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PacketBody{headLength=" + this.headLength + ", startFlag=" + this.startFlag +
                ", id=" + this.packetId + ", type=" + Integer.toHexString(this.packetType) +
                ", dataLength=" + this.dataLength + ", endFlag=" + this.endFlag + '}';
    }

    public void setType(int packetType) {
        this.packetType = packetType;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataWriter dataWriter = new DataWriter(out);
        byte[] returnBytes = null;
        try {
            // dataLength is refreshed from data so the written length matches the payload; with
            // data null, the stored dataLength is written unchanged.
            if (data != null) {
                this.dataLength = data.length;
            }
            dataWriter.writeByte(headLength);
            dataWriter.writeByte(startFlag);
            dataWriter.writeInt(packetId);
            dataWriter.writeInt(packetType);
            dataWriter.writeInt(dataLength);
            dataWriter.writeByte(endFlag);
            if (data != null)
                dataWriter.write(data);
            // This stays null if any write throws, so callers get null rather than a partial
            // packet.
            returnBytes = out.toByteArray();
        } catch (Exception e) {

        } finally {
            try {
                dataWriter.close();
            } catch (IOException e) {
            }
        }
        return returnBytes;
    }

    public void setId(int id) {
        this.packetId = id;
    }

    public void setData(byte[] bytes) {
        this.data = bytes;
    }
}
