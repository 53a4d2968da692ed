/*
 * Lifecycle states a DownloadItemBean can hold; a new item starts as waiting.
 */
package com.android.jalvirex.framework.download;

/**
 * 下载状态
 */
public enum DownloadStatus {
    STATUS_WAITING,
    STATUS_DOWNLOADING,
    STATUS_PAUSED,
    STATUS_CANCELED,
    STATUS_FAILED,
    STATUS_FINISHED
}
