/*
 * Holds session fields (user id, login flag, token, timestamp, data model) in one eagerly created
 * instance returned by getInstance. The account and user-info getters read none of these fields
 * and delegate to AccountManager and MiddlewareProxy.
 */
package unnamed;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

public class UserSession {
    public String userId;
    public boolean loggedIn;
    public MDataModel dataModel;
    public String token;
    public long timestamp;

    private static final UserSession INSTANCE = new UserSession();

    public UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * 当前交易账户，同 AccountManager.getCurrentAccount
     */
    public UserAccount getAccount() {
        return AccountManager.getCurrentAccount();
    }

    /**
     * Alias of getAccount, so both return the same account.
     */
    public UserAccount getCurrentUser() {
        return getAccount();
    }

    /**
     * 当前用户信息，同 MiddlewareProxy.getUserInfo
     */
    public UserInfo getUserInfo() {
        return MiddlewareProxy.getUserInfo();
    }
}
