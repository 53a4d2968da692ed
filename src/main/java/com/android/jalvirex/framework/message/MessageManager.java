package com.android.jalvirex.framework.message;

public class MessageManager {
    public static MessageManager sInstance;
    public String buildMessageReturn(int p0, Object p1, Object p2) {
        return null;
    }
    public String buildMessageReturn(int p0, Object p1, org.json.JSONArray p2) {
        return null;
    }
    public String buildMessageReturn(int p0, String p1, Object p2) {
        return null;
    }
    public org.json.JSONObject buildMessageReturnJsonObj(int p0, String p1, Object p2) {
        return null;
    }
    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }
    public static MessageManager getInstance(Object p0) {
        return null;
    }
    public static MessageManager getInstance(android.content.Context p0) {
        return null;
    }
    public String sendMessage(com.android.jalvirex.framework.message.AppMessage p0) {
        return null;
    }
}
