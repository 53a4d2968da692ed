package com.android.jalvirex.framework.util;

public class JsonParseUtil {
    public static com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean parseJsonToObject(String p0, Class<com.jalvirex.framework.support.message.MessageResultBean> p1) {
        return null;
    }
    public static com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean parseJsonToObject(org.json.JSONObject p0, Class<T> p1) {
        return null;
    }
    public static com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean parseJsonToObject(org.json.JSONObject p0, Class<com.jalvirex.android.rxandmvplib.jsonbean.BaseJsonbean> p1) {
        return null;
    }
    public static Object paseJsonToList(String p0, Class<T> p1) {
        return null;
    }

    public static class T {
    }
}
