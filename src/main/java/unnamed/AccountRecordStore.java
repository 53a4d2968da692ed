/*
 * Keeps login records keyed by branch name and account type, plus the last chosen account-type
 * index for each branch. Both live in two HashMaps that mirror two JSON strings in a private
 * SharedPreferences file. getInstance loads them once, save updates the maps and rewrites both
 * strings in full, and load can be called again to discard memory state and reread storage. All
 * map access is synchronized on the single instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 交易登录页保存的登录记录（AccountRecord），按营业部和账号类型存取，存在SharedPreferences里；
 * 另记下每个营业部上次选的账号类型序号。
 */
public class AccountRecordStore {

    private static final String SP_NAME = "sp_weituo_account_record";
    private static final String KEY_RECORDS = "records";
    private static final String KEY_ACCOUNT_INDEXES = "account_indexes";

    private static AccountRecordStore instance;

    /** 营业部 + "\n" + 账号类型 -> 登录记录 */
    private final HashMap<String, AccountRecord> records = new HashMap<String, AccountRecord>();
    /** 营业部 -> 上次选的账号类型序号 */
    private final HashMap<String, Integer> accountIndexes = new HashMap<String, Integer>();

    public static synchronized AccountRecordStore getInstance() {
        if (instance == null) {
            instance = new AccountRecordStore();
            // Loading happens inside this synchronized method, so the first caller gets an
            // instance that is already filled.
            instance.load();
        }
        return instance;
    }

    private static String keyOf(String yybName, String accountType) {
        // A newline separates the two parts; a null account type becomes the text "null" in the
        // key.
        return yybName + "\n" + accountType;
    }

    private SharedPreferences getPreferences() {
        return HexinApplication.getHxApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 从SharedPreferences重新读入全部记录
     */
    public synchronized void load() {
        // Clearing first means the stored data fully replaces whatever was in memory.
        records.clear();
        accountIndexes.clear();
        SharedPreferences sp = getPreferences();
        try {
            // Missing stored strings default to empty objects, so a first run loads nothing.
            JSONObject json = new JSONObject(sp.getString(KEY_RECORDS, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject item = json.getJSONObject(key);
                AccountRecord record = new AccountRecord();
                // Missing branch or type fields read as null, account and password default to
                // empty strings, and the flags default to false.
                record.yybName = item.optString("yybName", null);
                record.accountType = item.optString("accountType", null);
                record.account = item.optString("account", "");
                record.saveAccount = item.optBoolean("saveAccount");
                record.comPassword = item.optString("comPassword", "");
                record.saveComPassword = item.optBoolean("saveComPassword");
                // The stored key is reused as it is, so it must match keyOf for find to reach the
                // record.
                records.put(key, record);
            }
            JSONObject indexes = new JSONObject(sp.getString(KEY_ACCOUNT_INDEXES, "{}"));
            for (Iterator<String> it = indexes.keys(); it.hasNext(); ) {
                String yybName = it.next();
                accountIndexes.put(yybName, indexes.getInt(yybName));
            }
        } catch (JSONException e) {
            // A JSON error stops the load partway, keeping the records and indexes read before it.
            e.printStackTrace();
        }
    }

    /**
     * 营业部和账号类型对应的记录，没有时返回null
     */
    public synchronized AccountRecord find(String yybName, String accountType) {
        return records.get(keyOf(yybName, accountType));
    }

    /**
     * 营业部上次选的账号类型序号，没有时返回-1
     */
    public synchronized int getAccountIndex(String yybName) {
        Integer index = accountIndexes.get(yybName);
        // -1 means no index was saved for this branch.
        return index == null ? -1 : index;
    }

    /**
     * 保存一条记录，并记下它的营业部所选的账号类型序号accountIndex；yybIndex是所选营业部的序号
     */
    public synchronized void save(AccountRecord record, int yybIndex, int accountIndex) {
        // A record without a branch name is not stored at all.
        if (record == null || record.yybName == null) {
            return;
        }
        // Replaces any earlier record with the same branch and type.
        records.put(keyOf(record.yybName, record.accountType), record);
        accountIndexes.put(record.yybName, accountIndex);
        try {
            JSONObject json = new JSONObject();
            // Every save serializes all records, not only the changed one.
            for (String key : records.keySet()) {
                AccountRecord r = records.get(key);
                JSONObject item = new JSONObject();
                item.put("yybName", r.yybName);
                item.put("accountType", r.accountType);
                item.put("account", r.account);
                item.put("saveAccount", r.saveAccount);
                item.put("comPassword", r.comPassword);
                item.put("saveComPassword", r.saveComPassword);
                json.put(key, item);
            }
            JSONObject indexes = new JSONObject();
            for (String yybName : accountIndexes.keySet()) {
                indexes.put(yybName, accountIndexes.get(yybName).intValue());
            }
            // Both strings go in one edit; apply writes to disk asynchronously, while memory
            // already holds the new values.
            getPreferences().edit().putString(KEY_RECORDS, json.toString())
                    .putString(KEY_ACCOUNT_INDEXES, indexes.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
