/*
 * Builds the speed-test packet, which has no body. packingBody returns null, so the header carries
 * length 0, and sendPacket writes only the 10-byte header because ArrayUtil.addArray treats null
 * as empty. Each getFlowNo call takes a new number from the generator.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;

import java.io.OutputStream;

/**
 * 测速包：无包体，服务器回应后按往返时间计算速度
 * 包头为 "TH" + 消息类型(1) + 包体长度，均为小端 int
 */
public class SpeedPacket implements IPacket {
    public static final int MSG_TYPE = 1;

    public SpeedPacket() {

    }

    @Override
    public int getFlowNo() {
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }

    @Override
    public byte[] packingBody() throws Exception {
        // This returns null rather than an empty array, and addArray in sendPacket turns it into
        // nothing.
        return null;
    }

    @Override
    public byte[] packingHeader() {
        byte[] body;
        try {
            body = packingBody();
        } catch (Exception e) {
            body = null;
        }
        byte[] header = ArrayUtil.addArray("TH".getBytes(), ByteUtil.intToBytes(MSG_TYPE));
        // Type 1 and length 0 follow the two marker bytes, as little-endian ints.
        return ArrayUtil.addArray(header, ByteUtil.intToBytes(body == null ? 0 : body.length));
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        byte[] body = packingBody();
        outputStream.write(ArrayUtil.addArray(packingHeader(), body));
        outputStream.flush();
    }
}
