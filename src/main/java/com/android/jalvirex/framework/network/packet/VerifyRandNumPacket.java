/*
 * Builds the "TH" handshake packet that answers the server's random number. packingBody derives a
 * session key from both random numbers and a prefix chosen by socket type. It then encrypts the
 * server random under that key with AES or SM4, depending on the verify mode. packingHeader writes
 * lengths that packingBody records in fields. This is why sendPacket packs the body before the
 * header.
 */
package com.android.jalvirex.framework.network.packet;

import android.text.TextUtils;

import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.SM4Util;

import java.io.OutputStream;

/**
 * Verify random number packet
 */
public class VerifyRandNumPacket implements IPacket {

    public String mServerRandNum;
    public String mLocalRandNum;
    public String mEncryptKey;
    public String mVityifyMode;
    public int mOrigDataLen;
    public int mDataLength;
    public ConnectManager mConnectManager;
    
    public VerifyRandNumPacket(String localRand, String serverRand, ConnectManager connectManager) {
        mLocalRandNum = localRand;
        mServerRandNum = serverRand;
        mConnectManager = connectManager;
        // A missing or empty mode falls back to "2", which selects AES.
        mVityifyMode = mConnectManager.getVityifyMode();

        if(TextUtils.isEmpty(mVityifyMode)){
            mVityifyMode = "2";
        }
    }
    
    /**
     * Returns null until packingBody has run and derived the key.
     */
    public String getEncryptKey() {
        return mEncryptKey;
    }
    
    @Override
    public byte[] packingBody() throws Exception {

        byte[] body = new byte[0];

        // 本地加密的客户端随机数
        String locRandNum_encode = EncryptUtil.encryptToMD5(mLocalRandNum + mServerRandNum + "1111");

        String temp = "";
        if (SocketType.T_TRADE == mConnectManager.getSocketType()) {
            temp = "TF";
        } else if (SocketType.TK_SOCKET == mConnectManager.getSocketType()
         || SocketType.A_2 == mConnectManager.getSocketType()
         || SocketType.BF_2 == mConnectManager.getSocketType()
         || SocketType.BF_3 == mConnectManager.getSocketType()
         || SocketType.HK_2 == mConnectManager.getSocketType()) {
            temp = "TK";
        } else {
            // 默认是TF
            temp = "TF";
        }

        // The key is the prefix plus the digest with its first and last characters removed. With a
        // 32-character digest that gives 2 + 30 = 32 characters.
        mEncryptKey = temp + locRandNum_encode.substring(1, locRandNum_encode.length() - 1);

        // The original length is the key's character count, not the length of the plaintext random
        // number.
        mOrigDataLen = mEncryptKey.length();

        // Mode "3" encrypts with SM4 in ECB mode. Mode "2" and any other value use AES with the
        // same key.
        switch (mVityifyMode){
            case "2":
                String szAesKey = mEncryptKey;
                body = AESUtil.encrypt(mServerRandNum.getBytes(), szAesKey.getBytes());
                break;
            case "3":
                SM4Util sm4Util = SM4Util.builder(mEncryptKey);
                body = sm4Util.encryptData_ECB_Bytes(mServerRandNum.getBytes());
                break;
            default:
                String szAesKey2 = mEncryptKey;
                body = AESUtil.encrypt(mServerRandNum.getBytes(), szAesKey2.getBytes());
                break;
        }

        mDataLength = body.length;

        return body;
    }
    
    @Override
    public byte[] packingHeader() {
        byte[] header = "TH".getBytes();

        byte[] datalength = new byte[0];
        // The first length field depends only on the mode: 8 for mode "3" and 6 otherwise.
        switch (mVityifyMode){
            case "2":
                datalength = ByteUtil.intToBytes(6);
                break;
            case "3":
                datalength = ByteUtil.intToBytes(8);
                break;
            default:
                datalength = ByteUtil.intToBytes(6);
                break;
        }

        byte[] originlength = ByteUtil.intToBytes(mOrigDataLen);
        
        // mDataLength is the encrypted body size. It stays 0 if the header is built before
        // packingBody.
        byte[] datalength2 = ByteUtil.intToBytes(mDataLength);
        
        header = ArrayUtil.addArray(header, datalength);
        header = ArrayUtil.addArray(header, originlength);
        header = ArrayUtil.addArray(header, datalength2);
        
        return header;
    }

    @Override
    public void sendPacket(OutputStream os) throws Exception {
        // The body must be packed first because it sets mOrigDataLen and mDataLength, which the
        // header reads.
        byte[] body = packingBody();
        byte[] header = packingHeader();
        byte[] buff = ArrayUtil.addArray(header, body);
        os.write(buff);
        os.flush();
    }
    
    @Override
    public int getFlowNo() {
        // The handshake carries no flow number, so 0 is always returned.
        return 0;
    }
}
