/*
 * Picks a BehaviorAnalysis implementation from the integer "user_behavior_type" setting and caches
 * it in a shared static field. getInstance delegates to resolveTracker, so the setting is read
 * again on every call.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.zheshang.UserBehavierSaver;
import com.evtanix.android.service.UserBehaviorAnalysisUM;
import com.evtanix.middleware.MiddlewareProxy;

public class BehaviorTracker {

    /**
     * Starts as null. It is replaced only when a call sees type 0 or 1; any other type returns
     * whatever was stored before.
     */
    public static BehaviorAnalysis tracker;

    public static BehaviorAnalysis resolveTracker(Context context) {
        int type = MiddlewareProxy.getFunctionManager().getIntValue("user_behavior_type", 0);
        // 其他类型保留上次的实例
        switch (type) {
            case 0:
                tracker = UserBehavierSaver.getInstance(context);
                break;
            case 1:
                tracker = UserBehaviorAnalysisUM.getInstance();
                break;
            default:
                break;
        }
        return tracker;
    }

    public static BehaviorAnalysis getInstance(Context context) {
        return resolveTracker(context);
    }
}
