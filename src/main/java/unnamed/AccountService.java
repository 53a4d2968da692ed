/*
 * Contract for an account service that reports login state and user info, starts login or logout
 * from a context, and notifies registered listeners when the login status changes.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.app.UserInfo;

/**
 * 账户服务：登录状态、用户信息、登录登出，以及登录状态的监听
 */
public interface AccountService {

    UserInfo getUserInfo();

    boolean isLogin();

    void startLogin(Context context);

    void startLogout(Context context);

    void addOnLoginStatusListener(@NonNull LoginStatusListener listener);

    void removeOnLoginStatusListener(@NonNull LoginStatusListener listener);
}
