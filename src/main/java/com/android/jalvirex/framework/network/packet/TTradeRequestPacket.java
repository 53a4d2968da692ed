/*
 * Builds a trade socket request whose body is the JSON parameters encrypted with the connection's
 * key, and whose header starts with "TF" and has no signature. The constructor takes the function
 * number, the branch and the ids from the request bean. packingHeader joins fixed-width fields in
 * a set order, with a fixed version and the server channel bytes last.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * T Trade Request Packet
 */
public class TTradeRequestPacket extends RequestPacket {
    
    public ConnectManager mConnectManager;
    public int mTradeFuncNo;
    public String mCompanyId;
    public String mSystemId;
    
    public TTradeRequestPacket(ConnectManager connectManager, SocketRequestBean data) {
        super(data);
        mConnectManager = connectManager;
        // Same derivation as the TK packet: "30001" yields function 30001 and branch 3, while a
        // non-numeric mJsonFuncNo throws NumberFormatException.
        mTradeFuncNo = Integer.parseInt(mJsonFuncNo);
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
        mCompanyId = data.getHeader().get("companyId");
        mSystemId = data.getHeader().get("systemId");
    }

    @Override
    public byte[] packingBody() throws Exception {
        String paramString = new JSONObject(mParam).toString();
        Log.d("trade paramStr = " + paramString + " msgType = " + mMsgType);
        String key = mConnectManager.getEncryptKey();
        return normalEncryptToBody(mMsgType, paramString, key);
    }

    @Override
    public byte[] packingHeader() {
        byte[] heard = "TF".getBytes();
        byte[] version = ByteUtil.intToBytes(0x01000000);// 版本号是1.0.0
        byte[] msgType = new byte[]{(byte) mMsgType};
        byte[] dataLength = ByteUtil.intToBytes(mDataLength);
        byte[] origDataLength = ByteUtil.intToBytes(mOrigDataLen);
        byte[] branch = ByteUtil.shortToBytes(mBranchId);
        byte[] funcNo = ByteUtil.intToBytes(mTradeFuncNo);

        // Company and system ids go into zero-padded 8-byte fields; an id longer than 8 bytes
        // makes arraycopy throw, and with no try block here the exception leaves packingHeader.
        byte[] companyIdArray = new byte[8];
        System.arraycopy(mCompanyId.getBytes(), 0, companyIdArray, 0, mCompanyId.getBytes().length);

        byte[] systemIdArray = new byte[8];
        System.arraycopy(mSystemId.getBytes(), 0, systemIdArray, 0, mSystemId.getBytes().length);

        byte[] flowNoArray = ByteUtil.intToBytes(mFlowNo);
        byte[] zeroArray = ByteUtil.intToBytes(0);
        byte[] startArray = new byte[]{0x01};

        // Unlike the TK header, the flow number comes after the function number, and nothing
        // catches a failure during the concatenation.
        heard = ArrayUtil.addArray(heard, version);
        heard = ArrayUtil.addArray(heard, companyIdArray);
        heard = ArrayUtil.addArray(heard, systemIdArray);
        heard = ArrayUtil.addArray(heard, msgType);
        heard = ArrayUtil.addArray(heard, dataLength);
        heard = ArrayUtil.addArray(heard, origDataLength);
        heard = ArrayUtil.addArray(heard, branch);
        heard = ArrayUtil.addArray(heard, funcNo);
        heard = ArrayUtil.addArray(heard, flowNoArray);
        heard = ArrayUtil.addArray(heard, zeroArray);
        heard = ArrayUtil.addArray(heard, startArray);
        heard = ArrayUtil.addArray(heard, buildServerChannelToHeader());

        return heard;
    }

}
