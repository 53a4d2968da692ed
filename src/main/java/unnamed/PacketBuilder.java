/*
 * Frames a push payload as a byte array, placing a header built by FrameBuilder from the payload's
 * total length in front of the payload's own bytes. The result, or null on failure, is logged
 * before it is returned.
 */
package unnamed;

/**
 * 包构造者
 *
 */
public class PacketBuilder {

    public FrameBuilder encoder = new FrameBuilder();

    public PushPacket payload;

    /**
     * 构造函数
     * 
     * @param payload
     */
    public PacketBuilder(PushPacket payload) {
        super();
        this.payload = payload;
    }

    /**
     * 构造数据包
     */
    public byte[] buildPacket() {
        if (payload == null) {
            return null;
        }

        int totalLength = payload.getTotalLength();
        byte[] packet = null;

        try {
            byte[] head = encoder.buildFrame(totalLength);
            packet = new byte[head.length + totalLength];
            System.arraycopy(head, 0, packet, 0, head.length);
            // 复制payload
            System.arraycopy(payload.toBytes(), 0, packet, head.length, totalLength);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in framing or copying yields null, which is still passed to the logger.
            packet = null;
        }
        
        PushLogger.logBytes(packet);
        
        return packet;
    }

}
