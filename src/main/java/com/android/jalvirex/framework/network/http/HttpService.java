package com.android.jalvirex.framework.network.http;

public class HttpService {
    public static HttpService sInstance;
    public static synchronized HttpService getInstance() {
        if (sInstance == null) {
            sInstance = new HttpService();
        }
        return sInstance;
    }
    public Object multiPartRequest(String p0, java.util.Map<String,org.apache.http.entity.mime.content.FileBody> p1, java.util.Map<String,String> p2, int p3, int p4, com.android.jalvirex.framework.network.ResponseListener<org.json.JSONObject> p5) {
        return null;
    }
}
