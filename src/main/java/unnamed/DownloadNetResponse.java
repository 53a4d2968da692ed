package unnamed;

/**
 * 文件下载的进度回调，可随时要求取消
 */
public interface DownloadNetResponse {

    /**
     * @return true 时取消下载
     */
    boolean cancel();

    /**
     * @param progress 进度(0~100)
     * @param isFinish 是否已下载完
     */
    void getProgress(float progress, boolean isFinish);
}
