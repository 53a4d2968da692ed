/*
 * Watches the device's image store for new pictures and, when the app is in the foreground and the
 * newest image looks like a fresh screenshot, shows a toast that opens a photo editor.
 * startListening creates or reuses the static instance, installs a listener and registers two
 * content observers, one for internal and one for external images. Each change asks for storage
 * permission, then queryLatestMedia reads the most recently added row. isScreenshotCandidate
 * filters that row by time, size and path, and isRecentlyHandled drops repeats before the listener
 * runs. The static recentPaths and the instance's startTime are reset on each start and stop, and
 * creating, starting and stopping must happen on the main thread.
 */
package com.evtanix.util.screenshot;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.android.PhotoEditActivity;
import com.evtanix.android.photoedit.PhotoEditToast;
import com.evtanix.android.photoedit.ScreenShotToast;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;
import java.util.Vector;

import unnamed.DeviceUtils;
import unnamed.IntentAppInstallChecker;
import unnamed.Logger2;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.UiThreadHelper;

public class ScreenshotObserverManager {
    public static final String TAG = "ScreenshotObserverManager";

    /**
     * Delays in milliseconds that computeDelayByDevice picks between; the chosen one is how long
     * the listener waits before showing the toast.
     */
    public static final long DELAY_SPECIAL_MS = 800L;
    public static final long DELAY_DEFAULT_MS = 500L;
    public static final long DELAY_MEDIUM_MS = 150L;
    public static final long DELAY_FAST_MS = 100L;
    public static final long DELAY_SLOW_MS = 1000L;

    /**
     * Used below API 16, where width and height are not requested; queryLatestMedia then reads the
     * size from the file itself.
     */
    public static final String[] MEDIA_PROJECTION_BASIC = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };
    public static final String[] MEDIA_PROJECTION_FULL = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * Cap on recentPaths; once reached, isRecentlyHandled drops the first 20 / 4 = 5 entries
     * before adding a new one.
     */
    public static final int MAX_RECENT_PATHS = 20;
    /**
     * Matched as substrings against the lowercased file path; any single match accepts the image.
     */
    public static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"};
    /**
     * Static, so it is shared by every instance; start and stop both clear it.
     */
    public static final Vector<String> recentPaths = new Vector<String>();

    /**
     * Singleton filled by startListening and cleared by release.
     */
    public static ScreenshotObserverManager instance;
    /**
     * Computed once, by the first instance built, and reused by all later ones for the size test;
     * stays null if the window service was unavailable.
     */
    public static Point screenRealSize;

    /**
     * Bound to the main looper, so the observers built with it run onChange on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Context context;
    /**
     * Wall-clock time when observing began; images whose date taken is earlier are rejected. Set
     * to zero by stopObserving.
     */
    public long    startTime;

    public MediaContentObserver internalObserver;
    public MediaContentObserver externalObserver;

    public ShotListener listener;

    public ScreenshotObserverManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.context = context;
        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize();
            if (screenRealSize != null) {
                Logger2.info(TAG, "Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
            } else {
                Logger2.error(TAG, "Get screen real size failed.");
            }
        }
    }

    public static long getScreenshotDelay() {
        long screenshotDelay = computeDelayByDevice();
        return screenshotDelay;
    }

    public static ScreenshotObserverManager create(Context context) {
        checkMainThread();
        return new ScreenshotObserverManager(context);
    }

    public static void release() {
        if (instance != null) {
            instance.stopObserving();
            instance = null;
        }
    }

    /**
     * 根据设备类型/系统版本计算延时
     * @return 延时毫秒数
     */
    public static long computeDelayByDevice() {
        // Trace: a special model gets 800. A special vendor with version "9" gets 100, "7" gets
        // 1000, and a non-numeric version keeps 1000. Any other device gets 150 with a navigation
        // bar and 500 without one.
        long delay = DELAY_DEFAULT_MS;
        if (DeviceUtils.isSpecialModel()) {
            delay = DELAY_SPECIAL_MS;
        } else if (DeviceUtils.isSpecialVendor()) {
            // 按品牌做粗粒度的适配, 系统版本号不可解析时使用较长延时
            delay = DELAY_SLOW_MS;
            String vendor = DeviceUtils.getVendorVersion();
            if (StringUtils4.isNumeric(vendor)) {
                int verNumber = Integer.parseInt(vendor);
                if (verNumber >= 8) {
                    delay = DELAY_FAST_MS;
                } else {
                    delay = DELAY_SLOW_MS;
                }
            }
        } else if (StatusBarUtils.hasNavigationBar()) {
            delay = DELAY_MEDIUM_MS;
        }
        return delay;
    }

    /**
     * From API 17, getRealSize reports the full physical display; older versions fall back to the
     * display metrics. The result bounds the size test in isScreenshotCandidate.
     */
    private Point getScreenRealSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /**
     * Two-step check: the top activity of the first running task must belong to this package, and
     * then the process itself must report foreground importance. If the first step fails, the
     * result is false without asking about processes.
     */
    private boolean isAppOnForeground() {
        boolean isOnForeground = false;
        ActivityManager am = (ActivityManager) HexinApplication.getHxApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(2);
            String topActivityPkn = null;
            if (taskInfos != null && !taskInfos.isEmpty()) {
                ComponentName cn = taskInfos.get(0).topActivity;
                if (cn != null) {
                    topActivityPkn = cn.getPackageName();
                }
            }
            isOnForeground = topActivityPkn != null && TextUtils.equals(topActivityPkn, HexinApplication.getHxApplication().getPackageName());
            if (isOnForeground) {
                Logger2.debug(TAG, "isAppOnforeground: ---------> " + isOnForeground + " , topActivityPkn = " + topActivityPkn);
            }
            // 栈顶是本应用时，还需判断进程是否在前台
            if (isOnForeground) {
                return isProcessOnForeground(am);
            }
        }
        Logger2.debug(TAG, "isAppOnforeground: ---------> " + isOnForeground);

        return isOnForeground;
    }

    /**
     * Unregisters any earlier observers first, so calling this again never leaves a duplicate
     * registration. startTime is set before registering, so only images taken from now on can pass
     * the time test.
     */
    private void startObserving() {
        checkMainThread();
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
        }
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * Errors from unregistering are logged, not thrown, so both observers are always released.
     * Context and listener are cleared too, so this instance cannot query again after stopping.
     */
    private void stopObserving() {
        checkMainThread();
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
            externalObserver = null;
        }
        startTime = 0;
        recentPaths.clear();
        context = null;
        listener = null;
    }

    /**
     * The listener is called only when the candidate test passes, a listener is set and the path
     * has not been seen recently. Rejected images are only logged.
     */
    private void handleScreenshot(String path, long taken, int width, int height) {
        if (isScreenshotCandidate(path, taken, width, height)) {
            Logger2.info(TAG, "ScreenShot: path = " + path + "; size = "
                    + width + " * " + height + "; date = " + taken);
            if (listener != null) {
                if (!isRecentlyHandled(path)) {
                    listener.onShot(path);
                }
            }
        } else {
            Logger2.error(TAG, "Media content changed, but not screenshot: path = "
                    + path + "; size = " + width + " * " + height + "; date = " + taken);
        }
    }

    /**
     * The text " desc limit 1" appended to the sort order makes the provider return just the
     * newest row by date added. Any exception is logged and swallowed, and the cursor is closed in
     * every case.
     */
    private void queryLatestMedia(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = Build.VERSION.SDK_INT < 16 ?
                    MEDIA_PROJECTION_BASIC : MEDIA_PROJECTION_FULL;
            cursor = context.getContentResolver().query(
                    contentUri,
                    projection,
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_ADDED + " desc limit 1");
            if (cursor == null) {
                Logger2.warn(TAG, "Deviant logic.");
                return;
            }
            // An empty result means no image exists under this URI, so there is nothing to test.
            if (!cursor.moveToFirst()) {
                Logger2.info(TAG, "Cursor no data.");
                return;
            }

            int pathIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= 16) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            }

            String data = cursor.getString(pathIndex);
            long dateTaken = cursor.getLong(dateIndex);
            int width = -1;
            int height = -1;
            // Both column indexes must be found; otherwise the size is read from the image file.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                // 查询结果中没有宽高时，从图片文件读取尺寸
                Point size = decodeImageSize(data);
                width = size.x;
                height = size.y;
            }

            handleScreenshot(data, dateTaken, width, height);
        } catch (Exception e) {
            Logger2.logThrowable(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * With inJustDecodeBounds set, only the image header is read and no bitmap is allocated. If
     * decoding fails, the platform leaves outWidth and outHeight at -1, and -1 passes the size
     * test.
     */
    private Point decodeImageSize(String data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, opts);
        return new Point(opts.outWidth, opts.outHeight);
    }

    private boolean isScreenshotCandidate(String data, long dateTaken, int width, int height) {
        // 判断依据一: 时间
        if (dateTaken < startTime || (System.currentTimeMillis() - dateTaken) > 10000) {
            Logger2.warn(TAG, "时间判断不合格");
            return false;
        }
        // 判断依据二: 尺寸, 横竖两个方向都放不下时不合格
        if (screenRealSize != null) {
            // Rejects only when the image fits neither portrait nor landscape. On a 1080 × 2340
            // screen, a 2340 × 1080 image fails the first clause but not the second, so it passes.
            // A 1200 × 2500 image fails both clauses and is rejected.
            if ((width > screenRealSize.x || height > screenRealSize.y)
                    && (height > screenRealSize.x || width > screenRealSize.y)) {
                Logger2.warn(TAG, "尺寸判断不合格");
                return false;
            }
        }
        // 判断路径包含截屏关键字
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Lowercasing lets a path such as ".../Screenshot_x.png" match the keyword "screenshot".
        data = data.toLowerCase();
        for (String keyWord : SCREENSHOT_KEYWORDS) {
            if (data.contains(keyWord)) {
                return true;
            }
        }
        Logger2.warn(TAG, "路径判断不合格");
        return false;
    }

    /**
     * Returns true for a repeat, and records a new path as a side effect. Example: with 20 stored
     * paths, the 5 oldest are removed, leaving 15, and the new path makes 16.
     */
    private boolean isRecentlyHandled(String path) {
        if (recentPaths.contains(path)) {
            return true;
        } else {
            if (recentPaths.size() >= MAX_RECENT_PATHS) {
                for (int i = 0; i < MAX_RECENT_PATHS / 4; i++) {
                    recentPaths.remove(0);
                }
            }
            recentPaths.add(path);
            return false;
        }
    }

    /**
     * Looks only at the first process whose name equals the package name, and stops there either
     * way. Only IMPORTANCE_FOREGROUND (100) counts, so a perceptible process or a foreground
     * service yields false.
     */
    private boolean isProcessOnForeground(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                if (processInfo != null
                        && TextUtils.equals(processInfo.processName, HexinApplication.getHxApplication().getPackageName())) {
                    // app is on the foreground
                    // ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND = 100;//前台进程
                    // ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE = 130;可感知进程
                    // ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE = 125;//前台服务进程
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Logger2.debug(TAG, "isProcessOnforeground: ---------> " + true
                                + " , processInfo.importance = " + processInfo.importance);
                        return true;
                    }
                    Logger2.debug(TAG, "isProcessOnforeground: ---------> " + false
                            + " , processInfo.importance = " + processInfo.importance);
                    break;
                }
            }
        }
        return false;
    }

    public void setShotListener(ShotListener screenShotListener) {
        this.listener = screenShotListener;
    }

    public static void openPhotoEditor(String path, Context topActivity) {
        startPhotoEditActivity(path, topActivity);
    }

    /**
     * Static wrappers that let the inner observer reach the private foreground and query methods.
     */
    public static boolean checkForeground(ScreenshotObserverManager screenshotObserverManager) {
        return screenshotObserverManager.isAppOnForeground();
    }

    public static void onMediaChanged(final ScreenshotObserverManager screenshotObserverManager, Uri contentUri) {
        screenshotObserverManager.queryLatestMedia(contentUri);
    }

    /**
     * Passes the image path and the current theme to the editor under the keys "image_path" and
     * "theme".
     */
    public static void startPhotoEditActivity(String path, Context topActivity) {
        Intent intent = new Intent(topActivity, PhotoEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("image_path", path);
        bundle.putInt("theme", ThemeManager.getCurrentTheme());
        intent.putExtras(bundle);
        topActivity.startActivity(intent);
    }

    /**
     * Throws when called off the main looper. Frame 3 of the current stack names the caller in the
     * message, and the caller is null when the trace has fewer than four frames.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            String caller = null;
            if (trace != null && trace.length >= 4) {
                caller = trace[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + caller);
        }
    }

    /**
     * Reuses the existing instance when there is one, but replaces its listener and restarts
     * observing on every call. Repeat calls therefore clear recentPaths and move startTime
     * forward.
     */
    public static void startListening(Context context) {
        if (instance == null) {
            instance = ScreenshotObserverManager.create(context);
        }
        instance.setShotListener(new ScreenshotObserverManager.ShotListener() {
            @Override
            public void onShot(final String path) {
                // The toast is skipped for an empty path, a landscape screen, or an app that has
                // not finished initialising. Otherwise the device-specific delay runs before the
                // top activity is checked.
                if (!TextUtils.isEmpty(path)) {
                    if (HexinUtils.isLandscape()) {//判断屏幕方向
                        return;
                    }

                    final Hexin hexin = MiddlewareProxy.getHexin();
                    if (hexin != null && hexin.hasInitFinish()) {
                        long screenshotDelay = ScreenshotObserverManager.getScreenshotDelay();
                        UiThreadHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Activity topActivity = HexinApplication.getHxApplication().getTopActivity();
                                if (topActivity != null) {
                                    // Skips the toast when the editor is already on top or when
                                    // the top activity has requested landscape orientation.
                                    if (!(topActivity instanceof PhotoEditActivity)) {
                                        if (topActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                            return;
                                        }
                                        showScreenshotToast(path, topActivity);
                                    }
                                }
                            }
                        }, screenshotDelay);
                    }
                }
            }
        });
        instance.startObserving();
    }

    /**
     * Builds the toast from the screen-shot layout showing the image. Its animation starts only
     * after the toast is shown, through afterShow, and a click stops the animation and opens the
     * editor for the same path.
     */
    public static void showScreenshotToast(String path, Context topActivity) {
        final ScreenShotToast shotView = (ScreenShotToast) LayoutInflater.from(HexinApplication.getHxApplication()).inflate(R.layout.toast_screen_shot, null);
        shotView.setImg(path);
        shotView.setFocusable(true);
        shotView.setFocusableInTouchMode(true);
        final PhotoEditToast t = PhotoEditToast.makeText(topActivity, shotView, 10000,
                shotView.getWindowLayoutParams());
        shotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shotView.stopAnimator();
                ScreenshotObserverManager.openPhotoEditor(path, topActivity);
            }
        });

        t.setCallback(new PhotoEditToast.ToastCallback() {
            @Override
            public void beforeDismiss() {
            }

            @Override
            public void afterShow() {
                shotView.startAnimator(t);
            }
        });
        t.show();
    }

    public static interface ShotListener {
        void onShot(String imagePath);
    }

    /**
     * Bound to one media URI; the inner-class reference lets it call its outer manager's
     * foreground check and query.
     */
    public class MediaContentObserver extends ContentObserver {

        public Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.mContentUri = contentUri;
        }

        @Override
        public void onChange(final boolean selfChange) {
            super.onChange(selfChange);

            // Returns early when the app is not in the foreground, so a background change neither
            // prompts for permission nor queries.
            if (!checkForeground(ScreenshotObserverManager.this)) {
                return;
            }
            Activity currentActivity = IntentAppInstallChecker.getCurrentActivity();
            String message = String.format(currentActivity.getString(R.string.permission_accessphoto_denied_notic_for_share),
                    currentActivity.getString(com.evtanix.R.string.app_name));
            // The media query runs only inside granted, so storage permission must be held or
            // granted before the newest image is read. A denial does nothing.
            PermissionRequestHelper.requestPermissionWithDialog(IntentAppInstallChecker.getCurrentActivity(),
                    currentActivity.getString(R.string.hx_permission_dialog_external_storage),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    message,
                    new PermissionRequestHelper.PermissionCallback() {
                        @Override
                        public void granted() {
                            // Self-changes are ignored, and the foreground is checked again
                            // because granted can run after the dialog has been shown.
                            if (!selfChange) {
                                if (!checkForeground(ScreenshotObserverManager.this)) {
                                    return;
                                }
                                ScreenshotObserverManager.onMediaChanged(ScreenshotObserverManager.this, mContentUri);
                            }
                        }

                        @Override
                        public void deny() {

                        }
                    });
        }
    }
}
