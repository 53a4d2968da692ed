/*
 * Finds the theme resource id an Activity is using, so the theme can be restored after a temporary
 * change. It tries reflection on the theme wrapper first, then the package manager.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Method;

/**
 * 取 Activity 当前使用的主题资源 id，供临时换主题后恢复
 */
public class ActivityThemeUtil {

    /**
     * 先用反射读 setTheme 设过的主题；读不到时用清单里为该 Activity 声明的主题，都没有时为 0
     */
    public static int getThemeResource(Activity activity) {
        try {
            Method method = ContextThemeWrapper.class.getDeclaredMethod("getThemeResId");
            // The method is not public, so access is forced; any failure here, including a missing
            // method, falls through to the manifest lookup.
            method.setAccessible(true);
            Object themeResId = method.invoke(activity);
            // A zero id counts as unset and also falls through.
            if (themeResId instanceof Integer && (Integer) themeResId != 0) {
                return (Integer) themeResId;
            }
        } catch (Exception e) {
            // fall through to the declared theme
        }
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
