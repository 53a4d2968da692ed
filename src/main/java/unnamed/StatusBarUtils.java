/*
 * Reads status bar and navigation bar sizes from the framework's own dimension and bool resources,
 * and tells whether a window is fullscreen or shows a navigation bar. It can add or remove a
 * coloured placeholder view that sits where the status bar is. It also detects Meizu devices and
 * their SmartBar. Activity-aware methods fall back to the system dimension whenever the window is
 * missing or not yet laid out.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 状态栏、导航栏及魅族 SmartBar 的高度和显示状态
 */
public final class StatusBarUtils {

    private static final String MEIZU = "meizu";

    private StatusBarUtils() {
    }

    /**
     * Resources.getSystem() holds only framework resources, so the lookup uses package "android".
     * getIdentifier returns 0 when the name is unknown, and the result is then 0 instead of an
     * exception.
     */
    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int resId = resources.getIdentifier(name, "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /** 系统状态栏高度 */
    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    /** 当前 Activity 实际的状态栏高度：全屏时为 0 */
    public static int getStatusBarHeight(Context context, Activity activity) {
        // With no activity there is no window to inspect, so the plain system dimension is
        // returned.
        if (activity != null) {
            return getActivityStatusBarHeight(context, activity);
        }
        return getStatusBarHeight();
    }

    /** 窗口可见区域顶部即状态栏所占高度；尚未布局时取系统状态栏高度 */
    public static int getActivityStatusBarHeight(Context context, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return getStatusBarHeight();
        }
        Window window = activity.getWindow();
        // A fullscreen window draws over the status bar, so it takes up no height here even though
        // the system dimension is non-zero.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return 0;
        }
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        // Before the first layout the visible frame is still empty and top is 0. For example, a
        // frame with top 72 gives 72, while top 0 falls back to the system value.
        return frame.top > 0 ? frame.top : getStatusBarHeight();
    }

    /** 把 view 的高度设为状态栏高度 */
    public static void setStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        // The height always comes from the system dimension, not from any activity, so a
        // fullscreen window still gets a full-height view.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view that has not been added to a parent has no params yet, so new ones are made
            // with a match-parent width.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        } else {
            params.height = getStatusBarHeight();
        }
        view.setLayoutParams(params);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** 在根布局顶部加一个 id 为 fakeStatusBarId、高为状态栏高度、颜色为 color 的占位状态栏(已有时只改颜色) */
    public static void addFakeStatusBar(ViewGroup rootView, int fakeStatusBarId, int color) {
        if (rootView == null) {
            return;
        }
        // findViewById searches the whole subtree. If a view with this id already exists anywhere,
        // only its colour changes, so repeated calls never stack placeholders.
        View fake = rootView.findViewById(fakeStatusBarId);
        if (fake == null) {
            fake = new View(rootView.getContext());
            fake.setId(fakeStatusBarId);
            // Index 0 makes the placeholder the first child, so in a vertical layout it sits above
            // the page content.
            rootView.addView(fake, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        fake.setBackgroundColor(color);
    }

    /** 去掉之前加在根布局上、id 为 fakeStatusBarId 的占位状态栏 */
    public static void removeFakeStatusBar(ViewGroup rootView, int fakeStatusBarId) {
        if (rootView == null) {
            return;
        }
        View fake = rootView.findViewById(fakeStatusBarId);
        // The view is removed from its own parent, which can be a nested group and not rootView
        // itself.
        if (fake != null && fake.getParent() instanceof ViewGroup) {
            ((ViewGroup) fake.getParent()).removeView(fake);
        }
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public static int getNavBarHeight() {
        return getNavigationBarHeight();
    }

    /** 系统配置了虚拟导航栏 */
    public static boolean hasNavigationBar() {
        Resources resources = Resources.getSystem();
        // The config_showNavigationBar bool takes priority. A non-zero navigation bar height is
        // used only when the bool resource does not exist.
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId > 0) {
            return resources.getBoolean(resId);
        }
        return getNavigationBarHeight() > 0;
    }

    /** 导航栏当前是否显示在窗口底部 */
    public static boolean isNavBarVisible(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // From API 23 on, root insets show what the window really reserves. They are null until
        // the view is attached, and the code then falls back to the flag check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                return insets.getStableInsetBottom() > 0;
            }
        }
        // Without insets, a configured navigation bar counts as visible unless the decor view asks
        // to hide it.
        return hasNavigationBar()
                && (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static boolean isMeizuDevice() {
        // Both fields are compared without regard to case, so either "Meizu" or "MEIZU" is a
        // match.
        return MEIZU.equalsIgnoreCase(Build.MANUFACTURER) || MEIZU.equalsIgnoreCase(Build.BRAND);
    }

    /** 魅族系统的 Window 有 hasSmartBar 方法时，由它判断是否有 SmartBar */
    public static boolean hasSmartBar() {
        if (!isMeizuDevice()) {
            return false;
        }
        try {
            // The method is looked up by reflection because it is not part of the public SDK. A
            // missing method, a failed call or a null result that cannot be unboxed all land in
            // the catch and give false.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMeizuSmartBar() {
        return hasSmartBar();
    }

    /** 魅族系统自带回弹效果，列表的纵向越界滚动需要限制 */
    public static boolean shouldLimitOverScroll() {
        // The answer depends only on the manufacturer or brand check, not on the system version.
        return isMeizuDevice();
    }
}
