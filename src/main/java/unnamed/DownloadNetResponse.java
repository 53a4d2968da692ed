package unnamed;

/**
 * Reports progress together with a finished flag and allows cancellation.
 */
public interface DownloadNetResponse {

    void getProgress(float progress, boolean finished);

    /**
     * 取消方法
     *
     * @return 是否执行成功
     */
    boolean cancel();

}
