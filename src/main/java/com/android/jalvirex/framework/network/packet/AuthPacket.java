/*
 * Builds and writes the login packet that carries an account and a password. Each value is encoded
 * as GBK into a fixed 32-byte slot, so the body is always 64 bytes whatever the inputs. The
 * 10-byte header therefore always ends with length 64. sendPacket writes header and body in one
 * write and flushes, and the header is built by calling packingBody a second time.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;

import java.io.OutputStream;

/**
 * 认证包：包体为账号与口令，各 32 字节
 * 包头为 "TH" + 消息类型(2) + 包体长度，均为小端 int
 */
public class AuthPacket implements IPacket {
    public static final int MSG_TYPE = 2;
    public String mAccount;
    public String mPassword;

    /**
     * 定长 32 字节(GBK)，不足补 0
     */
    private static byte[] fixed(String value) throws Exception {
        byte[] bytes = new byte[32];
        if (value != null) {
            byte[] src = value.getBytes("GBK");
            // A shorter value is zero-padded: "abc" fills 3 bytes, followed by 29 zeros. A longer
            // value is cut at byte 32, which can split a two-byte GBK character, and null gives 32
            // zeros.
            System.arraycopy(src, 0, bytes, 0, Math.min(src.length, bytes.length));
        }
        return bytes;
    }

    public AuthPacket(String account, String password) {
        this.mAccount = account;
        this.mPassword = password;
    }

    @Override
    public int getFlowNo() {
        return FlowNoGenerater.getInstance().generaterFlowNo();
    }

    @Override
    public byte[] packingBody() throws Exception {
        byte[] body = ArrayUtil.addArray(fixed(mAccount), fixed(mPassword));
        return body;
    }

    @Override
    public byte[] packingHeader() {
        byte[] body;
        try {
            body = packingBody();
        } catch (Exception e) {
            body = null;
        }
        // Type 2 and length 64 follow the marker bytes, as little-endian ints.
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
