/*
 * Certificate step of the handshake: request builds a certificate verification packet from the
 * context and connection manager and sends it. It keeps the client random number the packet
 * produced and creates the response handler with that number, so the inherited reads can parse the
 * server's reply.
 */
package com.android.jalvirex.framework.network.socket.state;

import android.content.Context;

import com.android.jalvirex.framework.network.packet.CertificateVerifyPacket;
import com.android.jalvirex.framework.network.packet.handler.CertificateVerifyPacketHandler;
import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;

/**
 * 发送证书验证报文的Stage，主要是包装成证书验证请求报文，发送到服务器等待响应
 */
public class VerifyCertificateState extends BaseConnectState {

    /**
     * 客户端随机数，用于后面的认证
     */
    public String mClientRandNum = null;

    /*
     * 环境上下文变量
     */
    public Context mContext = null;

    public CertificateVerifyPacketHandler packetHandler;

    public VerifyCertificateState(Context context) {

        this.mContext = context;
    }

    @Override
    public IPacketHandler getPacketHandler() {
        return packetHandler;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {
        //包装并发起认证请求
        CertificateVerifyPacket certificateVerifyPacket = new CertificateVerifyPacket(mContext,
                connectManager);
        certificateVerifyPacket.sendPacket(connectManager.getOutputStream());
        // Read after sending and before the handler is built, because the handler is given this
        // value.
        mClientRandNum = certificateVerifyPacket.getClientRandNum();

        //创建响应包处理Stage
        packetHandler = new CertificateVerifyPacketHandler(mContext, mClientRandNum,connectManager);
    }


}
