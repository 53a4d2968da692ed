/*
 * Handles the server's authentication reply. An 8-byte header gives the body length, and the body
 * is read according to the socket type captured at construction. For TRADE and C_ORDER, the tail
 * of the body holds an error code, an AES key and an IV; the key and IV go to the matching
 * helper's buildAESKey, and on success the connection moves to BuildAESState. For other types the
 * whole body is the error code, and success goes straight to ConnectSuccessState. After either
 * path succeeds, connect listeners are notified on the framework handler's thread.
 */
package com.android.jalvirex.framework.network.packet.handler;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.socket.COrderSocketHelper;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.network.socket.TradeSocketHelper;
import com.android.jalvirex.framework.network.socket.state.BuildAESState;
import com.android.jalvirex.framework.network.socket.state.ConnectSuccessState;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 请求验证
 */

public class AuthPacketHandler implements IPacketHandler
{

    public int             dataLen;
    public ConnectManager  connectManager;
    public SocketType      socketType;

    public AuthPacketHandler(ConnectManager connectManager)
    {
        this.connectManager = connectManager;
        // The socket type is read once here, so later parsing follows the type the manager had at
        // construction.
        socketType          = connectManager.getSocketType();
    }

    private void notifyObservers()
    {
        // Posting to the framework handler runs the listeners on that handler's thread rather than
        // on the thread parsing the packet.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                for (NetWorkService.SocketConnectListener listener : NetWorkService.getInstance()
                        .getSocketConnectObservers().values()){
                    // Null entries in the observer map are skipped.
                    if(listener != null){
                        listener.onConnectSuccess(connectManager.getUrlName(), connectManager.getAddress());
                    }
                }
            }
        });
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean)
            throws Exception
    {
        if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
            throw new Exception("包体长度错误 dataLen = " + dataLen);
        }
        byte[] bytes = new byte[dataLen];
        byteBuffer.get(bytes);
        int errorCode;
        // Offsets count back from the end of the body, which must be at least 405 bytes long. For
        // a 500-byte body, the error code is bytes 95–98, the key is the 256 bytes 239–494, and
        // the IV is the last 5 bytes, 495–499.
        if(SocketType.TRADE == socketType || SocketType.C_ORDER == socketType){
            //aes密钥
        	errorCode = ByteUtil.bytesToInt (
                	ArrayUtil.cutArray (bytes, bytes.length - 405, bytes.length - 401));
        	
            byte[] aesKey = ArrayUtil.cutArray(bytes, bytes.length - 261, bytes.length - 5);
            // Key and IV bytes become Strings in the platform default charset before being handed
            // to the helper.
            String aesKeyString = new String(aesKey);

            byte[] iv = ArrayUtil.cutArray(bytes, bytes.length - 5, bytes.length);
            String ivString = new String(iv);

            if(SocketType.TRADE == socketType){
                // The key is passed on before errorCode is checked, so the helper receives it even
                // when authentication then fails.
                TradeSocketHelper.getInstance().buildAESKey(aesKeyString, ivString);
            }else if(SocketType.C_ORDER == socketType){
                COrderSocketHelper.getInstance().buildAESKey(aesKeyString, ivString);
            }
        }else{
            errorCode = ByteUtil.bytesToInt (bytes);
        }

        if(errorCode != 0){
            throw new Exception("认证失败!");
        }

        // TRADE and C_ORDER are not marked authenticated here; AESPacketHandler does that once the
        // AES reply returns error code zero.
        if(SocketType.TRADE == socketType || SocketType.C_ORDER == socketType){
            BuildAESState buildAESState = new BuildAESState(connectManager);
            connectManager.setState(buildAESState);
            buildAESState.request(connectManager);
        }else {
            ConnectSuccessState connectSuccessState = new ConnectSuccessState(connectManager);
            connectManager.setState(connectSuccessState);
            connectManager.setIsAuthed(true);
            connectSuccessState.request(connectManager);
        }

        // Reached only when no exception was thrown above, so listeners hear only of successful
        // authentication.
        notifyObservers();
    }

    @Override
    public void parseHeaderData(byte[] headData)
    {
        //解析包头
        ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 0, 4));
        // The first four header bytes are read and discarded; bytes 4–7 give the body length.
        dataLen = ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 4, 8));
    }

    @Override
    public int returnDataLength()
    {
        return dataLen;
    }

    @Override
    public int returnHeaderLength()
    {
        return 8;
    }
}
