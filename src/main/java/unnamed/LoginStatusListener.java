/*
 * Callbacks for the market-data login: success, failure with a message, cancel, and logout.
 */
package unnamed;

/**
 * 行情账号登录状态的回调
 */
public interface LoginStatusListener {

    void onLoginSuccess();

    void onLoginFailed(String message);

    void onCancel();

    void onLogout();
}
