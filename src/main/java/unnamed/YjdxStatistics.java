/*
 * Records today's new-stock counts in preferences: the current device date as yyyyMMdd plus both
 * counts. Each call overwrites the earlier values, so only the latest call is kept.
 */
package unnamed;

import android.content.Context;

public class YjdxStatistics {
    public static void saveNewStockCount(Context context, int numInday, int numIndayKzz) {
        SharedPrefUtils.saveString(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today", DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"));
        SharedPrefUtils.saveInt(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", numInday);
        SharedPrefUtils.saveInt(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", numIndayKzz);
    }
}
