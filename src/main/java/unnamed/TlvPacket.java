/*
 * Models the push protocol packet: a four-byte header of total length (2 bytes), mode (1) and
 * flags (1), followed by TLV items. To build one, create a packet, add items through addItem,
 * which grows dataLength by each item's size, set flags and mode, and serialize through writeTo
 * into a byte array. parse reverses this, reading the header and then items until the input runs
 * out. dataLength is a running total rather than a computed one, so items placed directly into the
 * public items field leave it stale.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/*
 * TLV =type + length + values
 * 
 * 推送协议格式:
 * 包总长(2字节)
 * 协议号(1字节)
 * 修改标记(1字节)
 * [ item ]
 * 
 * item格式:
 * tag(1字节)
 * len(2字节)
 * value(ed)
 * */
public class TlvPacket {

    /**
     * Header size in bytes: 2 for the length, 1 for the mode and 1 for the flags.
     */
    public static final int MIN_HEADER_LENGTH = 4;

    public int dataLength;// 包的总长度
    public int mode;
    public int flags;
    /**
     * Stays null until the first addItem, and parse sets it to null when no items were read;
     * getItemCount treats null as zero.
     */
    public Vector<PushPacket2> items;


    public TlvPacket() {
        mode = 0x10;
        // A new packet holds only the header, so its length starts at 4.
        dataLength = MIN_HEADER_LENGTH;
    }

    /**
     * Writes the header fields in wire order, then each item. An IOException is swallowed, so the
     * writer may hold a partial packet.
     */
    public void writeTo(PacketWriter packetWriter) {
        try {
            packetWriter.writeShort(dataLength);
            packetWriter.writeByte(mode);
            packetWriter.writeByte(flags);
            for (int i = 0, n = getItemCount(); i < n; i++) {
                PushPacket2 item = items.elementAt(i);
                item.writeTo(packetWriter);
            }
        } catch (java.io.IOException ioe) {
        }
    }

    /**
     * Return the total length of the packet.
     *
     * @return the total length.
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * Sets the total length of the packet.
     *
     * @param length - the new total length.
     */
    public void setDataLength(int length) {
        dataLength = length;
    }

    /**
     * Return the mode (协议号) of this packet.
     *
     * @return the mode of this packet.
     * @see #setMode
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置标记
     *
     * @param flags the new flags for this packet.
     * @see #getFlags()
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 设置协议号
     *
     * @param mode - 协议号.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlags() {
        return flags;
    }

    public PushPacket2 getItem(int index) {
        // An out-of-range index, or one on an itemless packet, returns null instead of throwing.
        if (index >= 0 && index < getItemCount())
            return items.elementAt(index);
        return null;
    }

    public void addItem(int tag, byte[] value) {
        if (items == null) {
            items = new Vector<>();
        }
        PushPacket2 item = new PushPacket2(tag, value);
        // Keeps the header length in step, e.g. adding an item whose getSize is 7 to a new packet
        // raises dataLength from 4 to 11.
        dataLength += item.getSize();
        items.add(item);
    }

    public static TlvPacket parse(byte[] data, int offset, int length) {
        // The number of bytes from offset to the end of data.
        int radix = data.length - offset;
        // OR-ing offset and length sets the sign bit if either is negative, so a single comparison
        // rejects both.
        if ((offset | length) < 0 || length > radix) {
            return null;
        }
        // Needs at least a full header after offset; note that this checks the bytes remaining,
        // not length.
        if (radix < MIN_HEADER_LENGTH)
            return null;
        java.io.InputStream is = new java.io.ByteArrayInputStream(data, offset, length);
        PacketReader packetReader = new PacketReader(is);
        TlvPacket packet = null;
        try {
            packet = new TlvPacket();

            // The total length is taken from the wire as is, not recomputed from the items read.
            packet.setDataLength(packetReader.readUnsignedShort());
            packet.setMode(packetReader.readByte());
            packet.setFlags(packetReader.readByte());
            Vector<PushPacket2> v = new Vector<>();
            // Reads items until the stream is empty; a null item is skipped, not stored.
            while (packetReader.available() > 0) {
                PushPacket2 item = PushPacket2.read(packetReader);
                if (item != null) {
                    v.add(item);
                }
            }
            //没有拆分出item时，items置为null
            packet.items = v.isEmpty() ? null : v;
        } catch (java.io.IOException ioe) {
            // Any read failure discards the whole packet, so callers get either a full parse or
            // null.
            packet = null;
        } finally {
            try {
                // The reader is closed on success and on failure; a close error is ignored.
                packetReader.close();
            } catch (IOException e) {
            }
        }
        return packet;
    }

    /**
     * 根据协议号和标记生成只有包头的数据包
     *
     * @param sFlag 修改标记
     * @param mode  协议号
     * @return 最终生成的协议
     */
    public static byte[] build(int sFlag, int mode) {
        // The result has no items, so it is exactly the four header bytes with dataLength 4.
        TlvPacket packet = new TlvPacket();
        packet.setFlags(sFlag);
        packet.setMode(mode);
        java.io.ByteArrayOutputStream baOutputStream = new java.io.ByteArrayOutputStream();
        PacketWriter packetWriter = new PacketWriter(baOutputStream);
        packet.writeTo(packetWriter);
        byte[] data = baOutputStream.toByteArray();
        try {
            packetWriter.close();
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * 根据协议号、标记和内容生成数据包
     *
     * @param sFlag   修改标记
     * @param mode    协议号
     * @param content 包内容
     * @return 最终生成的协议，内容为空时返回null
     */
    public static byte[] buildWithPayload(int sFlag, int mode, String content) {
        // Null or empty content yields null, not a header-only packet.
        if (content == null || content.length() <= 0) {
            return null;
        }
        TlvPacket packet = new TlvPacket();
        // The content is sent as a single item with tag 18, encoded with the platform default
        // charset.
        packet.addItem(18, content.getBytes());
        packet.setFlags(sFlag);
        packet.setMode(mode);
        java.io.ByteArrayOutputStream baOutputStream = new java.io.ByteArrayOutputStream();
        PacketWriter packetWriter = new PacketWriter(baOutputStream);
        packet.writeTo(packetWriter);
        byte[] data = baOutputStream.toByteArray();
        try {
            packetWriter.close();
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * 根据params生成数据包
     * 格式：[ item ] item格式：tag(1字节) + len(2字节)+ value(ed)
     *
     * @param sFlag  修改标记
     * @param mode   协议号
     * @param params 要写入的item
     * @return 最终生成的协议
     */
    public static byte[] buildFromItems(int sFlag, int mode, List<PushPacket2> params) {
        TlvPacket packet = new TlvPacket();
        packet.setFlags(sFlag);
        packet.setMode(mode);
        for (int i = 0; i < params.size(); ++i) {
            // Each item is rebuilt from its type and payload through addItem, so dataLength
            // includes every one.
            packet.addItem(params.get(i).getType(), params.get(i).getPayload());
        }
        java.io.ByteArrayOutputStream baOutputStream = new java.io.ByteArrayOutputStream();
        PacketWriter packetWriter = new PacketWriter(baOutputStream);
        packet.writeTo(packetWriter);
        // The bytes are taken before the writer is closed, since writeTo has already pushed them
        // into the byte stream.
        byte[] data = baOutputStream.toByteArray();
        try {
            packetWriter.close();
        } catch (IOException e) {
        }
        return data;
    }
}
