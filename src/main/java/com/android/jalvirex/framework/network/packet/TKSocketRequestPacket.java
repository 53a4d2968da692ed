/*
 * Builds a socket request whose body is the JSON parameters encrypted with the connection's key,
 * and whose header starts with "TK" and carries a signature over that body. The constructor takes
 * the function number, the branch and the company and system ids from the request bean.
 * packingHeader then builds fixed-width fields and joins them in a set order, calling
 * buildSignature, which runs packingBody again. If the signature or the concatenation fails,
 * packingHeader returns an empty array.
 */
package com.android.jalvirex.framework.network.packet;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.EncryptUtil;

import org.json.JSONObject;

/**
 * TK协议socket请求数据包，包头带签名
 */
public class TKSocketRequestPacket extends RequestPacket {
    
    public int mTradeFuncNo;
    public String mCompanyId;
    public String mSystemId;
    public ConnectManager mConnectManager;
    
    public TKSocketRequestPacket(ConnectManager connectManager, SocketRequestBean data) {
        super(data);
        mConnectManager = connectManager;
        // mJsonFuncNo must be all digits or parseInt throws; the branch is its first digit, so
        // "30001" gives function 30001 and branch 3.
        mTradeFuncNo = Integer.parseInt(mJsonFuncNo);
        mBranchId = Short.parseShort(mJsonFuncNo.substring(0, 1));
        mCompanyId = data.getHeader().get("companyId");
        mSystemId = data.getHeader().get("systemId");
    }
    
    @Override
    public byte[] packingBody() throws Exception {
        String paramString = new JSONObject(mParam).toString();
        String key = mConnectManager.getEncryptKey();
        return normalEncryptToBody(mMsgType, paramString, key);
    }
    
    @Override
    public byte[] packingHeader() {
        
        byte[] heard = "TK".getBytes();
        
        // The configured version is a hex string with a two-character prefix; the default
        // "0x01000000" becomes "01000000" after substring(2) and parses to 16777216.
        String socketVersion = ConfigManager.getInstance().getSystemConfigValue("socketVersion");
        
        if(TextUtils.isEmpty(socketVersion)) {
            socketVersion = "0x01000000";
        }
        
        String socketVersion2 = socketVersion.substring(2);
        
        
        Integer socketVersionValue = Integer.parseInt(socketVersion2,16);
        
        byte[] version = ByteUtil.intToBytes(socketVersionValue);
        
        byte[] msgType = new byte[]{(byte)mMsgType};
        
        byte[] dataLength = ByteUtil.intToBytes(mDataLength);
        
        byte[] origDataLength = ByteUtil.intToBytes(mOrigDataLen);
        
        byte[] branch = ByteUtil.shortToBytes(mBranchId);
        
        byte[] funcNo = ByteUtil.intToBytes(mTradeFuncNo);
        
        // Fixed 8-byte field where shorter ids are zero-padded; an id longer than 8 bytes makes
        // arraycopy throw outside the try block, so that exception leaves this method instead of
        // yielding an empty header.
        byte[] companyIdArray = new byte[8];
        
        System.arraycopy(mCompanyId.getBytes(), 0, companyIdArray, 0, mCompanyId.getBytes().length);
        
        // Same copy rule, but the system id gets 16 bytes here, twice the width used in the TF
        // header.
        byte[]  systemIdArray = new byte[16];
        System.arraycopy(mSystemId.getBytes(), 0, systemIdArray, 0, mSystemId.getBytes().length);
        
        byte[]  flowNoArray = ByteUtil.intToBytes(mFlowNo);
        byte[]  zeroArray = ByteUtil.intToBytes(0);
        byte[]  startArray = new byte[]{0x01};
        
        byte[] signature = new byte[0];
        try {
            
            // The signature is computed before any field is appended, so a failure in it goes
            // straight to the catch.
            signature = buildSignature().getBytes("GBK");
            
            // Field order is part of the wire format: the flow number directly follows the "TK"
            // marker, and the signature and server channel bytes close the header.
            heard = ArrayUtil.addArray(heard, flowNoArray);
            heard = ArrayUtil.addArray(heard, version);
            heard = ArrayUtil.addArray(heard, companyIdArray);
            heard = ArrayUtil.addArray(heard, systemIdArray);
            heard = ArrayUtil.addArray(heard, msgType);
            heard = ArrayUtil.addArray(heard, dataLength);
            heard = ArrayUtil.addArray(heard, origDataLength);
            heard = ArrayUtil.addArray(heard, branch);
            heard = ArrayUtil.addArray(heard, funcNo);
            heard = ArrayUtil.addArray(heard, zeroArray);
            heard = ArrayUtil.addArray(heard, startArray);
            heard = ArrayUtil.addArray(heard, signature);
            heard = ArrayUtil.addArray(heard, buildServerChannelToHeader());
        } catch (Throwable e) {
            //包头构建异常的话，用空的buffer，不发送
            return new byte[0];
        }
        
        return heard;
        
    }
    
    private String buildSignature() {
        
        String sign = "";
        
        try {
            
            // Signs the key bytes followed by a freshly packed body, so the body is encrypted
            // again here; only the first 16 characters of the MD5 string are kept.
            byte[] key = mConnectManager.getEncryptKey().getBytes("GBK");
            byte[] body = packingBody();
            
            byte[] keyContent = ArrayUtil.addArray(key, body);
            String result = EncryptUtil.encryptToMD5(keyContent);
            
            sign = result.substring(0, 16);
            
        } catch (Exception e) {
            // Rethrown unchecked so it reaches the Throwable catch in packingHeader.
            throw new RuntimeException(e);
        }
        
        return sign;
        
    }
}
