package com.obrito.record;

public class DoubleRecordManager {
    public static DoubleRecordManager sInstance;
    public String url;
    public static synchronized DoubleRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new DoubleRecordManager();
        }
        return sInstance;
    }
    public void init(android.app.Application p0) {
    }
    public void openDoubleRecordDir(android.app.Activity p0, com.obrito.record.bean.DoubleRecordReq p1, com.obrito.record.DoubleRecordManager.ResultDoubleRecordListener p2) {
    }
    public void setUrl(String p0) {
        this.url = p0;
    }

    public static class ResultDoubleRecordListener {
    }
}
