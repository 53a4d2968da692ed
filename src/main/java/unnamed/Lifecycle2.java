package unnamed;

/**
 * Page lifecycle callbacks plus a finished check.
 */
public interface Lifecycle2 {

    void onResume();

    void onPause();

    /**
     * 判断当前页面是否结束
     */
    boolean isFinished();
}
