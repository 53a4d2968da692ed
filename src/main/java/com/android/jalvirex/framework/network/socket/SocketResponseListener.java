/*
 * Gives the callback pair for one socket request: a JSON reply on success, or a SocketException,
 * which SocketRequest also sends when writing fails.
 */
package com.android.jalvirex.framework.network.socket;

import org.json.JSONObject;

/**
 * 长连接请求回调
 */
public interface SocketResponseListener {

    void onResponse(JSONObject response);

    void onErrorResponse(SocketException exception);
}
