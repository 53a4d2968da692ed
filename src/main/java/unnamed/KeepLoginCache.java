/*
 * Caches online tokens per user id in memory and in a file, and counts logins per current user.
 * saveToken parses a JSON string with online_token, time and livetime into a TokenRecord and
 * writes the raw string out through LocalLoginCache. getLivetime, getTime and getOnlineToken look
 * in tokenRecords first; on a miss they reload the file, store it under MiddlewareProxy's current
 * user id and look again. isTokenValid combines the saved time and livetime with the server clock,
 * and removeToken drops both the map entry and the file named from the id.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类负责保存OnlineToken和用户登录状态
 * 状态包含：用户正在线上、用户线下、OnlineToken过期了。
 */

public class KeepLoginCache {

    public static final int STATE_NONE = 0;                     //初始状态
    public static final int STATE_ONLINE = 1;                   //线上状态
    public static final int STATE_OFFLINE = 2;                  //线下状态
    public static final int STATE_EXPIRED = 3;                  //Token过期

    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final int MAX_LOGIN_COUNT = 6;

    // 保存Token相关信息的文件名
    public static final String TOKEN_FILE_NAME = "bindauthorization.bat";

    // Token相关常数
    public static final String ONLINE_TOKEN_KEY = "online_token";
    public static final String TIME_KEY = "time";
    public static final String LIVETIME_KEY = "livetime";

    public static KeepLoginCache INSTANCE = new KeepLoginCache();

    /**
     * Keeps the three JSON fields as raw strings; isTokenValid parses time and livetime only when
     * it needs them.
     */
    public class TokenRecord {
        public String time;
        public String livetime;
        public String token;

        public TokenRecord(String time, String livetime, String token) {
            this.time = time;
            this.livetime = livetime;
            this.token = token;
        }
    }

    public static KeepLoginCache getInstance() {
        return INSTANCE;
    }

    /**
     * 请求登录次数的缓存
     */
    public ConcurrentHashMap<String, Integer> loginCounts = new ConcurrentHashMap<String, Integer>();

    /**
     * 内存里Token的缓存
     */
    public ConcurrentHashMap<String, TokenRecord> tokenRecords = new ConcurrentHashMap<String, TokenRecord>();

    /**
     * 保存Token，同时会写入到外存
     *
     * @param id         用于缓存Token的主键值
     * @param tokenValue 字符串形式的Token
     */
    public void saveToken(String id, String tokenValue) {
        JSONObject jsonObject;
        try {
            // Malformed JSON or a missing key throws JSONException before put, so neither the map
            // nor the file changes and the error is only logged.
            jsonObject = new JSONObject(tokenValue);
            String token = jsonObject.getString(ONLINE_TOKEN_KEY);
            String time = jsonObject.getString(TIME_KEY);
            String livetime = jsonObject.getString(LIVETIME_KEY);
            tokenRecords.put(id, new TokenRecord(time, livetime, token));
            //将token写入到外存
            LocalLoginCache.saveAuthFile(tokenValue, TOKEN_FILE_NAME);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * 获取有效时间Livetime，先从Cache里面取，如果取不到，就从本地的文件读取
     *
     * @param id 缓存中的主键字段
     * @return 有效时间
     */
    public String getLivetime(String id) {
        TokenRecord tokenRecord = tokenRecords.get(id);
        String livetime = null;
        if (tokenRecord != null) {
            return tokenRecord.livetime;
        }
        // The reloaded record is stored under the current user id, not under id, so the second
        // lookup finds it only when id is that user id; otherwise null is returned.
        String tokenvalue = LocalLoginCache.readAuthorization(TOKEN_FILE_NAME);
        if (!TextUtils.isEmpty(tokenvalue)) {
            saveToken(MiddlewareProxy.getUserId(), tokenvalue);
            tokenRecord = tokenRecords.get(id);
            if (tokenRecord != null) {
                livetime = tokenRecord.livetime;
            }
        }
        return livetime;
    }

    /**
     * 根据主键id得到OnlineToken
     *
     * @param id 缓存中存储OnlineToken的主键
     * @return onlinetoken
     */
    public String getOnlineToken(String id) {
        TokenRecord token = tokenRecords.get(id);
        // A record already in memory is returned without an expiry check; only a token reloaded
        // from the file goes through isTokenValid.
        if (token != null) {
            return token.token;
        }

        String tokenvalue = LocalLoginCache.readAuthorization(TOKEN_FILE_NAME);
        if (!TextUtils.isEmpty(tokenvalue)) {
            saveToken(MiddlewareProxy.getUserId(), tokenvalue);
            token = tokenRecords.get(id);
            if (token != null) {
                //Token不能过期
                if (isTokenValid(id)) {
                    return token.token;
                } else {
                    // An expired reloaded token is dropped from tokenRecords and its file deleted,
                    // so later calls return null until saveToken runs again.
                    removeToken(id);
                }
            }
        }
        return null;
    }

    public boolean isTokenValid(String id) {
        boolean isValid = false;
        try {
            String savedtime = getTime(id);
            String livetime = getLivetime(id);
            // time is read as seconds and livetime as minutes, both converted to milliseconds:
            // time 1000 and livetime 30 give 1,000,000 + 1,800,000 = 2,800,000 ms as the end time.
            long validTime = Long.parseLong(savedtime) * MILLIS_PER_SECOND + Long.parseLong(livetime)
                    * MILLIS_PER_MINUTE;
            long loginTime = WeituoDateTimeManager.getInstance().getServerTimeMillis();
            // An end time equal to the server time counts as expired; a null or non-numeric time
            // or livetime makes parseLong throw NumberFormatException, which leaves isValid false.
            isValid = (validTime - loginTime) <= 0 ? false : true;
        } catch (NumberFormatException e) {
        }
        return isValid;
    }

    /**
     * 得到一个OnlineToken的保存时间
     *
     * @param id 主键
     * @return 以秒为单位的Time
     */
    public String getTime(String id) {
        TokenRecord tokenRecord = tokenRecords.get(id);
        String time = null;
        if (tokenRecord != null) {
            return tokenRecord.time;
        }
        String file = LocalLoginCache.buildFileName(MiddlewareProxy.getUserId(), TOKEN_FILE_NAME);
        File tokenFile = new File(HexinApplication.getHxApplication().getFilesDir(), file);
        String tokenvalue = LocalLoginCache.readAuthorization(TOKEN_FILE_NAME);
        if (!TextUtils.isEmpty(tokenvalue)) {
            saveToken(MiddlewareProxy.getUserId(), tokenvalue);
            tokenRecord = tokenRecords.get(id);
            if (tokenRecord != null) {
                time = tokenRecord.time;
            }
        }
        return time;
    }

    /**
     * 根据主键id清空OnlineToken
     *
     * @param id 主键
     */
    public void removeToken(String id) {
        tokenRecords.remove(id);
        String file = LocalLoginCache.buildFileName(id, TOKEN_FILE_NAME);
        File tokenFile = new File(HexinApplication.getHxApplication().getFilesDir(), file);
        if (tokenFile.exists()) {
            tokenFile.delete();
        }
    }

    /**
     * 设置当前用户的登录次数
     *
     * @param loginCount 登录次数
     */
    public void setLoginCount(int loginCount) {
        String id = MiddlewareProxy.getUserId();
        // Without a current user id, the count is not stored.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        loginCounts.put(id, loginCount);
    }

    /**
     * 得到当前用户的登录次数
     *
     * @return loginCount
     */
    public int getLoginCount() {
        String id = MiddlewareProxy.getUserId();
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        // Returns 0 both when there is no user id and when no count was ever set for this user.
        Integer loginCount = loginCounts.get(id);
        if (loginCount == null) {
            return 0;
        } else {
            return loginCount;
        }
    }

}
