package com.weldera.util;

public class ITOUtil {
    public static android.content.Context checkNotNull(android.content.Context p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.config.ITOCwLiveConfig p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.config.ITOCwOcrConfig p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.live.ITOCwLiveContract.Presenter p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.live.ITOCwLiveContract.View p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.ocr.ITOCwOcrContract.Presenter p0) {
        return null;
    }
    public static android.content.Context checkNotNull(com.weldera.api.ocr.ITOCwOcrContract.View p0) {
        return null;
    }
}
