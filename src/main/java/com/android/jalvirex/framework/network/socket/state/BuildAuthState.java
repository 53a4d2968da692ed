/*
 * Sends an authentication packet built from the account and password given at construction, then
 * installs the auth handler that the inherited header and body reads use to parse the server's
 * reply.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.AuthPacket;
import com.android.jalvirex.framework.network.packet.handler.AuthPacketHandler;
import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;

public class BuildAuthState extends BaseConnectState {

    public String mAccount;
    public String mPwd;
    /**
     * Created after the packet is sent; getPacketHandler returns null before request.
     */
    public AuthPacketHandler packetHandler;

    /**
     * 所属的ConnectManager
     */
    public ConnectManager mConnectManager;

    public BuildAuthState(ConnectManager connectManager,String account,String pwd) {
        this.mConnectManager = connectManager;
        this.mAccount = account;
        this.mPwd = pwd;
    }

    @Override
    public IPacketHandler getPacketHandler() {
        return packetHandler;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {
        //包装并发起认证请求
        new AuthPacket(mAccount,mPwd).sendPacket(connectManager.getOutputStream());

        //创建响应包处理Stage
        packetHandler = new AuthPacketHandler(connectManager);
    }

}
