/*
 * Static helper that gathers device, SIM, network, display and location details into plain values,
 * many of them turned into "" instead of null. init stores the context and looks up the telephony,
 * location and Bluetooth handles once, and most getters read those shared static fields, so init
 * must run before them or they fall back to defaults or throw. refreshLocation fills the shared
 * location field that getLocationAvailable, getLatitude and getLongitude read, so it must run
 * first for those to report a fix. getDeviceUniqueId combines either the telephony device id plus
 * IMSI, or the Android ID plus serial, with a MAC address and passes the result through
 * SignUtils.digest.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;

public class DeviceInfo2 {

    /**
     * Log tag shared by every Log2 call in this class.
     */
    public static final String TAG = "DeviceInfo";

    /**
     * Set only by the first init call; a non-null value is what makes later init calls return
     * early.
     */
    public static Context context;
    public static LocationManager locationManager;
    public static TelephonyManager telephonyManager;
    /**
     * Written only by refreshLocation; stays null until a provider has returned a last-known fix.
     */
    public static Location location;
    public static BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned again on every isGravityAvailable call; null when that call judged the device an
     * emulator.
     */
    public static SensorManager sensorManager;

    // is bluetooth avaiable
    public static boolean isBluetoothAvailable() {
        // False before init has run, and also when BluetoothAdapter.getDefaultAdapter returned
        // null because the device has no Bluetooth.
        return bluetoothAdapter == null ? false : true;
    }

    public static void init(Context context) {
        // Only the first call takes effect: later calls with another Context are ignored, and a
        // lookup that failed in the first call is never retried.
        if (DeviceInfo2.context != null) {
            return;
        }
        DeviceInfo2.context = context;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            Log2.error(TAG, e.toString());
        }
    }

    /**
     * Example: below API 23 with device id "D" and IMSI "I" the input is "DI" plus the MAC; from
     * API 23 on, or when the device id is "", it is Android ID plus serial plus the MAC. The MAC
     * comes from getWifiMacAddress when SignUtils.isWifiMacAvailable says so, else from
     * getMacAddress.
     */
    public static String getDeviceUniqueId() {
        String uid = null;
        try {
            String deviceId = null;
            if (Build.VERSION.SDK_INT < 23) {
                deviceId = getDeviceId();
            }
            if ((deviceId == null) || ("".equals(deviceId))) {
                uid = getAndroidIdSerial(context);
            } else {
                uid = deviceId + getImsi();
            }
            String mac = null;
            if (SignUtils.isWifiMacAvailable(context)) {
                mac = SignUtils.getWifiMacAddress(context);
            } else {
                mac = SignUtils.getMacAddress(context);
            }
            uid = SignUtils.digest(uid + mac);
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
        }

        return uid;
    }

    /**
     * Example: manufacturer "samsung" and model "SM-G9" give "Samsung SM-G9", while model "samsung
     * X1" starts with the manufacturer and gives "Samsung X1". The startsWith test is
     * case-sensitive, and an empty manufacturer matches every model, so the capitalised model
     * alone is returned.
     */
    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
            String model = Build.MODEL;
            if (model == null) {
                model = "";
            }
            if (model.startsWith(manufacturer)) {
                return capitalizeFirst(model).trim();
            }

            return (capitalizeFirst(manufacturer) + " " + model).trim();
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
        }

        return "";
    }

    public static String getDeviceProduct2() {
        String product = Build.PRODUCT;
        Log2.debug(TAG, "getDeviceProduct()=" + product);
        if (product == null) {
            return "";
        }
        return product;
    }

    public static String getBlankValue() {
        return "";
    }

    /**
     * Returns the text "true" or "false", not a boolean, and only reflects what the last
     * refreshLocation stored.
     */
    public static String getLocationAvailable() {
        if (location == null) {
            return "false";
        }
        return "true";
    }

    /**
     * "" when no fix is stored; otherwise the degrees as formatted by String.valueOf(double).
     */
    public static String getLatitude() {
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLatitude());
    }

    public static String getLongitude() {
        if (location == null) {
            return "";
        }
        return String.valueOf(location.getLongitude());
    }

    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        Log2.debug(TAG, "getLanguage()=" + language);
        if (language == null) {
            return "";
        }
        return language;
    }

    public static String getOsVersion2() {
        String version = Build.VERSION.RELEASE;
        Log2.debug(TAG, "getOsVersion()=" + version);
        if (version == null) {
            return "";
        }
        return version;
    }

    /**
     * -1 stands for "init has not set telephonyManager"; any other value is the TelephonyManager
     * phone-type constant.
     */
    public static int getPhoneType2() {
        if (telephonyManager == null) {
            return -1;
        }
        int type = telephonyManager.getPhoneType();
        Log2.debug(TAG, "getPhoneType()=" + type);
        return type;
    }

    /**
     * Has no try block, so it throws if init has not stored a context. The result is width by
     * height in pixels of the default display, for example "1080x1920".
     */
    public static String getResolution2() {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager mWManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        Log2.debug(TAG, "getResolution()=" + width + "x" + height);
        return width + "x" + height;
    }

    public static String getSimOperator() {
        String simOperator = "";
        try {
            // Before init this throws a NullPointerException, which the catch turns into the
            // result "".
            simOperator = telephonyManager.getSimOperator();
            if (simOperator == null) {
                simOperator = "";
            }
        } catch (Exception e) {
            Log2.error(TAG, e.toString());
        }

        return simOperator;
    }

    public static String getSimSerialNumber() {
        String simSerialNumber = "";
        try {
            // Without READ_PHONE_STATE the telephony call is not made at all and "" is returned.
            if (!SignUtils.hasPermission(context,
                    "android.permission.READ_PHONE_STATE")) {
                Log2.error(TAG, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
            simSerialNumber = telephonyManager.getSimSerialNumber();
            if (simSerialNumber == null) {
                simSerialNumber = "";
            }
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
        }

        return simSerialNumber;
    }

    /**
     * True only when the device is not judged an emulator and getSystemService returned a
     * SensorManager; no particular sensor is checked. Any exception is swallowed and yields false.
     */
    public static boolean isGravityAvailable() {
        boolean gravity = false;
        try {
            if (isEmulator()) {
                sensorManager = null;
            } else {
                sensorManager = (SensorManager) context
                        .getSystemService(Context.SENSOR_SERVICE);
            }

            Log2.debug(TAG, "getGravityAvailable()");
            if (sensorManager != null) {
                gravity = true;
            }
        } catch (Exception e) {
        }

        return gravity;
    }

    public static boolean isWifiConnected() {
        try {
            if (!SignUtils.hasPermission(context,
                    "android.permission.ACCESS_NETWORK_STATE")) {
                Log2.error(TAG, "ACCESS_NETWORK_STATE permission should be added into AndroidManifest.xml.");
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // Scans every network, not only the active one, and returns true at the first one
                // whose type name is exactly "WIFI" and that is connected.
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].getTypeName().equals("WIFI")) {
                            if (infos[i].isConnected()) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * "" when the permission is missing, when the call throws, or when no subscriber id is
     * reported.
     */
    public static String getImsi() {
        String imsi = "";
        try {
            if (!SignUtils.hasPermission(context,
                    "android.permission.READ_PHONE_STATE")) {
                Log2.error(TAG, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }
            imsi = telephonyManager.getSubscriberId();
            Log2.debug(TAG, "getIMSI()=" + imsi);
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
            return imsi;
        }

        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    public static String getWifiMac2() {
        String mac = "";
        try {
            // A null WifiManager or connection info throws here and is caught, giving "".
            WifiManager mWManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWManager.getConnectionInfo();
            mac = info.getMacAddress();
            if (mac == null) {
                mac = "";
            }
            Log2.debug(TAG, "getWifiMac()=" + mac);
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
            return "";
        }

        return mac;
    }

    public static String getNetworkType() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo workNwInfo = conMgr.getActiveNetworkInfo();
            // Any exception, including a null active network when the device is offline, makes the
            // method return "".
            String typename = workNwInfo.getTypeName().toLowerCase(
                    Locale.US);// WIFI/MOBILE

            // A lowercase "wifi" is returned as is; for every other type the result is the
            // extra-info string of the mobile network instead of the type name.
            if (!typename.equals("wifi")) {
                typename = conMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getExtraInfo();
            }

            return typename;
        } catch (Exception e) {
            return "";
        }
    }

    public static void refreshLocation() {
        Log2.debug(TAG, "getLocation");
        try {
            List<String> providers = locationManager.getAllProviders();
            // Providers are tried in the order getAllProviders lists them, stopping at the first
            // non-null fix. Because each step assigns location, a pass where every provider
            // returns null clears any earlier fix.
            for (String provider : providers) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (Exception e) {
            Log2.error(TAG, e.toString());
        }
    }

    public static String getAndroidIdSerial(Context context) {
        // String concatenation turns a null ANDROID_ID into the text "null" followed by the
        // serial.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + Build.SERIAL;
    }

    /**
     * True only when getDeviceId returns exactly this fifteen-character string; a "" id, as
     * returned without READ_PHONE_STATE, counts as not an emulator.
     */
    public static boolean isEmulator() {
        String deviceid = getDeviceId();
        if (deviceid.equals("000000000000000")) {
            return true;
        }
        return false;
    }

    /**
     * Example: "pixel" becomes "Pixel", "Pixel" is returned unchanged, and null or "" becomes "".
     */
    public static String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    public static String getDeviceId() {
        String id = "";
        try {
            // The permission check comes before any telephony call, so a missing permission gives
            // "" without touching telephonyManager.
            if (!SignUtils.hasPermission(context,
                    "android.permission.READ_PHONE_STATE")) {
                Log2.error(TAG, "READ_PHONE_STATE permission should be added into AndroidManifest.xml.");
                return "";
            }

            id = telephonyManager.getDeviceId();
            if (id == null) {
                id = "";
            }
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage());
        }

        return id;
    }
}
