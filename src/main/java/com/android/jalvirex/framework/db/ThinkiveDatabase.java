package com.android.jalvirex.framework.db;

public class ThinkiveDatabase {
    public Object deleteAllMapData() {
        return null;
    }
    public Object deleteMapData(String p0) {
        return null;
    }
    public static ThinkiveDatabase getInstance(android.content.Context p0) {
        return null;
    }
    public String getMapData(String p0) {
        return null;
    }
    public Object insertMapData(String p0, String p1) {
        return null;
    }
}
