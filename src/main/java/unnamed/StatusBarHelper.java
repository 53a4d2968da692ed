/*
 * Gives the status bar height of an activity by passing that activity as both the context and the
 * activity to StatusBarUtils.getActivityStatusBarHeight.
 */
package unnamed;

import android.app.Activity;

/**
 * 当前 Activity 的状态栏高度，见 {@link StatusBarUtils}
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getActivityStatusBarHeight(activity, activity);
    }
}
