package com.android.jalvirex.framework.network.socket.state;

import com.android.jalvirex.framework.network.socket.ConnectManager;

/**
 * 长连接所处的阶段(建连、认证、会话、正常收发)
 */
public interface IConnectState {

    /**
     * 发送本阶段的请求包
     */
    void request(ConnectManager connectManager) throws Exception;

    /**
     * 读取并处理包头，返回读到的长度
     */
    int handlerPacketHeader(String socketTag, ConnectManager connectManager) throws Exception;

    /**
     * 读取并处理包体，返回读到的长度
     */
    int handlerPacketBody(ConnectManager connectManager) throws Exception;
}
