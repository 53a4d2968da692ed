/*
 * Reads one framed packet from the connection's input stream in two steps. handlerPacketHeader
 * reads exactly the header length the current packet handler reports, has the handler parse it and
 * stores the body length in mDataLen. handlerPacketBody then reads exactly mDataLen bytes and
 * passes them to the same handler. Subclasses supply the handler through getPacketHandler, so the
 * handler must exist before either read and the header call must come before the body call.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.util.ArrayUtil;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 基础连接，socket连接状态。。。。
 */
public abstract class  BaseConnectState implements IConnectState {

    /**
     * 数据包的数据包体长度
     */
    public int mDataLen;

    /**
     * Refreshed from getPacketHandler at the start of each read step, so both steps use whatever
     * handler the subclass currently returns.
     */
    public IPacketHandler packetHandler;

    public abstract IPacketHandler getPacketHandler();

    @Override
    public int handlerPacketHeader(String socketTag, ConnectManager connectManager)
            throws Exception {
        packetHandler = getPacketHandler();
        InputStream is = connectManager.getInputStream();

        int length = packetHandler.returnHeaderLength();
        int offset = 0;
        int len = 0;
        ByteBuffer headerData = ByteBuffer.allocate(length);
        byte[] temp = new byte[length];

        // Each read asks only for the bytes still missing, so it cannot consume part of the next
        // packet; for a 12-byte header, a first read of 5 leaves a 7-byte temp, and a read of 7
        // completes it.
        while ((len = is.read(temp)) != -1) {
            headerData.put(ArrayUtil.cutArray(temp, 0, len));
            offset += len;
            if (offset == length) {
                break;
            }
            temp = new byte[(length - offset)];
        }
        //流已结束，包头不完整
        if (len == -1) {
            return len;
        }

        // array() hands over the whole backing array, which is full once the loop has read length
        // bytes, so no flip is needed here.
        packetHandler.parseHeaderData(headerData.array());
        mDataLen = packetHandler.returnDataLength();//赋值数据包包体长度
        // Returns the size of the last read, which is positive on success; a truncated stream
        // returns -1 instead.
        return len;
    }

    @Override
    public int handlerPacketBody(ConnectManager connectManager) throws Exception {
        packetHandler = getPacketHandler();
        // Rejects a length of nine or more characters, such as 123456789, before a buffer of that
        // size is allocated.
        if (String.valueOf(mDataLen).length() > 8) {
            throw new Exception("\u6570\u636e\u5305\u5305\u4f53\u957f\u5ea6\u592a\u5927\uff01");
        }

        if (mDataLen > 0) {
            InputStream is = connectManager.getInputStream();
            int offset = 0;
            int len = 0;
            ByteBuffer bodyData = ByteBuffer.allocate(mDataLen);
            byte[] temp = new byte[mDataLen];

            while ((len = is.read(temp)) != -1) {
                bodyData.put(ArrayUtil.cutArray(temp, 0, len));
                offset += len;
                //已经读取到所有包体
                if (offset == mDataLen) {
                    break;
                }
                temp = new byte[(mDataLen - offset)];
            }
            //流已结束，包体不完整
            if (len == -1) {
                return len;
            }
            ((Buffer) bodyData).flip();

            packetHandler.parseBodyData(bodyData, null);

            return len;
        } else {
            // A zero or negative body length is treated as an error instead of an empty body.
            throw new Exception("\u6570\u636e\u5305\u5305\u4f53\u957f\u5ea6\u4e3a0!");
        }
    }
}
