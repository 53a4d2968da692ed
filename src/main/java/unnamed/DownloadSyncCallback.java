/*
 * Callback run when a download sync finishes, carrying no result data.
 */
package unnamed;

/**
 * 下载同步完成的回调
 */
public interface DownloadSyncCallback {

    void onDownloadSyncComplete();
}
