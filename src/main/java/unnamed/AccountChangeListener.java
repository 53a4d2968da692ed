package unnamed;

/**
 * 网页加载完成的回调
 */
public interface AccountChangeListener {

    /**
     * 页面加载完成
     * @param title 页面标题
     * @param url 页面地址
     */
    void onLoadFinished(String title, String url);
}
