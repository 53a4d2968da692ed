/*
 * Static helpers for Android screens: they read sizes, density, rotation and orientation, take
 * bitmaps of a window's decor view, save a view as a PNG through MediaStore, and change a window's
 * full-screen flag, its requested orientation and the system screen-off timeout. Size readers take
 * metrics either from the activity returned by IntentAppInstallChecker.getCurrentActivity or from
 * the application given by Utils.getApp, and fall back to the other source, to 0 or to -1 when a
 * step yields nothing. The only shared state is the tablet flags and realSizeCache. Each is filled
 * on its first call and is never refreshed afterwards.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.evtanix.lib.utils.Utils;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ScreenUtils {

    /**
     * Every call throws, so the class is used only through its static members.
     */
    public ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public final static int PORTRAIT_STATE = 0;
    public final static int LANDSCAPE_STATE = 1;
    /**
     * 平板判断的宽高比
     */
    public static final float TABLET_RATIO = 1.97f;


    /**
     * These two fields cache the isTablet result for the life of the process. They are volatile so
     * other threads see the cached values. isTablet is synchronized, so callers never see the
     * flag before the result is computed.
     */
    public static volatile boolean tabletChecked = false;
    public static volatile boolean tablet = false;

    /**
     * Return the width of screen, in pixel.
     *
     * @return the width of screen, in pixel
     */

    public static int getScreenWidth() {
        // Uses Display.getSize, which may leave out system bars, so this can be smaller than
        // getRealScreenWidth. It returns -1 when the window service is missing.
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * Return the height of screen, in pixel.
     *
     * @return the height of screen, in pixel
     */

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Metrics come from fillDisplayMetrics, which prefers the current activity. A density of zero
     * or less is replaced by 1, so callers can divide by the result without a zero check.
     */
    public static float getSafeDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        fillDisplayMetrics(dm);
        float density = dm.density;
        if (density > 0) return density;
        else return 1;
    }

    /**
     * From API 17, getRealSize reports the full physical display, including system decoration
     * areas. Older devices fall back to getSize. It returns -1 when there is no window manager.
     */
    public static int getRealScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Always reads the application's window manager through fillScreenMetrics, never the current
     * activity's.
     */
    public static DisplayMetrics getDisplayMetrics3() {
        DisplayMetrics dm = new DisplayMetrics();
        fillScreenMetrics(dm);
        return dm;
    }

    /**
     * Prefers the measured width of the current activity's decor view. A value of 0, as before the
     * first layout pass, falls back to the display's widthPixels. It stays 0 when there is no
     * current activity.
     */
    public static int getContentWidth() {
        int contentWidth = 0;
        Activity activity = IntentAppInstallChecker.getCurrentActivity();
        if (activity != null) {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                contentWidth = activity.getWindow().getDecorView().getMeasuredWidth();
            }
            if (contentWidth == 0) {
                DisplayMetrics dm = new DisplayMetrics();// 创建了一个DisplayMetrics对象
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                contentWidth = dm.widthPixels;
            }
        }
        return contentWidth;
    }

    /**
     * When containTitle is false, the status bar height is taken off the measured decor height.
     * The display fallback runs when the result is 0 or less.
     */
    public static int getContentHeight(boolean containTitle) {
        // Example: before layout the measured height is 0, and with containTitle false and a
        // status bar of 63 it becomes -63, so the display fallback fills in heightPixels.
        int height = 0;
        Activity activity = IntentAppInstallChecker.getCurrentActivity();
        if (activity != null) {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                height = activity.getWindow().getDecorView().getMeasuredHeight();
                if (!containTitle) {
                    height -= StatusBarUtils.getStatusBarHeight();
                }
            }
            if (height <= 0) {
                DisplayMetrics dm = new DisplayMetrics();// 创建了一个DisplayMetrics对象
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                height = dm.heightPixels;
            }
        }
        return height;
    }

    /**
     * Same as getContentHeight, but for a given activity, and it takes the status bar height from
     * that activity. A null activity gives 0.
     */
    public static int getActivityContentHeight(Activity activity, boolean containTitle) {
        int height = 0;
        if (activity != null) {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                height = activity.getWindow().getDecorView().getMeasuredHeight();
                if (!containTitle) {
                    height -= StatusBarUtils.getActivityStatusBarHeight(activity, activity);
                }
            }
            if (height <= 0) {
                DisplayMetrics dm = new DisplayMetrics();// 创建了一个DisplayMetrics对象
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                height = dm.heightPixels;
            }
        }
        return height;
    }

    /**
     * Example: metrics of 1080x2340 give 2340 here and 1080 from getMinScreenSize, whatever the
     * orientation.
     */
    public static int getMaxScreenSize() {
        DisplayMetrics dm = getDisplayMetrics3();
        int size = Math.max(dm.widthPixels, dm.heightPixels);
        return size;
    }

    public static int getMinScreenSize() {
        DisplayMetrics dm = getDisplayMetrics3();
        int size = Math.min(dm.widthPixels, dm.heightPixels);
        return size;
    }

    /**
     * The pixel width is divided by density and truncated. For example, 1080 / 2.75 = 392.7
     * becomes 392. A non-positive density yields 0.
     */
    public static int getScreenWidthDp() {
        DisplayMetrics dm = new DisplayMetrics();
        fillDisplayMetrics(dm);
        float density = dm.density;
        if (density > 0) return (int) (dm.widthPixels / density);
        else return 0;
    }

    /**
     * Take screen shot.
     *
     * @param activity The activity.
     * @return Bitmap
     */
    public static Bitmap captureActivity(@NonNull final Activity activity) {
        return captureScreen(activity, false);
    }


    /**
     * Take screen shot.
     *
     * @param activity  The activity.
     * @param isDeleteStatusBar True to delete status bar, false otherwise.
     * @return Bitmap
     */
    public static Bitmap captureScreen(@NonNull final Activity activity, final boolean isDeleteStatusBar) {
        // Turning the drawing cache on and allowing it is needed before getDrawingCache can return
        // a bitmap. A null cache makes the method return null.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.setWillNotCacheDrawing(false);
        Bitmap bmp = decorView.getDrawingCache();
        if (bmp == null) return null;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap ret;
        if (isDeleteStatusBar) {
            Resources resources = activity.getResources();
            // The status bar height is looked up by name among the framework's dimension
            // resources, and the crop starts that many rows down. For example, a 2340-pixel
            // display with an 84-pixel bar gives a bitmap 2256 rows tall.
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            // Bitmap.createBitmap throws IllegalArgumentException when the requested rectangle
            // extends past the cached bitmap, so the display metrics must fit inside the decor
            // view's cache.
            ret = Bitmap.createBitmap(
                    bmp,
                    0,
                    statusBarHeight,
                    dm.widthPixels,
                    dm.heightPixels - statusBarHeight
            );
        } else {
            ret = Bitmap.createBitmap(
                    bmp,
                    0,
                    0,
                    dm.widthPixels,
                    dm.heightPixels
            );
        }
        // The cache is destroyed only after the cropped copy exists, because createBitmap reads
        // from the cached bitmap.
        decorView.destroyDrawingCache();
        return ret;
    }

    /**
     * Returns the absolute path recorded for the image, or null when there is no view or activity,
     * the bitmap copy fails, or any storage step throws.
     */
    public static String saveScreenshot(View v) {
        String filepath = null;
        if (v == null) {
            Activity current = IntentAppInstallChecker.getCurrentActivity();
            if (current == null) return null;
            v = current.getWindow().getDecorView();
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap b = null;
        try {
            // A copy is made before the cache is disabled and destroyed on the next lines, so the
            // returned image survives them. Any failure here is logged and leaves b null.
            b = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getWidth(), v.getHeight());
        } catch (Exception e) {
            Logger2.error("HXSHARE", "HxGetScreenShot ERROR!");
        }

        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        if (b == null)
            return null;


        long dateTaken = System.currentTimeMillis();
        // The file name embeds the local time to the second in the pattern yyyy-MM-dd-HH-mm-ss, so
        // two captures within the same second get the same title.
        String title = String.format("Screenshot_%s.png", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()));

        // The target is a Screenshots folder under the shared Pictures directory. mkdirs runs
        // inside the try, and its boolean result is not checked.
        File picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");

        filepath = new File(picturesDirectory, title).getAbsolutePath();

        try {
            picturesDirectory.mkdirs();
            ContentValues values = new ContentValues();
            ContentResolver resolver = Utils.getApp().getContentResolver();
            // DATA is set to the file path that is later used to read the file size and is
            // returned to the caller.
            values.put(MediaStore.Images.ImageColumns.DATA, filepath);
            values.put(MediaStore.Images.ImageColumns.TITLE, title);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored
            // in seconds. For example, 5432 ms gives 5.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.WIDTH, b.getWidth());
            values.put(MediaStore.Images.ImageColumns.HEIGHT, b.getHeight());
            // Inserting the row yields the content Uri that the PNG is written to. The stream is
            // closed in finally even if compress throws.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = resolver.openOutputStream(uri);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            } finally {
                os.close();
            }
            // After the bytes are written, the row is updated with only SIZE, taken from the
            // length of the file at filepath.
            values.clear();
            values.put(MediaStore.Images.ImageColumns.SIZE, new File(filepath).length());
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            // On any failure the bitmap is recycled and null is returned, even though the
            // MediaStore row may already exist.
            b.recycle();
            return null;
        }

        if (b != null) {
            b.recycle();
        }
        return filepath;
    }

    /**
     * Reads the application's resources and not the current activity's. The same holds for the two
     * deprecated size getters below.
     */
    public static int getDensityDpi() {
        return Utils.getApp().getResources().getDisplayMetrics().densityDpi;
    }

    @Deprecated
    public static int getDisplayHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    @Deprecated
    public static int getDisplayWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * The test uses the shorter side in pixels, so orientation does not matter. For example,
     * 720x1280 gives true and 719x1280 gives false. A null metrics object gives false.
     */
    public static boolean isLargeScreen() {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        return metrics == null ? false : Math.min(metrics.widthPixels, metrics.heightPixels) >= 720;
    }
    /**
     * 是否是平板，判断屏幕宽高比大于等于 1.97，认为是平板
     *
     * @return 是平板返回 true，反之 false
     */
    public static synchronized boolean isTablet() {
        // 是否已经判断过了，已判断过可直接返回
        if (tabletChecked) {
            // Once a result is cached, later calls return it without touching the display.
            return tablet;
        }
        // The flag is set before the checks below, so the early returns on old API levels, with no
        // application or with no window manager cache false for the rest of the process.
        tabletChecked = true;
        tablet = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Context context = Utils.getApp();
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return tablet;
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // 屏幕的宽高
        display.getRealSize(point);
        int width = point.x;
        int height = point.y;
        // The shorter and longer sides are compared whatever the orientation. For example,
        // 1080x2400 gives 2400 / 1080 = 2.22, which is at least TABLET_RATIO, so the result is
        // true. 1600x2560 gives 1.6, so the result is false.
        float widthVal = width < height ? width : height;
        float heightVal = width > height ? width : height;
        // 大于一定比例的，认为是平板
        if (heightVal / widthVal >= TABLET_RATIO) {
            tablet = true;
        }
        return tablet;
    }

    /**
     * Return whether screen is landscape.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Return whether screen is portrait.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Set the screen to landscape.
     *
     * @param activity The activity.
     */
    public static void setLandscape(@NonNull final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Set the screen to portrait.
     *
     * @param activity The activity.
     */
    public static void setPortrait(@NonNull final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Return the rotation of screen.
     *
     * @param activity The activity.
     * @return the rotation of screen
     */
    public static int getRotation2(@NonNull final Activity activity) {
        // Converts the Surface rotation constant to degrees. Any value outside the four known
        // constants is reported as 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Return whether screen is locked.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isKeyguardLocked() {
        // Returns false when the keyguard service is missing. Otherwise it returns whether input
        // is restricted by the keyguard.
        KeyguardManager km =
                (KeyguardManager) Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) return false;
        return km.inKeyguardRestrictedInputMode();
    }


    /**
     * Return whether screen is full.
     *
     * @param activity The activity.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isFullScreen(@NonNull final Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // True only when the FLAG_FULLSCREEN bit is set in the window's current layout flags.
        // Other flags do not affect the result.
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Set full screen.
     *
     * @param activity The activity.
     */
    public static void setFullScreen(@NonNull final Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Set non full screen.
     *
     * @param activity The activity.
     */
    public static void clearFullScreen(@NonNull final Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Toggle full screen.
     *
     * @param activity The activity.
     */
    public static void toggleFullScreen(@NonNull final Activity activity) {
        // The flag is read first and then flipped, so two calls return the window to its starting
        // state.
        boolean isFullScreen = isFullScreen(activity);
        Window window = activity.getWindow();
        if (isFullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static float getDensity() {
        return Utils.getApp().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns 0 when there is no current activity. In landscape the full display height is
     * returned unchanged.
     */
    public static int getVisibleHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = IntentAppInstallChecker.getCurrentActivity();
        int visibleHeight = 0;
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            visibleHeight = dm.heightPixels;
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // In portrait, the value subtracted comes from getNavBarHeight, and only when the
                // navigation bar is visible. For example, 2340 - 126 = 2214.
                int statusBarHeight = StatusBarUtils.isNavBarVisible(activity) ? StatusBarUtils.getNavBarHeight() : 0;
                visibleHeight -= statusBarHeight;
            }
        }
        return visibleHeight;
    }

    /**
     * Sets the preferred screen timeout in milliseconds.
     *
     * Requires the {@link android.Manifest.permission#WRITE_SETTINGS}
     * permission.
     *
     * @param time  The preferred screen timeout in milliseconds.
     */
    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void setScreenOffTimeout(int time) {
        // Writes the system-wide setting, not a per-window value. The WRITE_SETTINGS permission
        // must already be granted.
        Settings.System.putInt(
                Utils.getApp().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                time
        );
    }

    public static int getScreenOffTimeout() {
        try {
            return Settings.System.getInt(
                    Utils.getApp().getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT
            );
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // -123 is returned only when the setting does not exist. A real timeout in milliseconds is
        // never negative, so callers can tell the two apart.
        return -123;
    }

    /**
     * Always uses the application's default display.
     */
    public static void fillScreenMetrics(DisplayMetrics dm) {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public static void fillDisplayMetrics(DisplayMetrics dm) {
        // The current activity's window manager is tried first. The application's is used when
        // there is no current activity.
        Activity activity = IntentAppInstallChecker.getCurrentActivity();
        if (activity != null) activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        else fillScreenMetrics(dm);
    }

    /**
     * 缓存的屏幕真实尺寸，下标 0 为竖屏，1 为横屏
     */
    @NonNull
    public static volatile Point[] realSizeCache = new Point[2];

    /**
     * Below API 17 this returns the application's display height. From 17 on, the real size is
     * read once per orientation into realSizeCache: slot 0 for portrait and slot 1 for any other
     * orientation, including undefined. The cached Point is never replaced, so a later display
     * change is not seen.
     */
    @Deprecated
    public static int getRealHeightCached() {
        if (Build.VERSION.SDK_INT < 17) {
            return getDisplayHeight();
        } else {
            Application application = Utils.getApp();
            if (application != null) {
                int cacheIndex = (Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : 1;
                if (realSizeCache[cacheIndex] == null) {
                    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) return getDisplayHeight();
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();
                    display.getRealSize(point);
                    // The cache is filled only when a window manager exists. A missing one returns
                    // the uncached display height and leaves the slot empty for the next call.
                    realSizeCache[cacheIndex] = point;
                }
                return realSizeCache[cacheIndex].y;
            } else {
                // Without an application, 0 is returned and nothing is cached.
                return 0;
            }
        }
    }

    /**
     * Width twin of getRealHeightCached. It shares the same realSizeCache slots, so a call to
     * either fills the slot for the other.
     */
    @Deprecated
    public static int getRealWidthCached() {
        if (Build.VERSION.SDK_INT < 17) {
            return getDisplayWidth();
        } else {
            Application application = Utils.getApp();
            if (application != null) {
                int cacheIndex = (Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : 1;
                if (realSizeCache[cacheIndex] == null) {
                    WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) return getDisplayWidth();
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();
                    display.getRealSize(point);
                    realSizeCache[cacheIndex] = point;
                }
                return realSizeCache[cacheIndex].x;
            } else {
                return 0;
            }
        }
    }

    @RequiresApi(api = 17)
    public static int getRealWidth(Activity activity) {
        // Returns 0 when the real width is not positive, which happens when the activity is null,
        // because the metrics then stay unfilled.
        DisplayMetrics dm = getRealMetrics2(activity);
        if (dm != null && dm.widthPixels > 0) {
            return dm.widthPixels;
        } else {
            return 0;
        }
    }

    @RequiresApi(api = 17)
    public static int getRealHeight(Activity activity) {
        DisplayMetrics dm = getRealMetrics2(activity);
        if (dm != null && dm.heightPixels > 0) {
            return dm.heightPixels;
        } else {
            return 0;
        }
    }

    /**
     * Always returns a non-null object. For a null activity its fields keep their default values,
     * so widthPixels and heightPixels are 0.
     */
    @RequiresApi(api = 17)
    public static DisplayMetrics getRealMetrics2(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }
        return dm;
    }

}
