/*
 * Caches one navigation bar record per activity: its pixel height and whether it is showing.
 * getInstance creates each record lazily and keeps it in a weak map keyed by activity. The
 * constructor reads the height and visibility once. On API above 25 it also watches a ROM-specific
 * Settings key and re-evaluates visibility when that key changes. It registers application
 * lifecycle callbacks that, when that activity is destroyed, unregister the watcher and drop the
 * map entry. The static helpers decide visibility per ROM. Huawei, Samsung and MIUI read a
 * Settings flag, and Samsung, MIUI and all other ROMs also inspect the decor view's children.
 */
package com.evtanix.android.inputmanager.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.inputmanager.R;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import unnamed.LogUtil;
import unnamed.NavigationBarHeightHelper;
import unnamed.NavigationBarProvider;
import unnamed.RomUtils;

public final class NavigationBarMonitor implements NavigationBarProvider {

    /**
     * Settings key read for Huawei and observed for every ROM other than Samsung and MIUI.
     */
    public final static String FLAG_COMMON_NAV_BAR = "navigationbar_is_min";

    public Activity activity;
    public boolean isNavigationBarShowing = false;
    /**
     * Set once at construction. Only visibility is refreshed afterwards.
     */
    public Integer navigationBarHeight = 0;
    public ContentObserver navagationBarStatusObserver;
    /**
     * Settings key whose changes trigger a visibility refresh. It is chosen by getNavBarFlagInfo.
     */
    public String romFlagInfo;

    /**
     * Entries are removed when their activity is destroyed.
     */
    public static final WeakHashMap<Context, NavigationBarMonitor> instanceMap = new WeakHashMap<>();

    public NavigationBarMonitor(Activity activity) {
        this.activity = activity;
        this.romFlagInfo = getNavBarFlagInfo();
        initNavigationBar();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                // The callbacks are registered application-wide, so they fire for every activity,
                // and only the monitored one is handled.
                if (a != NavigationBarMonitor.this.activity) {
                    return;
                }
                // Each instance unregisters its own callbacks, so destroyed activities leave none
                // behind.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (navagationBarStatusObserver != null) {
                    a.getContentResolver().unregisterContentObserver(navagationBarStatusObserver);
                }
                synchronized (instanceMap) {
                    instanceMap.remove(a);
                }
            }
        });
    }

    public static NavigationBarMonitor getInstance(Activity activity) {
        // The check is repeated under the lock, so only one monitor is built per activity even
        // when two calls race past the first check.
        if (!instanceMap.containsKey(activity)) {
            synchronized (instanceMap) {
                if (!instanceMap.containsKey(activity)) {
                    instanceMap.put(activity, new NavigationBarMonitor(activity));
                }
            }
        }
        return instanceMap.get(activity);
    }

    public static int getNavigationBarHeight(Activity activity) {
        // With false, the height is returned in any orientation whenever the bar counts as
        // showing.
        return getNavigationBarHeight(activity, false);
    }

    public static int getNavigationBarHeight(Activity activity, boolean needWhenLandscape) {
        // realNeedIgnoreHidden is false, so a hidden bar yields 0.
        return getInstance(activity).getNavigationBarHeight(false, needWhenLandscape);
    }


    /**
     * check Nav bar status, with separate checks for huawei samsung miui
     */
    public static boolean isNavBarHidden(Activity activity) {
        // A null activity is treated as having a visible bar.
        if (activity == null) {
            return false;
        }
        // A Meizu device with a smart bar always counts as not hidden.
        if (RomUtils.isMeizu()  && hasMeizuSmartBar()){
            return false;
        }
        if (RomUtils.isHuawei()){
            return isHuaWeiNavBarHidden(activity);
        }else if (RomUtils.isSamsung()){
            // On Samsung the bar is hidden if the Settings flag says so or if the decor check
            // finds no visible bar. Huawei relies on the flag alone.
            return isSamSungNavBarHidden(activity) || !isNavBarVisible(activity);
        }else if (RomUtils.isMiui()){
            return isMIUINavBarHidden(activity) || !isNavBarVisible(activity);
        }else {
            return !isNavBarVisible(activity);
        }
    }

    @SuppressLint("PrivateApi")
    public static int getMeizuSmartBarHeight(Context context) {
        // 魅族另有Smart bar
        int meizuSmartBarHeight = context.getResources().getDimensionPixelSize(R.dimen.hxui_keyboard_meizu_smart_bar_height);
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.getField("navigation_bar_height").get(null);
            if (object instanceof Integer){
                meizuSmartBarHeight = context.getResources().getDimensionPixelSize((Integer) object);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return meizuSmartBarHeight;

    }

    /**
     * 判断魅族是否存在SmartBar
     */
    public static boolean hasMeizuSmartBar() {
        boolean hasSmartBar = false;
        // 通过反射判断是否有SmartBar
        try {
            // Looks for a static hasSmartBar method on Build. Where it is absent, the exception is
            // logged and false is returned.
            Class<?> clazz = Class.forName("android.os.Build");
            Method getSmartBarHeightMethod = clazz.getMethod("hasSmartBar");
            Object value = getSmartBarHeightMethod.invoke(null);
            if (value instanceof Boolean) {
                hasSmartBar = (Boolean) value;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return hasSmartBar;
    }

    public static int getNavigationBarHeightImpl(Context context) {
        if (RomUtils.isMeizu()) {
            return getMeizuSmartBarHeight(context);
        }
        Resources resources = context.getResources();
        // An identifier of 0 means the platform defines no navigation_bar_height, so the height is
        // reported as 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId == 0) {
            return 0;
        } else {
            try {
                int naviBarHeight = resources.getDimensionPixelSize(resourceId);
                return naviBarHeight;
            } catch (Resources.NotFoundException e) {
                return 0;
            }
        }

    }

    private void initNavigationBar() {
        this.navigationBarHeight = getNavigationBarHeightImpl(activity);
        isNavigationBarShowing = !isNavBarHidden(activity);
        // Only above API 25 is the Settings key watched. On older versions visibility stays as
        // first computed.
        if (Build.VERSION.SDK_INT > 25) {
            // new Handler() binds to the constructing thread's looper, so onChange runs on that
            // thread.
            navagationBarStatusObserver = new ContentObserver(new Handler()) {
                @Override public void onChange(boolean selfChange) {
                    isNavigationBarShowing = !isNavBarHidden(activity);
                }
            };
            // The URI comes from Settings.Global, and descendants are included in the
            // notifications.
            activity.getContentResolver().registerContentObserver(Settings.Global.getUriFor(romFlagInfo), true, navagationBarStatusObserver);
        }
    }

    public static boolean checkNavBarHiddenFromSystemDB(Context context, String fieldName) {
        try {
            int result = 0;
            // Before API 21 the flag is read from Settings.System, and from Settings.Global after
            // that. A value of 1 means hidden, and any exception counts as not hidden.
            if (Build.VERSION.SDK_INT < 21){
                result = android.provider.Settings.System.getInt(context.getContentResolver(), fieldName, 0);
            } else {
                result = android.provider.Settings.Global.getInt(context.getContentResolver(), fieldName, 0);
            }
            return result == 1;
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean isNavBarVisible(Activity activity){
        // 判断是否有NavigationBar
        int id;
        boolean hasNavigationBar = false;
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        int childCount = rootView.getChildCount();
        // Looks for a visible decor child whose resource entry name is navigationBarBackground.
        // Children without an id are skipped.
        for (int index = 0; index < childCount; ++index){
            View child = rootView.getChildAt(index);
            id = child.getId();
            if (id != View.NO_ID && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(id))
                    && child.getVisibility() == View.VISIBLE){
                hasNavigationBar = true;
                break;
            }
        }
        if (hasNavigationBar) {
            // 未设置隐藏导航栏标志时视为可见
            int currentVisibility = rootView.getSystemUiVisibility();
            // Even with that background view visible, the bar counts as hidden when the decor view
            // carries SYSTEM_UI_FLAG_HIDE_NAVIGATION.
            hasNavigationBar = (currentVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }
        return hasNavigationBar;
    }

    public static String getNavBarFlagInfo() {
        // These keys match those read by isSamSungNavBarHidden and isMIUINavBarHidden, so the
        // observer fires on the same setting the check reads.
        if (RomUtils.isSamsung()){
            return "navigationbar_hide_bar_enabled";
        } else if (RomUtils.isMiui()){
            return "force_fsg_nav_bar";
        }else {
            return FLAG_COMMON_NAV_BAR;
        }
    }

    public static boolean isHuaWeiNavBarHidden(Context context) {
        return checkNavBarHiddenFromSystemDB(context, FLAG_COMMON_NAV_BAR);
    }

    public static boolean isSamSungNavBarHidden(Context context) {
        return checkNavBarHiddenFromSystemDB(context, "navigationbar_hide_bar_enabled");
    }

    public static boolean isMIUINavBarHidden(Context context) {
        // On API 17 and above the flag is read from Settings.Global. Earlier versions report not
        // hidden.
        if (Build.VERSION.SDK_INT >= 17) {
            int result = android.provider.Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
            return result == 1;
        }
        return false;
    }


    @Override
    public boolean isNavigationBarShow() {
        return isNavigationBarShowing;
    }

    @Override public int getNavigationBarHeight(boolean realNeedIgnoreHidden, boolean needHeightWhenLanscape) {
        // Example: with the bar showing and needHeightWhenLanscape true, the method returns the
        // height in portrait and 0 in landscape. With needHeightWhenLanscape false it returns the
        // height in any orientation. With the bar hidden and realNeedIgnoreHidden false it returns
        // 0.
        if (isNavigationBarShow() || realNeedIgnoreHidden) {
            if (!needHeightWhenLanscape || activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return navigationBarHeight;
            }
        }
        return 0;
    }

    @Override public int getHeight() {
        return NavigationBarHeightHelper.resolveHeight(this);
    }
}
