package unnamed;

/**
 * 页面状态发生改变，附带一些回调给页面
 */
public interface PageStateListener {
    /**
     * 切换tab时是否允许切换
     *
     * @return 是否允许切换tab
     */
    boolean isPageNeedToChageTab();
}
