package com.weldera.util.assets;

public class ITOAssetsUtil {
    public static Object copyAsset(android.content.Context p0, String p1, String p2) {
        return null;
    }
}
