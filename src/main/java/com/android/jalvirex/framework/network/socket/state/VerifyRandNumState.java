/*
 * Random number step of the handshake: request sends a packet built from the client and server
 * random numbers passed to the constructor and keeps the encryption key that packet reports. It
 * then builds the response handler from the client number and that key, and the inherited header
 * and body reads parse the reply with that handler.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.VerifyRandNumPacket;
import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.VerifyRandNumPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;

/**
 * 发送验证随机数请求的state
 */
public class VerifyRandNumState extends BaseConnectState {

    /**
     * 客户端随机数
     */
    public String mClientRandNum = null;

    /**
     * 服务端随机数
     */
    public String mServerRandNum = null;

    /**
     * 加密密钥
     */
    public String mEncryptKey = null;

    public VerifyRandNumPacketHandler packetHandler;

    /**
     *
     * @param clientRandNum 客户端随机数
     * @param serverRandNum 服务端随机数
     */
    public VerifyRandNumState(String clientRandNum, String serverRandNum) {
        mClientRandNum = clientRandNum;
        mServerRandNum = serverRandNum;
    }

    @Override
    public IPacketHandler getPacketHandler() {
        return packetHandler;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {
        //包装并发起验证随机数请求
        VerifyRandNumPacket packet =
            new VerifyRandNumPacket(mClientRandNum, mServerRandNum,connectManager);
        packet.sendPacket(connectManager.getOutputStream());
        // Taken from the sent packet; the handler built next needs it, so this step has to come
        // first.
        mEncryptKey = packet.getEncryptKey();

        //创建请求响应包处理Stage
        packetHandler = new VerifyRandNumPacketHandler(connectManager,mClientRandNum,mEncryptKey);
    }


}
