/*
 * Lazily created singleton that forwards login checks and the login-page request to
 * MiddlewareProxy, and maps two permission bits to their SMS payment product ids. isLoggedIn,
 * requestLogin and getValueById are aliases of isLogin, login and getPermissionBite.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 用户登录状态，以及权限位对应的短信支付产品id
 */
public class LoginStateManager {

    /** 权限位 4：Level-2 产品 */
    public static final int PERMISSION_L2 = 4;
    /** 权限位 13：特色指标产品 */
    public static final int PERMISSION_TEJI = 13;
    public static final String PRODUCT_L2 = "101";
    public static final String PRODUCT_TEJI = "113";

    public static LoginStateManager sInstance;

    public static synchronized LoginStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginStateManager();
        }
        return sInstance;
    }

    public boolean isLogin() {
        return MiddlewareProxy.isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void login() {
        MiddlewareProxy.gotoLoginActivity();
    }

    public void requestLogin() {
        login();
    }

    /**
     * 权限位对应的产品id，没有对应产品时返回 null
     */
    public String getPermissionBite(int permission) {
        // Only bits 4 and 13 map to products, "101" and "113"; any other value, e.g. 5, returns
        // null, so callers must check for null.
        switch (permission) {
            case PERMISSION_L2:
                return PRODUCT_L2;
            case PERMISSION_TEJI:
                return PRODUCT_TEJI;
            default:
                return null;
        }
    }

    public String getValueById(int permission) {
        return getPermissionBite(permission);
    }
}
