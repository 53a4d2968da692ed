package com.torvora.app.sjkh.util;

public class OkHttpUtil {
    public OkHttpUtil(android.content.Context p0) {
    }
}
