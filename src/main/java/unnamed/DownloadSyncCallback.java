package unnamed;

/**
 * Single callback that signals completion of a download sync; it carries no result data.
 */
public interface DownloadSyncCallback {
    void onDownloadSyncComplete();
}
