/*
 * Reads manifest meta-data values for the app, an activity, a service or a broadcast receiver
 * through the PackageManager of Utils.getApp(). Each lookup requests GET_META_DATA, reads the key
 * from the returned Bundle and turns it into a String with String.valueOf. The instance overloads
 * take the object's runtime class and call the by-class form, and the class can't be instantiated.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evtanix.lib.utils.Utils;

public final class MetaDataUtils {

    /**
     * Public, yet any call throws UnsupportedOperationException, so the static methods are the
     * only way to use the class.
     */
    public MetaDataUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取当前app中给定key值的meta-data
     *
     * @return  meta-data值
     */
    public static String getMetaDataString(@NonNull final String key) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        String packageName = Utils.getApp().getPackageName();
        // Stays at its initial value when the lookup throws NameNotFoundException; the stack trace
        // is printed and nothing is rethrown.
        String metaDataValue = "";
        try {
            ApplicationInfo packageInfo = null;
            packageInfo = packageManager.
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The conditional is typed Object, so a missing bundle or key makes String.valueOf
            // return the four-letter string "null", not a null reference; a number or boolean
            // value comes back in its text form.
            metaDataValue = String.valueOf(packageInfo.metaData == null ? null : packageInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataValue;
    }

    /**
     * 获取当前app中给定广播的中给定key值的meta-data
     *
     * @return  meta-data值
     */
    public static String getReceiverMetaDataByClass(@NonNull Class<? extends BroadcastReceiver> receiverClass, @NonNull final String key) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        // The component is built from the app context and the given class, so getReceiverInfo
        // throws NameNotFoundException unless that receiver is declared for this package.
        ComponentName componentName = new ComponentName(Utils.getApp(), receiverClass);
        String metaDataValue = "";
        try {
            ActivityInfo activityInfo = packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;

            // Same conversion as getMetaDataString: absent meta-data or key gives the string
            // "null".
            metaDataValue = String.valueOf(metaData == null ? null : metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataValue;
    }

    /**
     * 获取当前app中给定service的中给定key值的meta-data
     *
     * @return  meta-data值
     */
    public static String getServiceMetaDataByClass(@NonNull Class<? extends Service> serviceClass, @NonNull final String key) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        ComponentName componentName = new ComponentName(Utils.getApp(), serviceClass);
        String metaDataValue = "";
        try {
            ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = serviceInfo.metaData;

            // Same conversion: absent meta-data or key gives the string "null", a failed lookup
            // the initial value.
            metaDataValue = String.valueOf(metaData == null ? null : metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataValue;
    }

    /**
     * 获取当前app中给定Activity中给定key值的meta-data
     * @param activity  指定Activity的对象引用
     * @return  meta-data值
     */
    public static String getActivityMetaData(@NonNull final Activity activity, @NonNull final String key) {
        // Uses the runtime class, so a subclass instance is looked up under its own manifest
        // entry, not its parent's.
        Class<? extends Activity> aClass = activity.getClass();
        return getActivityMetaDataByClass(aClass, key);
    }

    /**
     * 获取当前app中给定Activity类中给定key值的meta-data
     * @return  meta-data值
     */
    public static String getActivityMetaDataByClass(@NonNull Class<? extends Activity> activityClass, @NonNull final String key) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        ComponentName componentName = new ComponentName(Utils.getApp(), activityClass);
        String metaDataValue = "";
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;

            // Same conversion as the other lookups: absent meta-data or key gives "null".
            metaDataValue = String.valueOf(metaData == null ? null : metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataValue;
    }

    /**
     * 获取当前app中给定service中给定key值的meta-data
     * @param service  指定service的对象引用
     * @param key  key值
     * @return  value值
     */
    public static String getServiceMetaData(@NonNull final Service service, @NonNull final String key) {
        // Like getActivityMetaData, the lookup follows the object's runtime class.
        Class<? extends Service> aClass = service.getClass();
        return getServiceMetaDataByClass(aClass, key);
    }


    /**
     * 获取当前app中给定receiver中给定key值的meta-data
     * @param receiver  指定receiver的对象引用
     * @param key  key值
     * @return  value值
     */
    public static String getReceiverMetaData(@NonNull final BroadcastReceiver receiver, @NonNull final String key) {
        Class<? extends BroadcastReceiver> aClass = receiver.getClass();
        return getReceiverMetaDataByClass(aClass, key);
    }

}
