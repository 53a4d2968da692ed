package com.android.jalvirex.framework.network.socket;

public class SocketResponseListener {
    public void onErrorResponse(com.android.jalvirex.framework.network.socket.SocketException p0) {
    }
    public void onResponse(org.json.JSONObject p0) {
    }
}
