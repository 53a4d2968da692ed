/*
 * Builds a "TD" trade request whose body is encrypted with simpleEncryptToBody under the AES key
 * held by the TradeSocketHelper singleton, not under a per-connection key. Its header is shorter
 * than the TF and TK ones. It has no company id, system id or start byte, and it passes 8 to
 * buildServerChannelToHeader.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.TradeSocketHelper;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * Trade Request Packet
 */
public class TradeRequestPacket extends RequestPacket {
    
    public int mTradeFuncNo;

    public TradeRequestPacket(SocketRequestBean data) {
        super(data);
        mTradeFuncNo = Integer.parseInt(mJsonFuncNo);
        // For example "500200" gives trade function number 500200 and branch 5.
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
    }
    
    @Override
    public byte[] packingBody() throws Exception {
        String paramString = new JSONObject(mParam).toString();
        Log.d("trade paramStr = " + paramString + " msgType = " + mMsgType);
        // The key is fetched from the singleton each time the body is packed.
        String key = TradeSocketHelper.getInstance().getAESKey();
        byte[] body = simpleEncryptToBody(mMsgType, paramString, key);
        return body;
    }

    @Override
    public byte[] packingHeader() {

        byte[] heard = "TD".getBytes();

        // 0x10000 is the version constant for this protocol, not the 0x01000000 used by the TF and
        // TK packets.
        byte[] version = ByteUtil.intToBytes(0x10000);//版本号是1.0

        byte[] msgType = new byte[]{(byte)mMsgType};

        byte[] dataLength = ByteUtil.intToBytes(mDataLength);

        // The original-length field is filled with mDataLength, so both length fields carry the
        // same value and mOrigDataLen is not used.
        byte[] origDataLength = ByteUtil.intToBytes(mDataLength);

        byte[] branch = ByteUtil.shortToBytes(mBranchId);

        byte[] funcNo = ByteUtil.intToBytes(mTradeFuncNo);

        byte[] flowNoArray = ByteUtil.intToBytes(mFlowNo);

        byte[] zeroArray = ByteUtil.intToBytes(0);

        heard = ArrayUtil.addArray(heard, version);
        heard = ArrayUtil.addArray(heard, msgType);
        heard = ArrayUtil.addArray(heard, dataLength);
        heard = ArrayUtil.addArray(heard, origDataLength);
        heard = ArrayUtil.addArray(heard, branch);
        heard = ArrayUtil.addArray(heard, funcNo);
        heard = ArrayUtil.addArray(heard, flowNoArray);
        heard = ArrayUtil.addArray(heard, zeroArray);
        heard = ArrayUtil.addArray(heard, buildServerChannelToHeader(8));

        return heard;

    }
    
}
