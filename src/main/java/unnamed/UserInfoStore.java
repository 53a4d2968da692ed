package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 当前用户的信息
 */
public class UserInfoStore {

    private static final UserInfoStore INSTANCE = new UserInfoStore();

    public static UserInfoStore getInstance(Context context) {
        return INSTANCE;
    }

    public String getUserId() {
        return MiddlewareProxy.getUserId();
    }
}
