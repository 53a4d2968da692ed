/*
 * Stores the chosen home page id in private SharedPreferences taken from the application instance;
 * without that instance, saving does nothing and reading returns 0.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * 首页设置中选中的首页页面id，保存在本地
 */
public class FirstPageSettingHelper {

    private static final String SP_NAME = "_sp_firstpage_setting";
    private static final String KEY_SELECTED_PAGE_ID = "selected_page_id";

    public static void saveSelectedPageId(int pageId) {
        Context context = HexinApplication.getHxApplication();
        if (context != null) {
            // apply writes asynchronously, so the value can be read at once in memory but may not
            // reach disk before a crash.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_SELECTED_PAGE_ID, pageId).apply();
        }
    }

    /**
     * 未设置过时返回0
     */
    public static int getSelectedPageId() {
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_SELECTED_PAGE_ID, 0);
    }
}
