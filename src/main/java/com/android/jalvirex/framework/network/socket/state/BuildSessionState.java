/*
 * Holds a session handler created at construction, so the inherited header and body reads can
 * parse an incoming session packet; request sends nothing.
 */
package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.packet.handler.IPacketHandler;
import com.android.thinkive.framework.network.packet.handler.SessionPacketHandler;
import com.android.jalvirex.framework.network.socket.ConnectManager;

public class BuildSessionState extends BaseConnectState {

    public SessionPacketHandler sessionPacketHandler;

    public BuildSessionState(ConnectManager connectManager) {
        // Built here rather than in request, so getPacketHandler is non-null as soon as the state
        // exists.
        this.sessionPacketHandler = new SessionPacketHandler(connectManager);
    }
    @Override
    public IPacketHandler getPacketHandler() {
        return sessionPacketHandler;
    }

    @Override
    public void request(ConnectManager connectManager) throws Exception {

    }

}
