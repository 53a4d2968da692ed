/*
 * Reports whether the device is a Samsung by comparing Build.BRAND or Build.MANUFACTURER with
 * "Samsung", ignoring case; it returns false when either value is null.
 */
package unnamed;

import android.os.Build;

/**
 * 设备信息类，提供设备信息获取。
 */
public class DeviceInfo {

    public static String BRAND = Build.BRAND;
    public static String MANUFACTURER = Build.MANUFACTURER;

    public static boolean isSamsung(){
        if (BRAND == null || MANUFACTURER == null) {
            return false;
        }
        if(BRAND.compareToIgnoreCase("Samsung") == 0|| MANUFACTURER.compareToIgnoreCase("Samsung")==0){
            return true;
        }
        return false;
    }
}
