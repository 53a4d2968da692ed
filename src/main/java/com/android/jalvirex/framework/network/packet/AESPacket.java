/*
 * Builds and writes the packet that lets the server confirm both sides hold the same AES key.
 * packingBody reads the key from COrderSocketHelper for a C_ORDER connection and from
 * TradeSocketHelper for every other type, then sends the MD5 text of that key. packingHeader
 * builds the body again only to learn its length, so sendPacket runs packingBody twice. The key
 * should be built before this packet is sent, or a null key is hashed as an empty string.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.android.jalvirex.framework.network.socket.COrderSocketHelper;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.network.socket.TradeSocketHelper;
import com.android.jalvirex.framework.util.EncryptUtil;

import java.io.OutputStream;

/**
 * AES 约定包：包体为约定密钥的 md5，服务器据此确认双方密钥一致
 * 包头为 "TH" + 消息类型(3) + 包体长度，均为小端 int
 */
public class AESPacket implements IPacket {
    public static final int MSG_TYPE = 3;
    public SocketType mSocketType;

    public AESPacket(SocketType socketType) {
        this.mSocketType = socketType;
    }

    @Override
    public int getFlowNo() {
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }

    @Override
    public byte[] packingBody() throws Exception {
        String key = mSocketType == SocketType.C_ORDER
                ? COrderSocketHelper.getInstance().getAESKey() : TradeSocketHelper.getInstance().getAESKey();
        // getBytes here uses the platform default charset, not GBK like the request bodies.
        return EncryptUtil.encryptToMD5(key == null ? "" : key).getBytes();
    }

    @Override
    public byte[] packingHeader() {
        byte[] body;
        try {
            body = packingBody();
        } catch (Exception e) {
            // A body that fails to build puts length 0 in the header instead of throwing;
            // sendPacket has already failed on its own packingBody call by then.
            body = null;
        }
        // The header is 10 bytes: the two ASCII marker bytes, then type 3 and the body length,
        // each as a 4-byte little-endian int from ByteUtil.
        byte[] header = ArrayUtil.addArray("TH".getBytes(), ByteUtil.intToBytes(MSG_TYPE));
        return ArrayUtil.addArray(header, ByteUtil.intToBytes(body == null ? 0 : body.length));
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        byte[] body = packingBody();
        outputStream.write(ArrayUtil.addArray(packingHeader(), body));
        outputStream.flush();
    }
}
