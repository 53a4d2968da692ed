/*
 * Holds the process-wide build mode flag, release by default, and dispatches callbacks by it.
 * Switching to point mode refreshes the Activity's view configuration and shows the float button;
 * switching back closes it and restarts the app.
 */
package com.wbtech.ums.plugin;

import android.app.Activity;
import android.content.Context;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.UmsConfig;
import com.wbtech.ums.component.ComponentHelper;
import com.wbtech.ums.utils.AutoUtil;

public class BuildTypeChecker {

    public static boolean mIsRelease = true;


    public static void check(IBuildTypeChecker checker) {
        if (mIsRelease) {
            checker.release();
        } else {
            checker.point();
        }
    }

    /**
     * 是否是发布包
     *
     * @return
     */
    public static boolean isRelease() {
        return mIsRelease;
    }

    /**
     * 切换包类型
     *
     * @param isRelease
     * @return
     */
    public static boolean onTypeChanged(Context context, boolean isRelease) {
        // In NORMAL point mode the switch is refused, nothing changes, and false is returned.
        if (UmsAgent.PointMode.NORMAL.equals(UmsConfig.getInstance().getPointMode())) {
            return false;
        }
        // Non-Activity contexts return false without touching either flag.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mIsRelease = isRelease;
            // Point state is kept as the inverse of the release flag so that both checkers agree.
            ConfigStateChecker.setIsPointState(!isRelease);
            if (isRelease) {
                ComponentHelper.closeFloatButton();
                AutoUtil.reStartApp(activity);
            } else {
                AutoUtil.refreshViewConfig(activity);
                // The float cover is set up only when the float button was shown.
                if (ComponentHelper.showFloatButton(activity)) {
                    ComponentHelper.initFloatCover(activity);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 开启埋点工具
     *
     * @param context
     * @return
     */
    public static boolean openPointTool(Context context) {
        return onTypeChanged(context, false);
    }

    /**
     * 关闭埋点工具
     *
     * @param context
     */
    public static void colsePointTool(Context context) {
        onTypeChanged(context, true);
    }


}
