package com.evtanix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.evtanix.plat.android.HexinApplication;
import com.weldera.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class UIFrameworkConfig {

    public final static String NAVIGATION_BAR_MIN_KEY = "navigationbar_is_min";

    public static boolean hasNavigationBar = false;
    public static boolean navigationBarMinimized = false;
    public static int navigationBarHeight = 0;
    public static boolean initialized = false;

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;

    public static ContentObserver navigationBarObserver;

    public static boolean setNavigationBarMinimized(boolean minimized) {
        navigationBarMinimized = minimized;
        return navigationBarMinimized;
    }

    // 可以根据当前系统判断是否显示导航栏
    public static boolean isNavigationBarVisible(Activity activity, boolean isLandscape) {
        if (activity == null) {
            return false;
        }

        if (!initialized) {
            UIFrameworkConfig.initNavigationBarState();
        }

        // From API 26 on, visibility comes only from the cached navigationbar_is_min setting kept
        // current by the observer; the size comparison below is used only on older releases.
        if (Build.VERSION.SDK_INT > 25) {
            return !navigationBarMinimized;
        }

        // 8.0以下采用高度算法来实现
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point screenSize = new Point();
        Point realSize = new Point();
        display.getSize(screenSize);
        UIFrameworkConfig.getRealDisplaySize(display, realSize);

        // In portrait, a bar takes height, so usable height differs from real height; in landscape
        // it takes width. Example: real 1080x1920 and usable 1080x1794 in portrait means a bar is
        // shown.
        return screenSize.y != realSize.y && !isLandscape || screenSize.x != realSize.x && isLandscape;
    }


    /**
     * 获取屏幕尺寸与密度.
     *
     * @param context the context
     * @return the display metrics
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Returns the shared metrics instance, or null when the context or its resources are null.
        return getDisplayMetricsOf(context, true);
    }

    /**
     * 取得屏幕宽高中较小的值.
     *
     * @param context the context
     * @return smallest screen size
     */
    public static int getSmallestScreenSize(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // Returns 0 if either dimension could not be read.
        return width < height ? width : height;
    }

    /**
     * 取得TitleBar的高度.
     *
     * @param context the context
     * @return titlebar height
     */
    public static int getTitleBarHeight(Context context) {
        int height = 0;
        height = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        return height;
    }

    /**
     * 取得屏幕高度,默认值为0.
     *
     * @param context the context
     * @return screen height;如果屏幕尺寸没获取到，返回0
     */
    public static int getScreenHeight(Context context) {
        int mHeight = 0;
        DisplayMetrics dm = getDisplayMetrics2(context);
        // A zero or negative size from the metrics is reported as 0, the same as missing metrics.
        if (dm != null && dm.heightPixels > 0) {
            mHeight = dm.heightPixels;
        }
        return mHeight;
    }

    /**
     * 取得屏幕宽度,默认值为0.
     *
     * @param context the context
     * @return screen width；如果屏幕尺寸没获取到，返回0
     */
    public static int getScreenWidth(Context context) {
        int mWidth = 0;
        DisplayMetrics dm = getDisplayMetrics2(context);
        if (dm != null && dm.widthPixels > 0) {
            mWidth = dm.widthPixels;
        }
        return mWidth;
    }

    /**
     * 加载导航栏的高度.
     */
    public static void loadNavigationBarHeight(Context context) {
        int result = 0;

        Resources resources = context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is absent, so the height is reset to 0.
        if (resId == 0) {
            navigationBarHeight = result;
            return;
        }

        try {
            result = resources.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            result = 0;
        }

        navigationBarHeight = result;
    }

    /**
     * 平板判断.
     *
     * @param context the context
     * @return true, if is tablet
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) {
            return false;
        }

        // Compares the shorter side in pixels, not dp, with 720, so a high-density phone can
        // qualify as a tablet.
        return Math.min(metrics.widthPixels, metrics.heightPixels) >= 720;
    }

    /**
     * 加载导航栏的是否显示状态.
     */
    public static void loadHasNavigationBar(Context context) {
        if (context != null) {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // When the resource is absent, hasNavigationBar keeps its previous value instead of
            // being reset.
            if (resId > 0) {
                UIFrameworkConfig.hasNavigationBar = resources.getBoolean(resId);
            }
        } else {
            UIFrameworkConfig.hasNavigationBar = false;
        }
    }

    /**
     * Gets the activity width.
     *
     * @param activity the activity
     * @return the activity width
     */
    public static int getActivityWidth(Activity activity) {
        int result = 0;

        if (activity != null) {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                result = activity.getWindow().getDecorView().getMeasuredWidth();
            }
            // The decor view measures 0 before its first layout pass, so the display width is used
            // instead.
            if (result == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                result = dm.widthPixels;
            }
        }

        return result;
    }

    /**
     * 初始化导航栏状态.
     */
    public static void initNavigationBarState() {
        Context context = HexinApplication.getHxApplication();
        if (context != null) {

            loadHasNavigationBar(context);

            // Height and the minimized observer are loaded only when the system reports a
            // navigation bar, so navigationBarHeight stays 0 otherwise.
            if (hasNavigationBar) {
                loadNavigationBarHeight(context);

                if (Build.VERSION.SDK_INT > 25) {
                    // The Handler is created on the calling thread, so onChange runs there; this
                    // thread needs a Looper.
                    navigationBarObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // A stored value of 1 is treated as minimized; any other value, or a
                            // missing key (default 0), is not.
                            boolean isMinimized = Settings.Global.getInt(
                                    context.getContentResolver(), NAVIGATION_BAR_MIN_KEY, 0) == 1;
                            setNavigationBarMinimized(isMinimized);
                        }
                    };

                    context.getContentResolver()
                            .registerContentObserver(Settings.Global.getUriFor(NAVIGATION_BAR_MIN_KEY), true, navigationBarObserver);
                    // The observer only fires on later changes, so the current value is read once
                    // here. A missing setting defaults to 0, which counts as not minimized.
                    navigationBarMinimized = Settings.Global.getInt(context.getContentResolver(), NAVIGATION_BAR_MIN_KEY, 0) == 1;
                }
            }

            // Set only when an application context exists; otherwise every caller retries
            // initialization on its next call.
            initialized = true;
        }
    }

    /**
     * 获取字体缩放系数
     *
     * @param activity
     * @return
     */
    public static float getFontScale(Activity activity) {
        if (activity != null) {
            return activity.getResources().getConfiguration().fontScale;
        }
        return 1.0f;
    }

    /**
     * 判断是否有导航栏.
     *
     * @return true, if successful
     */
    public static boolean hasNavigationBar() {
        if (!initialized) {
            UIFrameworkConfig.initNavigationBarState();
        }
        return hasNavigationBar;
    }

    /**
     * Gets the real display metrics.
     *
     * @param activity the activity
     * @return the real display metrics
     */
    public static DisplayMetrics getRealDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /**
     * 获取 scaledDensity,取不到时返回1.
     *
     * @param activity the activity
     * @return the scaled density
     */
    public static float getScaledDensity(Activity activity) {
        float result = 0f;

        DisplayMetrics metrics = UIFrameworkConfig.getActivityDisplayMetrics(activity);

        // getActivityDisplayMetrics never returns null; for a null activity its fields stay 0 and
        // the fallback of 1 applies.
        result = metrics.scaledDensity;
        if (result > 0) {
            return result;
        }

        return 1f;
    }

    /**
     * Gets the real screen height.
     *
     * @param activity the activity
     * @return the real screen height
     */
    public static int getRealScreenHeight(Activity activity) {
        int mHeight = 0;
        DisplayMetrics dm = getRealDisplayMetrics(activity);
        if (dm != null && dm.heightPixels > 0) {
            mHeight = dm.heightPixels;
        }
        return mHeight;
    }

    /**
     * Gets the real screen width.
     *
     * @param activity the activity
     * @return the real screen width
     */
    public static int getRealScreenWidth(Activity activity) {
        int mWidth = 0;
        DisplayMetrics dm = getRealDisplayMetrics(activity);
        if (dm != null && dm.widthPixels > 0) {
            mWidth = dm.widthPixels;
        }
        return mWidth;
    }

    /**
     * Gets the activity display metrics.
     *
     * @param activity the activity
     * @return the activity display metrics
     */
    public static DisplayMetrics getActivityDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Gets屏幕宽度dp.
     *
     * @param activity the activity
     * @return the screen width dp
     */
    public static int getScreenWidthDp(Activity activity) {
        int result = 0;

        if (activity == null) {
            return result;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        if (density > 0) {
            // Truncates toward zero. Example: 1080 px at density 3.0 gives 360 dp, and 1080 at
            // 2.75 gives 392.
            result = (int) (metrics.widthPixels / density);
        }

        return result;
    }

    /**
     * Gets the display metrics of.
     *
     * @param context the context
     * @param cloned  the cloned
     * @return the display metrics of
     */
    public static DisplayMetrics getDisplayMetricsOf(Context context, boolean cloned) {
        DisplayMetrics result = null;
        if (context != null && context.getResources() != null) {
            result = context.getResources().getDisplayMetrics();
        }
        // The flag is inverted relative to its name: passing true returns the shared Resources
        // metrics object itself, while false returns a copy. getDisplayMetrics2 passes true, so
        // callers must not modify what it returns.
        if (result != null && !cloned) {
            DisplayMetrics cloneObj = new DisplayMetrics();
            cloneObj.setTo(result);
            return cloneObj;
        } else {
            return result;
        }
    }

    /**
     * 取得屏幕宽高中较大的值.
     *
     * @param context the context
     * @return largest screen size
     */
    public static int getLargestScreenSize(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // Returns 0 only if both dimensions could not be read.
        return width >= height ? width : height;
    }

    /**
     * 获取实际的 density.
     *
     * @param activity the activity
     * @return the density
     */
    public static float getDensity(Activity activity) {
        float result = 0f;
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            result = metrics.density;
            if (result > 0) {
                return result;
            }
        }
        return 1f;
    }

    /**
     * 获取实际的 densityDpi.
     *
     * @param activity the activity
     * @return the density dpi
     */
    public static float getDensityDpi(Activity activity) {
        float result = 0f;

        DisplayMetrics metrics = UIFrameworkConfig.getActivityDisplayMetrics(activity);

        result = metrics.densityDpi;
        if (result > 0) {
            return result;
        }

        return 1f;
    }

    /**
     * Gets the real display size
     * Android 4.2 (API 17) 以下通过反射调用 getRawWidth() 和 getRawHeight()
     *
     * @param display the display
     * @param outSize the out size
     */
    public static void getRealDisplaySize(Display display, Point outSize) {
        // API 17 and later provide getRealSize; earlier releases use the getRawWidth and
        // getRawHeight methods via reflection.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(outSize);
            return;
        }
        try {
            Method getRawH = Display.class.getMethod("getRawHeight");
            Method getRawW = Display.class.getMethod("getRawWidth");
            outSize.x = (Integer) getRawW.invoke(display);
            outSize.y = (Integer) getRawH.invoke(display);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for smart bar.
     *
     * @return true, if successful
     */
    public static boolean hasSmartBar() {
        boolean result = false;
        try {
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            Object value = method.invoke(null);
            // Anything other than a Boolean result, including any exception, leaves the result
            // false.
            if (value instanceof Boolean) {
                result = (Boolean) value;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取Smartbar高度.
     *
     * @param context the context
     * @return the smart bar height
     */
    public static int getSmartBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Starts from the app's own dimension and replaces it with the system
        // navigation_bar_height when that field can be read by reflection.
        int result = context.getResources().getDimensionPixelSize(
                com.evtanix.plat.android.R.dimen.meizu_smart_bar_height);
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object objR = clazz.getField("navigation_bar_height").get(null);
            if (objR instanceof Integer) {
                int height = (Integer) objR;
                result = context.getResources()
                        .getDimensionPixelSize(height);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Gets the navigation bar height.
     *
     * @param activity the activity
     * @return the navigation bar height
     */
    public static int getNavigationBarHeight(Activity activity, boolean isLandscape) {
        return getNavigationBarHeightChecked(activity, false, isLandscape);
    }

    /**
     * 返回检查过的导航栏的高度.当虚拟键没有出现的时候，会返回0.
     *
     * @param activity the activity
     * @return the navigation bar height checked
     */
    public static int getNavigationBarHeightChecked(Activity activity,
                                                    boolean force, boolean isLandscape) {

        if (activity == null) {
            return 0;
        }

        int result = 0;

        // force returns the loaded height even when the bar is not visible; the height is 0 if it
        // was never loaded or no bar exists.
        if (isNavigationBarVisible(activity, isLandscape) || force) {
            result = navigationBarHeight;
        }

        return result;
    }

    /**
     * 判断是否已经LOLLIPOP_MR1或以上版本
     *
     * @return true, if is 5.1 or later
     */
    public static boolean isLollipopMr1OrLater() {
        return Build.VERSION.SDK_INT >= 22;
    }

    /**
     * 返回状态栏高度.
     *
     * @param context the context
     * @param activity the activity
     * @return the status bar height
     */
    public static int getStatusBarHeight(Context context, Activity activity) {
        int statusBarHeight = 0;
        if (activity != null) {
            Window window = activity.getWindow();
            if (null != window) {
                Rect rect = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }
        }

        // Falls back when the frame top is 0 or negative, or above a quarter of the screen height.
        // Example: on a 1920 px screen, any value over 480 is rejected.
        if (context != null
                && (statusBarHeight <= 0 || statusBarHeight > getScreenHeight(context) / 4)) {
            // 如果status bar的高度取不到或者高度异常（小于等于0，或者超过屏幕高度的1/4），则使用默认高度
            statusBarHeight = context.getResources().getDimensionPixelOffset(
                    com.evtanix.app.property.R.dimen.statusbar_moren_height);
            // 尝试从系统中获取
            try {
                // The system status_bar_height dimension overrides the app default when reflection
                // succeeds; any failure keeps the default.
                Class dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                Object object = dimenClass
                        .getField("status_bar_height").get(dimenInstance);
                if (object != null) {
                    int resId = Integer.parseInt(object.toString());
                    statusBarHeight = context.getResources()
                            .getDimensionPixelSize(resId);
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return statusBarHeight;
    }

}
