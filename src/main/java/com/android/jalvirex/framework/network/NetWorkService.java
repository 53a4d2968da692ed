package com.android.jalvirex.framework.network;

public class NetWorkService {
    public static NetWorkService sInstance;
    public Object getAutoLoginResultLinstener() {
        return null;
    }
    public static synchronized NetWorkService getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkService();
        }
        return sInstance;
    }
    public Object getSocketConnectObservers() {
        return null;
    }
    public Object putCache(String p0, com.android.jalvirex.framework.cache.Cache.Entry p1, Object p2) {
        return null;
    }
    public Object request(com.android.jalvirex.framework.network.RequestBean p0, com.android.jalvirex.framework.network.ResponseListener<org.json.JSONObject> p1) {
        return null;
    }
    public void setCookie(String p0, String p1) {
    }

    public static class SocketConnectListener {
        public void onConnectFail(String p0, String p1, String p2) {
        }
        public void onConnectSuccess(String p0, String p1) {
        }
    }
}
