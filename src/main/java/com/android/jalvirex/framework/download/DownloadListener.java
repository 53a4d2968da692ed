/*
 * Callbacks for each stage of one download. DownloadManager posts them through the initializer's
 * handler with the same DownloadItemBean, and a failure also carries the exception message.
 */
package com.android.jalvirex.framework.download;

/**
 * 下载状态回调
 */
public interface DownloadListener {

    void onDownloadStarted(DownloadItemBean item);

    void onProgressUpdate(DownloadItemBean item);

    void onDownloadPaused(DownloadItemBean item);

    void onDownloadResumed(DownloadItemBean item);

    void onDownloadCanceled(DownloadItemBean item);

    void onDownloadFailed(DownloadItemBean item, String errorMessage);

    void onDownLoadFinished(DownloadItemBean item);
}
