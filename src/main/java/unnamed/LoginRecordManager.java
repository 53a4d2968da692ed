/*
 * Keeps a list of accounts that turned on quick login, each stored with the server time at which
 * it was turned on, and answers whether an account is still inside a three-hour window. The list
 * is held in memory as a JSON array, loaded once from an auth file by the singleton's constructor.
 * The addRecord, removeRecord and clear methods change the array and rewrite the whole file each
 * time. An account matches a record only when its account string, account type and nature type all
 * agree.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 登录过的记录管理器
 */
public class LoginRecordManager {

    /**
     * 登录过的账号关键字
     */
    public static final String KEY_ACCOUNT = "account";

    /**
     * 账号类型关键字
     */
    public static final String KEY_ACCOUNT_TYPE = "accountType";

    /**
     * 账号别类型关键字
     */
    public static final String KEY_ACCOUNT_NATURE_TYPE = "accountNatureType";

    /**
     * 开启极速登录的时间戳
     */
    public static final String KEY_KEEP_LOGIN_TIMESTAMP = "keepLoginTimestamp";

    /**
     * The same file name is used for reading in loadRecords and for every write.
     */
    public static final String FILE_NAME = "fingerprint_keeplogin.bat";

    /**
     * Each element is an object holding the four KEY_ fields.
     */
    public JSONArray records;

    public static class Holder {

        public static final LoginRecordManager INSTANCE = new LoginRecordManager();

        public static LoginRecordManager getInstance() {
            return INSTANCE;
        }
    }

    public static LoginRecordManager getInstance() {
        return Holder.getInstance();
    }

    public LoginRecordManager() {
        records = loadRecords();
    }

    public boolean isKeepLogin(WeituoAccount2 account) {
        boolean keepLogin = false;
        JSONObject record = findRecord(account);
        if (record != null) {
            // optLong yields 0 when the field is missing, so the difference from server time is
            // huge and the answer is false.
            long keepLoginTimestamp = record.optLong(KEY_KEEP_LOGIN_TIMESTAMP);
            keepLogin = isWithinKeepLoginWindow(keepLoginTimestamp);
        }
        return keepLogin;
    }

    public void removeRecord(WeituoAccount2 account) {
        if (account != null) {
            // Rebuilds a new array instead of removing entries in place. This drops every matching
            // record and any entry that is not an object. The file is rewritten even when nothing
            // matched.
            int size = records.length();
            JSONArray origin = records;
            records = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject record = origin.optJSONObject(i);
                if (record != null) {
                    // optString gives an empty string and optInt gives 0 for missing fields, so
                    // partial records match only accounts with those empty or zero values.
                    if (!(TextUtils.equals(account.getAccount(), record.optString(KEY_ACCOUNT))
                            && TextUtils.equals(account.getAccountType(), record.optString(KEY_ACCOUNT_TYPE))
                            && account.getAccountNatureType() == record.optInt(KEY_ACCOUNT_NATURE_TYPE))) {
                        records.put(record);
                    }
                }
            }
            LocalLoginCache.saveAuthFile(records.toString(), FILE_NAME);
        }
    }

    public void clear() {
        records = new JSONArray();
        // An empty string makes loadRecords fall back to an empty array on the next load.
        LocalLoginCache.saveAuthFile("", FILE_NAME);
    }

    /**
     * Drops any existing match first, then appends a fresh record, so findRecord sees the newest
     * timestamp.
     */
    public void addRecord(WeituoAccount2 account) {
        if (account != null) {
            removeRecord(account);
            try {
                JSONObject record = new JSONObject();
                record.put(KEY_ACCOUNT, account.getAccount());
                record.put(KEY_ACCOUNT_TYPE, account.getAccountType());
                record.put(KEY_ACCOUNT_NATURE_TYPE, account.getAccountNatureType());
                // Server time is used so that isWithinKeepLoginWindow compares against the same
                // clock.
                long keepLoginTimestamp = WeituoDateTimeManager.getInstance().getServerTimeMillis();
                record.put(KEY_KEEP_LOGIN_TIMESTAMP, keepLoginTimestamp);
                records.put(record);
                LocalLoginCache.saveAuthFile(records.toString(), FILE_NAME);
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
            }
        }
    }

    //3小时以内维持极速登录
    private boolean isWithinKeepLoginWindow(long keepLoginTimestamp) {
        boolean keepLogin = false;
        long diff = WeituoDateTimeManager.getInstance().getServerTimeMillis() - keepLoginTimestamp;
        // 3*60*60*1000 = 10,800,000 ms. Stored at time T and checked at T+2h, the difference is
        // 7,200,000 and the result is true. At exactly T+3h it is false. A timestamp ahead of the
        // current server time gives a negative difference, which also returns true.
        if ((diff) < 3 * 60 * 60 * 1000L) {
            keepLogin = true;
        }
        return keepLogin;
    }

    private JSONArray loadRecords() {
        String recordData = LocalLoginCache.readAuthorization(FILE_NAME);
        if (!TextUtils.isEmpty(recordData)) {
            try {
                JSONArray array = new JSONArray(recordData);
                return array;
            } catch (JSONException e) {
                // A parse failure is logged and falls back to an empty array, so the unreadable
                // file is overwritten on the next write.
                Logger2.printStackTrace(e);
            }
        }
        return new JSONArray();
    }

    /**
     * Returns the first match. Because addRecord removes before it appends, at most one match
     * exists after it runs.
     */
    private JSONObject findRecord(WeituoAccount2 account) {
        if (account == null) {
            return null;
        }
        JSONObject record = null;
        int size = records.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = records.optJSONObject(i);
            if (item != null) {
                if (TextUtils.equals(account.getAccount(), item.optString(KEY_ACCOUNT))
                        && TextUtils.equals(account.getAccountType(), item.optString(KEY_ACCOUNT_TYPE))
                        && account.getAccountNatureType() == item.optInt(KEY_ACCOUNT_NATURE_TYPE)) {
                    record = item;
                    break;
                }
            }
        }
        return record;
    }

}
