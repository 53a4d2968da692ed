/*
 * Tracks one download: its source URL, target file path, total and finished byte counts, and its
 * status, which starts as waiting. DownloadManager writes the sizes and status from its worker
 * thread, and listeners read them.
 */
package com.android.jalvirex.framework.download;

/**
 * 一个下载任务的信息
 */
public class DownloadItemBean {
    private String url;
    private String savePath;
    /**
     * Taken from the response Content-Length, so it is -1 when the server does not send one.
     */
    private long totalSize;
    private long finishedSize;
    private DownloadStatus status = DownloadStatus.STATUS_WAITING;

    public DownloadItemBean(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }
}
