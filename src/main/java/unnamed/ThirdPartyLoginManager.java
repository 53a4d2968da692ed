/*
 * Lazily created singleton that stores one third-party account record in a private
 * SharedPreferences file and can wipe it. Each save writes the same fixed keys, so only the latest
 * account is kept.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * 第三方登录成功后保存的第三方账号信息，登录失败或退出时清除
 */
public class ThirdPartyLoginManager {

    public static final String SP_NAME = "third_party_login";
    public static final String KEY_TYPE = "type";
    public static final String KEY_UID = "third_uid";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_PROFILE_URL = "profile_url";
    public static final String KEY_UNION_ID = "union_id";

    private static ThirdPartyLoginManager instance;

    /**
     * Synchronized so that two threads cannot both see null and each build an instance.
     */
    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Looked up from the application object on every call; no preferences handle is kept in a
        // field.
        return HexinApplication.getHxApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveThirdPartyUserInfo(ThirdPartyUserInfo userInfo) {
        // A null record is ignored and does not clear the stored data.
        if (userInfo == null) {
            return;
        }
        // All seven values go through one editor and are applied asynchronously; a null string
        // passed to putString removes that key instead of storing a value.
        getPreferences().edit()
                .putInt(KEY_TYPE, userInfo.type)
                .putString(KEY_UID, userInfo.thirdUid)
                .putString(KEY_USER_NAME, userInfo.userName)
                .putString(KEY_ACCESS_TOKEN, userInfo.accessToken)
                .putLong(KEY_EXPIRES_IN, userInfo.expiresIn)
                .putString(KEY_PROFILE_URL, userInfo.profileUrl)
                .putString(KEY_UNION_ID, userInfo.weixinUnionId)
                .apply();
    }

    public void clear() {
        // Removes every key in the file, including any that this class does not write.
        getPreferences().edit().clear().apply();
    }
}
