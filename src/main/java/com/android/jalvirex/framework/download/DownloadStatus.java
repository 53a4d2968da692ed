package com.android.jalvirex.framework.download;

public class DownloadStatus {
    public static String STATUS_FINISHED;
}
