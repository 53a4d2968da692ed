/*
 * Reads one reply from a site address: a 10-byte header (2-byte start tag, 4-byte message type,
 * 4-byte body length) followed by a GBK body kept as trimmed text. The header is parsed first,
 * then the body. The text, the message type and the enabled flag are read afterwards through the
 * returnSite getters, and the tag is only logged.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;

import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class SpeedPacketHandler implements IPacketHandler {

    public int msgType;
    public int dataLen;
    public InputStream mInput;
    /**
     * Stays empty until parseBodyData runs.
     */
    public String bodyStr = "";
    /**
     * Nothing here changes it, so returnSiteEnabled reports true unless a caller sets the field.
     */
    public boolean enabled = true;
    public String mUrlAddress;

    public SpeedPacketHandler(InputStream input, String urlAddress) {
        this.mInput = input;
        this.mUrlAddress = urlAddress;
    }

    @Override
    public int returnHeaderLength() {
        return 10;
    }

    @Override
    public void parseHeaderData(byte[] header) {
        byte[] tagBytes = ArrayUtil.cutArray(header, 0, 2);// 起始标志
        String tag = null;
        try {
            // If GBK is unsupported, the tag stays null and appears only as null in the log.
            tag = new String(tagBytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.msgType = ByteUtil.bytesToInt(ArrayUtil.cutArray(header, 2, 6));
        this.dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(header, 6, 10));
        Log.w("speed Header mUrlAddress = " + mUrlAddress + ",tag = " + tag + " msgType = " + msgType + " dataLen = " + dataLen);
    }

    @Override
    public int returnDataLength() {
        return this.dataLen;
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean) throws Exception {
        // Reads exactly dataLen bytes; if the buffer holds fewer, get throws
        // BufferUnderflowException.
        byte[] byteArray = new byte[this.dataLen];
        byteBuffer.get(byteArray);
        this.bodyStr = new String(byteArray, "GBK");
        bodyStr = bodyStr.trim();
        Log.w("speed bodyStr = " + bodyStr);
    }

    public String returnSiteBodyStr() {
        return bodyStr;
    }

    public boolean returnSiteEnabled() {
        return enabled;
    }

    public int returnSiteMsgType() {
        return msgType;
    }
}
