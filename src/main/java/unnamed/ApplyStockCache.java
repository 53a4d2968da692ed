/*
 * Loads the saved subscription records of the current account from shared preferences, using one
 * key per account, and rebuilds OrderItem objects from the stored JSON array.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 申购记录缓存：按资金账号保存在本地的申购记录（OrderItem.toJson 的 JSON 数组）
 */
public class ApplyStockCache {
    public static final String SP_FILE = "_sp_apply_stock_cache";
    public static final String KEY_PREFIX = "sp_key_applies_";

    private static ApplyStockCache sInstance;

    public static synchronized ApplyStockCache getInstance() {
        if (sInstance == null) {
            sInstance = new ApplyStockCache();
        }
        return sInstance;
    }

    /**
     * 当前账号的申购记录，没有记录时返回null
     */
    public ArrayList<OrderItem> getCurrentAccountApplies() {
        String account = MiddlewareProxy.getCurrentAccount();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // Example: account 123 reads key "sp_key_applies_123" in file "_sp_apply_stock_cache".
        String data = SharedPrefUtils.getString(HexinApplication.getHxApplication(), SP_FILE, KEY_PREFIX + account);
        // Missing or empty text yields null, while a saved empty array yields an empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<OrderItem> applies = new ArrayList<OrderItem>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                OrderItem item = new OrderItem();
                item.fromJson(array.optJSONObject(i));
                applies.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return applies;
    }
}
