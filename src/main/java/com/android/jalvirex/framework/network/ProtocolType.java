/*
 * Chooses whether NetWorkService sends a request through HttpService or through a socket
 * connection.
 */
package com.android.jalvirex.framework.network;

/**
 * 请求协议
 */
public enum ProtocolType {
    HTTP,
    SOCKET
}
