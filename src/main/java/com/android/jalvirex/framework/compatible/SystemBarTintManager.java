/*
 * Puts a tint view the height of the status bar at the top of the window's DecorView so a color or
 * drawable can be drawn behind the status bar. The view starts hidden. Turning it on and choosing
 * its background are separate calls. Every new instance adds one more view to the decor.
 */
package com.android.jalvirex.framework.compatible;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：窗口设为透明状态栏后，在 DecorView 顶部盖一块与状态栏等高的着色视图
 */
public class SystemBarTintManager {

    public final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, above the existing decor content, and kept GONE until
        // setStatusBarTintEnabled(true).
        decorView.addView(mStatusBarTintView);
    }

    private static int getStatusBarHeight(Resources res) {
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system dimension is not found, which leaves the tint view zero pixels
        // high.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }
}
