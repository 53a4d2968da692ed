/*
 * First handshake step in this group: request sends an AES packet built for the connection's
 * socket type, then creates the AES response handler that the inherited header and body reads use
 * to parse the reply.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.AESPacket;
import com.android.jalvirex.framework.network.packet.handler.AESPacketHandler;
import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;

/**
 * 发送AES请求的连接状态
 */
public class BuildAESState extends BaseConnectState {

    /**
     * Null until request runs, so request has to be called before the inherited reads.
     */
    public AESPacketHandler packetHandler;

    /**
     * 所属的ConnectManager
     */
    public ConnectManager connectManager;

    public BuildAESState(ConnectManager connectManager) {
        this.connectManager = connectManager;
    }

    @Override
    public IPacketHandler getPacketHandler() {
        return packetHandler;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {

        //包装并发起AES请求
        new AESPacket(connectManager.getSocketType()).sendPacket(connectManager.getOutputStream());

        //创建响应包处理Stage
        packetHandler = new AESPacketHandler(connectManager);

    }

}
