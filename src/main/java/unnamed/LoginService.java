/*
 * Contract for the market-data account login: query the state, open the login page, and add or
 * remove status listeners.
 */
package unnamed;

import android.content.Context;

/**
 * 行情账号（用户）登录服务
 */
public interface LoginService {

    boolean isLogin();

    /**
     * 打开登录页面
     */
    void startLogin(Context context);

    void addOnLoginStatusListener(LoginStatusCallback listener);

    void removeOnLoginStatusListener(LoginStatusCallback listener);
}
