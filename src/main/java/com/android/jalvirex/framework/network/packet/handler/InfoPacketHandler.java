/*
 * Parses market-data responses with a 35-byte header. The header holds a one-byte message type,
 * body length, original length, function number, flow number and response code. The body is GBK
 * JSON, plain when msgType is 0 and zlib-compressed when it is 1. The parsed JSON is passed to
 * responseCallBack with the header's response code and then to cacheData.
 */
package com.android.jalvirex.framework.network.packet.handler;

import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;

import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ZLibUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 行情
 */

public class InfoPacketHandler extends ResponsePacketHandler
{
    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean)
    {
        // data stays null for any other msgType or on any exception, and the callback and cache
        // still run with null.
        JSONObject data = null;
        try
        {
            if (dataLen < 0 || dataLen > byteBuffer.remaining ()) {
                throw new Exception ("包体长度错误 dataLen = " + dataLen);
            }
            byte[] bytes = new byte[dataLen];
            byteBuffer.get (bytes);
            String result = "";
            if(msgType == 0){
                result = new String (bytes, "GBK");
                data = new JSONObject (result.trim ());
            }else if(msgType == 1){
                byte[] uncompressedBytes = ZLibUtil.decompress (bytes);
                result = new String (uncompressedBytes, "GBK");
                data = new JSONObject (result.trim ());
            }
            Log.i("msgType = " + msgType + " info response  = " +
                    result.trim ());
        } catch (Exception e)
        {
            // Exceptions are caught here rather than thrown, so a bad body never skips the
            // callback.
            e.printStackTrace();
        }

        responseCallBack(requestBean, data, responseCode);
        cacheData(data, requestBean);
    }

    @Override
    public void parseHeaderData(byte[] headData)
    {
        //解析包头
        msgType = ArrayUtil.cutArray(headData, 4, 5)[0];
        // msgType is the single byte at offset 4, taken as a signed value, and bytes 0–3 are not
        // read. Body length is bytes 5–8 and original length bytes 9–12.
        dataLen = ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 5, 9));
        origDataLen = ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 9, 13));
        // Bytes 13–14 are skipped; funcNo is bytes 15–18, flowNo 19–22 and responseCode 23–26.
        funcNo = ByteUtil.bytesToInt(ArrayUtil
                .cutArray(headData, 15, 19));
        flowNo = ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 19, 23));
        responseCode = ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 23, 27));

        Log.e("tn packet funcNo = " + funcNo + " msgType = " + msgType + " dataLen = " +
                dataLen + " origDataLen = " + origDataLen + " responseCode = " +
                responseCode + " flowNo = " + flowNo);
    }

    @Override
    public int returnHeaderLength()
    {
        // The header is 35 bytes long, although the fields read above end at offset 27.
        return 35;
    }
}
