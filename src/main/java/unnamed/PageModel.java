/*
 * Two void methods with no arguments and no shared state defined here.
 */
package unnamed;

/**
 * 页面数据模型
 */
public interface PageModel {

    void removeNetClient();
    void notifyRefreshUseNum();
}
