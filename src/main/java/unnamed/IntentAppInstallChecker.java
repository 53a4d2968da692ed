/*
 * Static helpers around the package manager. getInstalledState grades an app as not installed,
 * package only, or package with the named activity; getAppVersionCode and the four alias checks
 * build on it. Context comes from the application object, while launchApp prefers the current
 * activity. getActivity and getTopActivity find activities, and canStartIntent asks whether any
 * activity resolves an intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

/**
 * 其他应用是否安装、可否跳转，以及取当前activity的工具
 */
public class IntentAppInstallChecker {

    /** 未安装 */
    public static final int STATE_NOT_INSTALLED = 0;
    /** 已安装，但没有指定的activity */
    public static final int STATE_PACKAGE_ONLY = 1;
    /** 已安装，且有指定的activity */
    public static final int STATE_COMPONENT_FOUND = 2;

    public static Context getContext() {
        return HexinApplication.getHxApplication();
    }

    /**
     * 最近一次resume的activity，pause后为null
     */
    public static Activity getTopActivity() {
        HexinApplication application = HexinApplication.getHxApplication();
        // A null application yields null instead of throwing.
        return application == null ? null : application.getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return MiddlewareProxy.getCurrentActivity();
    }

    /**
     * view所在的activity，view不在activity中时返回null
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Walks the wrapper chain. A view inflated with a ContextThemeWrapper around an activity
        // unwraps once to that activity. A chain that reaches a base context that is not a wrapper
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * @return STATE_NOT_INSTALLED、STATE_PACKAGE_ONLY或STATE_COMPONENT_FOUND
     */
    public static int getInstalledState(String packageName, String className) {
        Context context = getContext();
        // A missing context or an empty package name counts as not installed without asking the
        // package manager.
        if (context == null || packageName == null || packageName.length() == 0) {
            return STATE_NOT_INSTALLED;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 requests no extra details; only whether NameNotFoundException is thrown
            // matters.
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_NOT_INSTALLED;
        }
        // Example: an installed package with className null gives STATE_PACKAGE_ONLY (1), a class
        // with no activity entry also gives 1, and a declared activity gives 2.
        if (className == null || className.length() == 0) {
            return STATE_PACKAGE_ONLY;
        }
        try {
            pm.getActivityInfo(new ComponentName(packageName, className), 0);
            return STATE_COMPONENT_FOUND;
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_PACKAGE_ONLY;
        }
    }

    /**
     * All four aliases return getInstalledState unchanged.
     */
    public static int getInstallState(String packageName, String className) {
        return getInstalledState(packageName, className);
    }

    public static int checkState(String packageName, String className) {
        return getInstalledState(packageName, className);
    }

    public static int checkInstallStatus(String packageName, String className) {
        return getInstalledState(packageName, className);
    }

    public static int getAppStatus(String packageName, String className) {
        return getInstalledState(packageName, className);
    }

    /**
     * 已安装且有指定activity时返回应用的版本号，否则返回-1
     */
    public static int getAppVersionCode(String packageName, String className) {
        // A version is reported only for STATE_COMPONENT_FOUND, so an installed app queried with
        // an empty className still gives -1. The context was non-null in that state check.
        if (getInstalledState(packageName, className) != STATE_COMPONENT_FOUND) {
            return -1;
        }
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 启动其他应用的指定activity
     */
    public static boolean launchApp(String packageName, String className) {
        // The current activity is preferred; the application object is the fallback.
        Context context = getCurrentActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so it is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any failure, such as ActivityNotFoundException for a missing class, is logged and
        // reported as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.printStackTrace(e);
            return false;
        }
    }

    /**
     * 是否有activity能处理这个intent
     */
    public static boolean canStartIntent(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        // resolveActivity returns null when no installed activity matches the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canResolve(Intent intent, Context context) {
        return canStartIntent(intent, context);
    }
}
