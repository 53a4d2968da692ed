/*
 * Detects display cutouts through the platform DisplayCutout API, and can let a window draw into
 * the short-edge cutout area. getCutout returns null below Android 9, so on older devices
 * isNotchScreen is false and getNotchInfo reports no notch. getNotchInfo defers its work with
 * View.post so that, on Android 9, the root window insets can exist by the time they are read.
 */
package com.garrador.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配，基于系统的 DisplayCutout(Android 9 起)
 */
public class NotchScreenManager {

    /**
     * Created eagerly; it has no fields, so every caller shares the one instance.
     */
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Activity activity) {
        // Only checks that a cutout object exists; on Android 9 it is false until the window is
        // attached, because the insets are still null then.
        return getCutout(activity) != null;
    }

    //允许内容延伸到刘海区域
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    //窗口布局完成后回调刘海区域
    public void getNotchInfo(final Activity activity, final NotchScreen.NotchScreenCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                NotchScreen.NotchScreenInfo info = new NotchScreen.NotchScreenInfo();
                DisplayCutout cutout = getCutout(activity);
                if (cutout != null) {
                    info.notchRects.addAll(cutout.getBoundingRects());
                    // hasNotch stays false when the cutout reports no bounding rects.
                    info.hasNotch = !info.notchRects.isEmpty();
                }
                // The callback runs on the UI thread, since View.post queues the Runnable on the
                // main looper.
                callback.onResult(info);
            }
        });
    }

    private DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //窗口未显示时也可从 Display 取得
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        // On Android 9 the cutout comes only from the attached window's insets, which are null
        // before the view is attached.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }
}
