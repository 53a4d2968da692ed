package com.android.jalvirex.framework.download;

public class DownloadManager {
    public boolean ignoreSsl;
    public static DownloadManager sInstance;
    public void cancelDownload(String p0) {
    }
    public com.android.jalvirex.framework.download.DownloadItemBean getDownloadItemInfo(String p0) {
        return null;
    }
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }
    public static DownloadManager getInstance(Object p0) {
        return null;
    }
    public void setIgnoreSsl(boolean p0) {
        this.ignoreSsl = p0;
    }
    public void startDownloadTask(String p0, String p1, com.android.jalvirex.framework.download.DownloadListener p2) {
    }
    public void startDownloadTask(String p0, com.android.jalvirex.framework.download.DownloadListener p1) {
    }
}
