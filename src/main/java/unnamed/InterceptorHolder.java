package unnamed;

/**
 * 上传/下载过程的拦截：进度回调，以及是否取消
 */
public class InterceptorHolder {

    /**
     * 上传过程
     */
    public interface UpInterceptor {
        /**
         * @return 为true时取消上传
         */
        boolean cancel();

        /**
         * @param progress 进度，0到100
         * @param speed    速度，字节/秒
         */
        void onProgress(float progress, long speed);
    }

    /**
     * 下载过程
     */
    public interface DownInterceptor {
        /**
         * @return 为true时取消下载
         */
        boolean cancel();

        /**
         * @param progress 进度，0到100
         * @param speed    速度，字节/秒
         */
        void onProgress(float progress, long speed);
    }
}
