/*
 * Keeps the option account's user name and password with the time the object was created, and
 * compares that time with the main account's login time. From this it tells whether the option
 * session still belongs to the current login and whether stored credentials allow logging in again
 * automatically.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 个股期权账号。沪深账号登录后由期权登录得到，挂在 {@link com.evtanix.android.weituo.yyb.AccountHS} 上。
 * 期权账号即期权登录的用户名，它只在取得它的那次沪深登录期间有效。
 */
public class QiQuanAccount {

    private String mUserName;
    private String mPassword;
    /** 取得期权账号的时间，与沪深账号的登录成功时间比较 */
    private final long mCreateTime;

    public QiQuanAccount() {
        mCreateTime = System.currentTimeMillis();
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * 期权账号（即登录用户名）
     */
    public String getAccount() {
        return mUserName;
    }

    /**
     * 期权会话是否仍然有效：它是在沪深账号本次登录成功之后取得的
     *
     * @param loginSuccessTime 沪深账号登录成功的时间
     */
    public boolean isSessionValid(long loginSuccessTime) {
        // A positive login time is required; then the account must be created at or after it, e.g.
        // created at 1000 with login at 900 is valid, with login at 1100 is not.
        return loginSuccessTime > 0 && mCreateTime >= loginSuccessTime;
    }

    /**
     * 会话已失效，但保存了用户名和密码，可以自动重新登录
     *
     * @param loginSuccessTime 沪深账号登录成功的时间
     */
    public boolean needsAutoLogin(long loginSuccessTime) {
        // An invalid session alone is not enough: both user name and password must be non-empty,
        // so an account without a saved password never reports needing auto login.
        return !isSessionValid(loginSuccessTime) && !TextUtils.isEmpty(mUserName)
                && !TextUtils.isEmpty(mPassword);
    }
}
