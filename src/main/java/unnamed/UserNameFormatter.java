/*
 * Maps a user name to the one stored with records: null, or a name starting with
 * UserInfo.PREFIX_MT, becomes an empty string; any other name is returned unchanged.
 */
package unnamed;

import com.evtanix.app.UserInfo;

/**
 * 数据库记录所属的用户名：临时用户(mt 开头)与未登录一样记为空串，与 UserInfo.getSavedUserName 一致
 */
public final class UserNameFormatter {

    private UserNameFormatter() {
    }

    public static String formatUserName(String userName) {
        if (userName == null || userName.startsWith(UserInfo.PREFIX_MT)) {
            return "";
        }
        return userName;
    }
}
