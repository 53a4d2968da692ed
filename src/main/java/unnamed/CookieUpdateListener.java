package unnamed;

/**
 * 登录后 cookie 更新完成的通知
 */
public interface CookieUpdateListener {

    /**
     * @param needClose 是否需要关闭当前页面
     * @param cookieUrl 更新后的 cookie
     */
    void cookieUpdated(boolean needClose, String cookieUrl);
}
