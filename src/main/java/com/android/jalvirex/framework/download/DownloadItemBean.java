package com.android.jalvirex.framework.download;

public class DownloadItemBean {
    public Object savePath;
    public long totalSize;
    public Object getFinishedSize() {
        return null;
    }
    public String getSavePath() {
        return null;
    }
    public Object getStatus() {
        return null;
    }
    public Object getTotalSize() {
        return null;
    }
    public void setTotalSize(long p0) {
        this.totalSize = p0;
    }
}
