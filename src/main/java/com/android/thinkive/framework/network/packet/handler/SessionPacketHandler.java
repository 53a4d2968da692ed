/*
 * Handles the session reply on a connection. It reads an 8-byte header whose second int is the
 * body length and takes the body as a string. That string and the auth user name are passed to
 * EncryptUtil.encryptPwd along with the auth password. The ConnectManager then moves into a
 * BuildAuthState, which sends the auth request right away.
 */
package com.android.thinkive.framework.network.packet.handler;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;

import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.state.BuildAuthState;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.EncryptUtil;

import java.nio.ByteBuffer;

public class SessionPacketHandler implements IPacketHandler {

    public ConnectManager connectManager;
    public int dataLen;

    public static String mAuthUserName = "auth_user";
    public static String mAuthPassword = "AUTH_PASSWORD_PLACEHOLDER";

    public SessionPacketHandler(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public int returnHeaderLength() {
        return 8;
    }

    @Override
    public void parseHeaderData(byte[] bytes) {
        ByteUtil.bytesToInt(ArrayUtil.cutArray(bytes, 0, 4));
        // Only bytes 4 to 8, the body length, are kept from the header.
        this.dataLen = ByteUtil.bytesToInt(ArrayUtil.cutArray(bytes, 4, 8));
    }

    @Override
    public int returnDataLength() {
        return dataLen;
    }

    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean) throws Exception {
        byte[] byteArray = new byte[dataLen];
        byteBuffer.get(byteArray);
        // Decodes with the platform default charset, while the other handlers here use GBK or
        // UTF-8.
        String result = new String(byteArray);

        String password = EncryptUtil.encryptPwd(result, mAuthUserName, mAuthPassword);

        BuildAuthState buildAuthState = new BuildAuthState(connectManager, mAuthUserName, password);
        // The new state is installed on the manager before its request is sent.
        connectManager.setState(buildAuthState);
        buildAuthState.request(connectManager);
    }

}
