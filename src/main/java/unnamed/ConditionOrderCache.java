/*
 * A singleton that removes cached condition orders per user from one private SharedPreferences
 * file. A key belongs to a user when it starts with the user id and an underscore.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

import java.util.Map;

/**
 * 条件单的本地缓存，按用户存放在 SharedPreferences 中，键以 "用户id_" 开头。
 */
public class ConditionOrderCache {

    private static final String SP_NAME = "condition_order_cache";
    private static final String KEY_SEPARATOR = "_";

    private static ConditionOrderCache sInstance;

    public static synchronized ConditionOrderCache getInstance() {
        if (sInstance == null) {
            sInstance = new ConditionOrderCache();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        // The preferences are fetched on each call rather than held.
        return HexinApplication.getHxApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 清掉该用户缓存的全部条件单
     */
    public void clearByUser(String userId) {
        // A null user id clears nothing.
        if (userId == null) {
            return;
        }
        SharedPreferences sp = getPreferences();
        // The separator is part of the prefix, so clearing user "12" does not remove keys of user
        // "123".
        String prefix = userId + KEY_SEPARATOR;
        SharedPreferences.Editor editor = sp.edit();
        // Removals go into the editor, while the map from getAll is only read.
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                editor.remove(entry.getKey());
            }
        }
        // apply updates memory at once and writes to disk asynchronously, without reporting
        // failure.
        editor.apply();
    }
}
