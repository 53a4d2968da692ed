/*
 * Handles the server's reply to the AES negotiation step of a socket connection. parseHeaderData
 * reads an 8-byte header: a message type, then the body length. parseBodyData then reads that many
 * bytes as an error code. Zero moves the ConnectManager into ConnectSuccessState, marks it
 * authenticated and starts that state's request; any other value throws. dataLen is shared between
 * the two calls, so the header must be parsed before the body.
 */
package com.android.jalvirex.framework.network.packet.handler;

import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.state.ConnectSuccessState;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;

import java.nio.ByteBuffer;

/**
 * AES协商
 */

public class AESPacketHandler implements IPacketHandler
{
    public int dataLen;
    public ConnectManager connectManager;

    public AESPacketHandler (ConnectManager connectManager)
    {
        this.connectManager = connectManager;
    }

    @Override public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean socketRequestBean) throws Exception
    {
        //解析包体
        if (dataLen < 0 || dataLen > byteBuffer.remaining())
        {
            throw new Exception("包体长度错误 dataLen = " + dataLen);
        }
        byte[] bytes = new byte[dataLen];
        byteBuffer.get(bytes);
        // The whole body is taken as one integer error code.
        int errorCode = ByteUtil.bytesToInt(bytes);
        if (errorCode != 0)
        {
            throw new Exception("AES 约定失败");
        }
        ConnectSuccessState connectSuccessState = new ConnectSuccessState(connectManager);
        // The new state is installed and the connection marked authenticated before request runs,
        // so that request already sees an authenticated manager.
        connectManager.setState(connectSuccessState);
        connectManager.setIsAuthed(true);
        connectSuccessState.request(connectManager);
    }

    @Override public void parseHeaderData(byte[] headData)
    {
        //解析包头
        int msgType = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 0, 4));
        dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(headData, 4, 8));
        Log.d("socket aes response packet msgType = " + msgType + " dataLen = " + dataLen);
    }

    @Override public int returnDataLength()
    {
        return dataLen;
    }

    @Override public int returnHeaderLength()
    {
        return 8;
    }
}
