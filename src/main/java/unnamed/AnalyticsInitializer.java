/*
 * Startup hook that hands the context to UmsEventFactory to load its event table.
 */
package unnamed;

import android.content.Context;

/**
 * 启动时初始化统计：装载埋点事件表
 */
public class AnalyticsInitializer {

    public static void init(Context context) {
        UmsEventFactory.init(context);
    }
}
