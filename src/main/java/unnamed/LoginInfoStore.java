/*
 * Lazily created singleton that keeps the latest LoginInfo and login time in memory; getInstance
 * and both setters are synchronized, so creation and writes do not interleave.
 */
package unnamed;

import android.content.Context;

/**
 * 最近一次委托登录的信息及时间，保存在内存中，退出登录时清空
 */
public class LoginInfoStore {

    private static LoginInfoStore instance;

    private LoginInfo loginInfo;
    private long loginTime;

    public static synchronized LoginInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new LoginInfoStore();
        }
        return instance;
    }

    public synchronized void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }


    public synchronized void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

}
