/*
 * Implemented by whatever must reload its page when doPageRefresh is called.
 */
package unnamed;

public interface RefreshListener {
    /**页面刷新请求**/
    void doPageRefresh();
}
