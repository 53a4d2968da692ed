/*
 * Stores a boolean per key in one preference file, so each tip is marked after it is first shown.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;

/**
 * 引导提示是否已显示过，按提示的键记在本地
 */
public final class TipGuideStore {

    private static final String SP_FILE = "sp_tip_guide";

    private TipGuideStore() {
    }

    /** 还没显示过的提示需要显示 */
    public static boolean needShowTip(String key) {
        // A key that was never written reads as false, so a new tip reports that it should be
        // shown.
        return !SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(), SP_FILE, key, false);
    }

    public static void markTipShown(String key) {
        SharedPrefUtils.saveBoolean(HexinApplication.getHxApplication(), SP_FILE, key, true);
    }
}
