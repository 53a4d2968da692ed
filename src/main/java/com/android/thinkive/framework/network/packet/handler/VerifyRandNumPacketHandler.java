/*
 * Finishes the connection handshake by checking that the server echoes the client's random number.
 * The 12-byte header gives the original and encrypted body lengths. The body is decrypted with the
 * session key, using SM4 ECB for verify mode "3" and AES without padding otherwise, then read as
 * UTF-8 and compared with the client value. On a match the ConnectManager moves to
 * ConnectSuccessState and is marked authed, connect listeners are notified, the key is kept for
 * the listed socket types, and the success state sends its request. A mismatch throws.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;

import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.network.socket.state.ConnectSuccessState;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.SM4Util;

import java.nio.ByteBuffer;

public class VerifyRandNumPacketHandler implements IPacketHandler {

    public int dataLen;
    public int origDataLen;

    public String mClientRandNum;
    public String mEncryptKey;
    public String mVityifyMode;
    public ConnectManager connectManager;

    public VerifyRandNumPacketHandler(ConnectManager connectManager, String clientRandNum, String encryptKey) {
        this.mClientRandNum = clientRandNum;
        this.mEncryptKey = encryptKey;
        this.connectManager = connectManager;
        String vityifyMode = connectManager.getVityifyMode();
        // A null or empty mode from the manager falls back to "2", the AES branch.
        mVityifyMode = !TextUtils.isEmpty(vityifyMode) ? vityifyMode : "2";
    }

    @Override
    public int returnHeaderLength() {
        return 12;
    }

    @Override
    public void parseHeaderData(byte[] bytes) {
        // Bytes 0 to 4 are skipped; origDataLen is only stored, and the body read uses dataLen.
        this.origDataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(bytes, 4, 8));
        this.dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(bytes, 8, 12));
    }

    @Override
    public int returnDataLength() {
        return dataLen;
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean) throws Exception {
        byte[] byteArray = new byte[dataLen] ;
        byteBuffer.get(byteArray);

        byte[] decryptBytes;

        switch (mVityifyMode){
            case "3":
                decryptBytes = SM4Util.builder(mEncryptKey).decryptData_ECB_Bytes(byteArray);
                break;
            case "2":
                decryptBytes = AESUtil.decryptWithNoPadding(byteArray, mEncryptKey.getBytes());
                break;
            // Any mode other than "3" decrypts the same way as "2".
            default:
                decryptBytes = AESUtil.decryptWithNoPadding(byteArray, mEncryptKey.getBytes());
                break;

        }

        // trim removes characters up to U+0020, NUL included, so trailing zero bytes left in the
        // last decrypted block do not affect the comparison.
        String body = new String(decryptBytes, "utf-8").trim();

        if (mClientRandNum.equals(body)) {
            ConnectSuccessState state = new ConnectSuccessState(connectManager);
            connectManager.setState(state);
            connectManager.setIsAuthed(true);

            notifyObservers();

            // Only these six socket types keep the handshake key on the manager.
            if (SocketType.TK_SOCKET == connectManager.getSocketType() || SocketType.A_2 == connectManager.getSocketType() || SocketType.BF_2 == connectManager.getSocketType() || SocketType.BF_3 == connectManager.getSocketType() || SocketType.HK_2 == connectManager.getSocketType() || SocketType.T_TRADE == connectManager.getSocketType()) {
                connectManager.setEncryptKey(mEncryptKey);
            }

            // Runs after the state, the authed flag and the key are set, so the success state
            // starts with them in place.
            state.request(connectManager);
        } else {
            // The exception goes to the caller of parseBodyData, and the manager's state is left
            // unchanged on a mismatch.
            throw new Exception("随机数校验失败!");
        }
    }

    private void notifyObservers() {
        // Callbacks run later on the initializer's handler, not on the thread that parsed the
        // packet; null entries in the observer map are skipped.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (NetWorkService.SocketConnectListener callback : NetWorkService.getInstance().getSocketConnectObservers().values()) {
                    if (callback != null) {
                        callback.onConnectSuccess(connectManager.getUrlName(), connectManager.getAddress());
                    }
                }
            }
        });
    }
}
