/*
 * Persists and restores OAuth tokens for two social login SDKs in a SharedPreferences file named
 * by the caller, using the same three keys for both. The save methods write uid, token and an
 * absolute expiry, then commit synchronously. The restore methods read these values back; the
 * Tencent one turns the expiry back into remaining seconds. Because both providers share the same
 * keys, saving one provider's token into a file overwrites the other's unless callers pass
 * different file names.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

/**
 * 新浪微博 和腾讯微博的授权 存储
 */
public class PreferenceReader {
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Both save paths store an absolute expiry time under this key, not a duration.
     */
    public static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * 存储新浪微博的token 信息
     */
    public static void saveWeiboToken(Context context, Oauth2AccessToken token, String prefFilename) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // Stored exactly as the token reports it; only the Tencent path computes the value itself.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    public static void saveTencentToken(Context context, Tencent tencent, String prefFilename) {
        if (context == null || tencent == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, tencent.getOpenId());
        editor.putString(KEY_ACCESS_TOKEN, tencent.getAccessToken());
        // getExpiresIn is in seconds from now; for example, 7200 becomes now plus 7,200,000 ms.
        // The long multiplier keeps the product from overflowing int.
        editor.putLong(KEY_EXPIRES_IN, System.currentTimeMillis() + tencent.getExpiresIn() * 1000L);
        editor.commit();
    }

    /**
     * 恢复已经存储的腾讯token
     */
    public static Tencent restoreTencentToken(Context context, Tencent in, String prefFilename) {
        // Only the Tencent instance is checked here; a null instance returns null before any
        // preferences are read.
        if (in == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_APPEND);
        long expiredTime = pref.getLong(KEY_EXPIRES_IN, -1);
        String openId = pref.getString(KEY_UID, null);
        String accessToken = pref.getString(KEY_ACCESS_TOKEN, null);

        // Converts back to whole remaining seconds. For example, an expiry 90,500 ms ahead gives
        // 90. A missing entry (-1) gives a negative value and fails the check, while 0 is still
        // accepted.
        long expiredIn = (expiredTime - System.currentTimeMillis()) / 1000;
        if (expiredIn >= 0 && openId != null && accessToken != null) {
            in.setAccessToken(accessToken, String.valueOf(expiredIn));
            in.setOpenId(openId);
            return in;
        }
        return null;
    }

    /**
     * 恢复已经存储的微博token
     */
    public static Oauth2AccessToken loadWeiboToken(Context context, String prefFilename) {
        // Never returns null. Missing entries give an empty uid and token and an expiry of 0, so
        // any validity check is left to the caller.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    public static void clearToken(Context context, String prefFilename) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefFilename, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the named file, not only the three token keys.
        editor.clear();
        editor.commit();
    }
}
