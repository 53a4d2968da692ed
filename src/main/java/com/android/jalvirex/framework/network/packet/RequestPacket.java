/*
 * Forms the shared base for long-connection request packets, and subclasses supply packingHeader
 * and packingBody. The constructor reads the function number, the parameters and the message type
 * from the request bean, and takes a flow number once, so getFlowNo returns the same value on
 * every call. sendPacket builds the body first and records its lengths, then builds the header, so
 * a header can use those lengths. The encode helpers turn a GBK string into a body according to
 * the message type and record the length before encoding.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.android.jalvirex.framework.util.SM4Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.Deflater;

/**
 * 长连接请求包的公共部分：从请求取出功能号(参数 funcno/funcNo)、参数与报文类型(请求头 msgType)，分配流水号；
 * 发送时先打包体再打包头(包头要用到包体长度)。
 *
 * 报文类型与应答的解码一一对应：0 明文，1 AES，2 zlib 压缩，3 先 AES 再压缩，4 先压缩再 AES，
 * 5 SM4，6 先 SM4 再压缩，7 先压缩再 SM4；文本一律按 GBK 编码。
 */
public abstract class RequestPacket implements IPacket {

    /** 包头末尾由后台填充的渠道字段的默认长度 */
    public static final int SERVER_CHANNEL_LENGTH = 4;

    public SocketRequestBean mRequestBean;
    public HashMap<String, String> mParam;
    public String mJsonFuncNo;
    public SocketType mSocketType;
    public int mMsgType;
    public short mBranchId;
    public int mFlowNo;
    /** 包体编码后的长度 */
    public int mDataLength;
    /** 包体编码前的长度 */
    public int mOrigDataLen;

    public RequestPacket(SocketRequestBean requestBean) {
        this.mRequestBean = requestBean;
        // A null parameter map is replaced by an empty one, so later lookups need no null check.
        this.mParam = requestBean.getParam() != null ? requestBean.getParam() : new HashMap<String, String>();
        String funcNo = mParam.get("funcno");
        // The lowercase key wins when both are present; with neither key, mJsonFuncNo stays null.
        this.mJsonFuncNo = funcNo != null ? funcNo : mParam.get("funcNo");
        this.mSocketType = requestBean.getSocketType();
        String msgType = requestBean.getHeader() != null ? requestBean.getHeader().get("msgType") : null;
        try {
            // A missing or unparsable msgType falls back to 0 (plain text). For example, " 3 "
            // trims to 3, and "x" gives 0.
            this.mMsgType = msgType != null ? Integer.parseInt(msgType.trim()) : 0;
        } catch (NumberFormatException e) {
            this.mMsgType = 0;
        }
        // The flow number is taken once here, whereas AESPacket, AuthPacket and SpeedPacket ask
        // the generator again on each getFlowNo call.
        this.mFlowNo = FlowNoGenerater.getInstance().generaterFlowNo();
    }

    @Override
    public int getFlowNo() {
        return mFlowNo;
    }

    @Override
    public void sendPacket(OutputStream outputStream) throws Exception {
        byte[] body = packingBody();
        if (body == null) {
            body = new byte[0];
        }
        // This is set before packingHeader runs because the header carries the encoded body
        // length.
        mDataLength = body.length;
        // The length is filled here only when no encode helper set it first, so for an unencoded
        // body both lengths are equal.
        if (mOrigDataLen == 0) {
            mOrigDataLen = body.length;
        }
        byte[] header = packingHeader();
        // An empty header stops the send with an IOException instead of writing a body the server
        // could not frame.
        if (header == null || header.length == 0) {
            throw new IOException("request packet header build failed, funcNo=" + mJsonFuncNo);
        }
        outputStream.write(ArrayUtil.addArray(header, body));
        outputStream.flush();
    }

    /**
     * 后台填充的渠道字段，客户端发送全 0
     */
    public byte[] buildServerChannelToHeader(int length) {
        return new byte[length];
    }

    public byte[] buildServerChannelToHeader() {
        return buildServerChannelToHeader(SERVER_CHANNEL_LENGTH);
    }

    /**
     * 按报文类型编码包体，记下编码前的长度
     */
    public byte[] simpleEncryptToBody(int msgType, String param, String key) throws Exception {
        byte[] data = param.getBytes("GBK");
        // The length is stored before encoding. For example, a 100-byte text compressed to 60
        // bytes gives mOrigDataLen 100 and, after sendPacket, mDataLength 60.
        mOrigDataLen = data.length;
        // Any type outside 1 to 7, including 0 and negatives, sends the raw GBK bytes. param must
        // not be null, since getBytes above is called on it directly.
        switch (msgType) {
            case 1:
                return aes(data, key);
            case 2:
                return compress(data);
            case 3:
                return compress(aes(data, key));
            case 4:
                return aes(compress(data), key);
            case 5:
                return SM4Util.builder(key).encryptData_ECB_Bytes(data);
            case 6:
                return compress(SM4Util.builder(key).encryptData_ECB_Bytes(data));
            case 7:
                return SM4Util.builder(key).encryptData_ECB_Bytes(compress(data));
            default:
                return data;
        }
    }

    public byte[] normalEncryptToBody(int msgType, String param, String key) throws Exception {
        // Delegates unchanged to simpleEncryptToBody.
        return simpleEncryptToBody(msgType, param, key);
    }

    private static byte[] aes(byte[] data, String key) throws IOException {
        // The key string's default-charset bytes become the AES key, so they must be 16, 24 or 32
        // bytes long. AESUtil returns null on any failure, and that null becomes an IOException
        // here.
        byte[] result = AESUtil.encrypt(data, key == null ? null : key.getBytes());
        if (result == null) {
            throw new IOException("AES encrypt failed");
        }
        return result;
    }

    private static byte[] compress(byte[] data) {
        // A default Deflater writes zlib format, with its header and checksum, which an Inflater
        // on the other side can read.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // This sets the starting capacity only; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length));
        byte[] buf = new byte[1024];
        // The loop drains the compressed output in 1 KB chunks until finish() has flushed
        // everything.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        // end() frees the native zlib memory held by the Deflater.
        deflater.end();
        return out.toByteArray();
    }
}
