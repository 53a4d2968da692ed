/*
 * Gathers device, storage, network and system details and builds a device identifier that stays
 * the same across calls. Every member is static, and shared state lives in two static fields:
 * NETWORK_IP, filled by a background HTTP lookup, and sDeviceUniqueCode, the cached identifier.
 * The identifier path runs from getDeviceId to buildDeviceUniqueCode. That method checks two
 * preference keys, then a one-line JSON file on external storage, and only then calls
 * buildDeviceUniqueCodeWithoutCache, writing the result back to both stores. getOperationInfo
 * joins many of these values into one pipe-separated string, so its IP field is filled only after
 * a lookup started by getNetWorkIpAddress has finished.
 */
package com.android.jalvirex.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.jalvirex.framework.grand.TKPermission;
import com.android.jalvirex.framework.network.RequestBean;
import com.jalvirex.framework.support.util.TKNetWorkUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Public IP set by initNetWorkIpAddress; it stays empty until a lookup succeeds and keeps its
     * previous value when a lookup fails.
     */
    public static String NETWORK_IP = "";

    /**
     * Cache for getDeviceId; while it is null or empty, the next call rebuilds it through
     * buildDeviceUniqueCode.
     */
    public static String sDeviceUniqueCode;

    /**
     * Keys of the map built by getSDCardInfo: the first reported volume path goes under this key
     * and the second under SDCARD_EXTERNAL.
     */
    public static String SDCARD_INTERNAL = "internal";
    public static String SDCARD_EXTERNAL = "external";

    /**
     * Asks StorageManager, through reflection, for the state of the volume at path and returns
     * true only when that state equals MEDIA_MOUNTED; a null path or any reflection or invocation
     * failure gives false.
     */
    public static boolean checkSDCardMount14(Context context, String path) {
        if (path == null) {
            return false;
        }

        boolean isMounted = false;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            Method mMethodGetState = storageManager.getClass().getMethod("getVolumeState",
                    String.class);
            String state = (String) mMethodGetState.invoke(storageManager, path);
            isMounted = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMounted;
    }

    /**
     * Scans the network interfaces and uses only the one named wlan0, formatting its hardware
     * bytes as uppercase hex pairs joined by colons, so bytes 02 00 00 00 00 00 give
     * "02:00:00:00:00:00". With no wlan0 interface, a null hardware address or any exception, the
     * result is the empty string.
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                // Removes the trailing colon left by the last "%02X:" append; the length check
                // covers a zero-length byte array.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                macAddress = res1.toString();
                return macAddress;
            }
        } catch (Exception e) {
        }
        return macAddress;

    }

    /**
     * Returns the subscriber id only when TKPermission reports READ_PHONE_STATE as granted;
     * without the permission or a TelephonyManager it returns "", and an exception from the
     * telephony call is swallowed, returning the value held at that point.
     */
    public static String getIMSI(Context mContext) {
        String IMSI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            } else {
                if (TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, mContext)) {
                    IMSI = telephonyManager.getSubscriberId();
                }
                return IMSI;
            }
        } catch (Exception localException) {

        }
        return IMSI;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Free bytes on primary external storage, computed as available blocks times block size in
     * long arithmetic, e.g. 1000 blocks of 4096 bytes give 4,096,000. The value -1 means the
     * storage is not mounted, so callers must test for it before treating the result as a size.
     */
    public static long getAvailableExternalStorageSize() {
        if (isExternalStorageAvailable()) {
            long blockSize;
            long availableBlocks;

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();

            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Total bytes on primary external storage, computed as block count times block size, with the
     * same -1 result when it is not mounted.
     */
    public static long getTotalExternalStorageSize() {
        if (isExternalStorageAvailable()) {
            long blockSize;
            long totalBlocks;

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();

            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Total bytes of the data partition; unlike the external-storage variants, there is no mount
     * check and no -1 result.
     */
    public static long getTotalInternalStorageSize() {
        long blockSize;
        long totalBlocks;

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();

        return totalBlocks * blockSize;
    }

    /**
     * Free bytes of the data partition, computed as available blocks times block size.
     */
    public static long getAvailableInternalStorageSize() {
        long blockSize;
        long availableBlocks;

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize;
    }

    /**
     * Builds a map of at most two entries from the volume paths that StorageManager reports
     * through reflection, each entry carrying its mount state from checkSDCardMount14. Paths
     * beyond the second are ignored, and a null service or a reflection failure leaves the map
     * empty.
     */
    public static HashMap<String, SDCardInfo> getSDCardInfo(Context context) {
        HashMap<String, SDCardInfo> map = new HashMap<String, SDCardInfo>();

        String[] paths = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                Method methodGetPaths = sm.getClass().getMethod("getVolumePaths");
                paths = (String[]) methodGetPaths.invoke(sm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (paths != null) {
            if (paths.length > 0) {
                String path = paths[0];
                SDCardInfo sd1 = new SDCardInfo();
                sd1.setMountPoint(path);
                boolean isMounted = checkSDCardMount14(context, path);
                sd1.setMounted(isMounted);
                map.put(SDCARD_INTERNAL, sd1);
            }

            if (paths.length >= 2) {
                String path = paths[1];
                SDCardInfo sd2 = new SDCardInfo();
                sd2.setMountPoint(paths[1]);
                boolean isMounted = checkSDCardMount14(context, path);
                sd2.setMounted(isMounted);
                map.put(SDCARD_EXTERNAL, sd2);
            }
        }
        return map;
    }

    /**
     * Resolves the persistent identifier from its stores in a fixed order: the "androidDeviceId"
     * preference, then the package-scoped preference key, then the external file, and finally a
     * freshly built code. Whatever it finds or builds is written back to the preferences and to
     * the file, so a store that was cleared is refilled on the next call.
     */
    @SuppressLint("HardwareIds")
    public static String buildDeviceUniqueCode(Context context) {
        // Second preference key, scoped by package name; it is read only when "androidDeviceId" is
        // empty, and it is written whenever a new code is stored.
        String key = "DEVICE_ID_PERSISTENCE_CACHE_" + AppUtil.getPackageName(context);
        String sdDeviceID = "";
        String deviceIDFromConfig = PreferencesUtil.getString(context,
                "androidDeviceId");
        if (TextUtils.isEmpty(deviceIDFromConfig)) {
            deviceIDFromConfig = PreferencesUtil.getString(context, key);
        }
        // A value found in preferences ends the search: it is copied back to the main key and
        // rewritten to the file as {"DEVICE_ID": value}, so a deleted file is recreated on every
        // call that finds a preference value.
        if (!TextUtils.isEmpty(deviceIDFromConfig)) {
            PreferencesUtil.putString(context, "androidDeviceId", deviceIDFromConfig);
            JSONObject json = new JSONObject();
            try {
                json.put("DEVICE_ID", deviceIDFromConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            writeDeviceID2SDCard(context, json);
            return deviceIDFromConfig;
        }
        // The file holds one JSON line written by writeDeviceID2SDCard; a parse failure or a
        // missing DEVICE_ID leaves sdDeviceID empty, and control falls through to building a fresh
        // code.
        String deviceIDFromEncrypt = readDeviceIDbySDCard(context);
        if (!TextUtils.isEmpty(deviceIDFromEncrypt)) {
            try {
                JSONObject tmpJSONObject = new JSONObject(
                        deviceIDFromEncrypt);
                sdDeviceID = tmpJSONObject.optString("DEVICE_ID");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(sdDeviceID)) {
            sdDeviceID = buildDeviceUniqueCodeWithoutCache(context);
            // For one fixed package name, the freshly built code is replaced by the result of
            // EncryptUtil.encryptToMD5; codes read back from preferences or the file are returned
            // as stored.
            if ("com.tfzq.gcs".equals(AppUtil.getPackageName(context))) {
                sdDeviceID = EncryptUtil.encryptToMD5(sdDeviceID);
            }
        }
        String sdCardDeviceID = sdDeviceID;

        // Only a non-empty code is persisted; an empty one is returned without touching either
        // store.
        if (!TextUtils.isEmpty(sdCardDeviceID)) {
            PreferencesUtil.putString(context, key, sdCardDeviceID);
            // This branch is only reached when deviceIDFromConfig was empty, so the new code is
            // stored under the main key as well.
            PreferencesUtil.putString(context, "androidDeviceId", sdCardDeviceID);

            JSONObject deviceJsonObject = new JSONObject();
            try {
                deviceJsonObject.put("DEVICE_ID", sdCardDeviceID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            writeDeviceID2SDCard(context, deviceJsonObject);
        }
        return sdCardDeviceID;
    }

    /**
     * Tries identifier sources in order: IMEI or device id, the wlan0 MAC, ANDROID_ID,
     * Build.SERIAL and finally a random UUID, moving to the next whenever checkValid rejects a
     * value. The UUID is returned without a check, so when the first four sources all fail each
     * call gives a new random value; only the caching in buildDeviceUniqueCode keeps it stable.
     */
    @SuppressLint("HardwareIds")
    public static String buildDeviceUniqueCodeWithoutCache(Context context) {
        String uniqueCode = getMEID(context);
        if (!checkValid(uniqueCode)) {
            uniqueCode = getMacAddress();
            if (!checkValid(uniqueCode)) {
                uniqueCode = getAndroidId(context);
                if (!checkValid(uniqueCode)) {
                    uniqueCode = Build.SERIAL;
                    if (!checkValid(uniqueCode)) {
                        uniqueCode = getUUID();
                    }
                }
            }
        }
        return uniqueCode;

    }

    // A value made up only of ':' and '0' characters counts as invalid
    public static boolean checkValid(String value) {
        boolean valueIsValid = false;
        // Rejects null, empty, and any value for which "null".endsWith(value) holds, which covers
        // "null" itself and endings of it such as "ll". Colons and zeros are then stripped:
        // "00:00:00:00:00:00" leaves nothing and is invalid, while "02:00:00:00:00:00" leaves "2"
        // and passes.
        if (!TextUtils.isEmpty(value) && !"null".endsWith(value)) {
            valueIsValid = true;
            String tmpColon = value.replace(":", "");
            String tmpZero = tmpColon.replace("0", "");
            if (TextUtils.isEmpty(tmpZero)) {
                valueIsValid = false;
            }
        }
        return valueIsValid;
    }

    /**
     * Random UUID with its four hyphens removed, leaving 32 hex characters.
     */
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the first line of the file tk_statistic inside a folder named after the package on
     * external storage. It returns null when external storage is not mounted, when the
     * WRITE_EXTERNAL_STORAGE check fails, or when the file is empty and readLine yields null. As a
     * side effect it creates the folder and an empty file if they are missing.
     */
    public static String readDeviceIDbySDCard(Context context) {
        FileInputStream deviceIdInputStream = null;
        BufferedReader bufferedIn = null;
        String deviceId = null;
        PackageManager pm = context.getPackageManager();
        String externalStorageState = Environment.getExternalStorageState();

        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                AppUtil.getPackageInfo(context).packageName) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        File externalDir = Environment.getExternalStorageDirectory();
        File dir = new File(externalDir, AppUtil.getPackageName(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            String deviceIdPath = dir.getAbsolutePath() + File.separator
                    + "tk_statistic";
            File deviceIdFile = new File(deviceIdPath);
            if (!deviceIdFile.exists()) {
                deviceIdFile.createNewFile();
            }
            deviceIdInputStream = new FileInputStream(deviceIdPath);
            bufferedIn = new BufferedReader(
                    new InputStreamReader(deviceIdInputStream));
            deviceId = bufferedIn.readLine();

            // Returning here still runs the finally block, which closes both readers.
            if (deviceId != null) {
                return deviceId;
            }

            deviceIdInputStream.close();
            bufferedIn.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (deviceIdInputStream != null) {
                    deviceIdInputStream.close();
                }
                if (bufferedIn != null) {
                    bufferedIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return deviceId;

    }

    /**
     * Overwrites the same tk_statistic file that readDeviceIDbySDCard reads, using
     * content.toString(). JSONObject produces a single line, so that reader's one readLine gets
     * the whole object back. When storage is not mounted or the permission check fails, the method
     * returns without writing, and I/O errors are only printed.
     */
    public static void writeDeviceID2SDCard(Context context, JSONObject content) {
        FileOutputStream deviceIdOutputStream = null;
        BufferedWriter bufferedOutputStream = null;
        PackageManager pm = context.getPackageManager();
        String externalStorageState = Environment.getExternalStorageState();

        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                AppUtil.getPackageInfo(context).packageName) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        File externalDir = Environment.getExternalStorageDirectory();
        File dir = new File(externalDir, AppUtil.getPackageName(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            String deviceIdPath = dir.getAbsolutePath() + File.separator
                    + "tk_statistic";
            // Empties the file before the write; the stream opened below without append then
            // replaces the contents again.
            clearInfoForFile(deviceIdPath);
            File deviceIdFile = new File(deviceIdPath);
            if (!deviceIdFile.exists()) {
                deviceIdFile.createNewFile();
            }
            // append false
            deviceIdOutputStream = new FileOutputStream(deviceIdPath, false);
            bufferedOutputStream = new BufferedWriter(new OutputStreamWriter(
                    deviceIdOutputStream));
            bufferedOutputStream.write(content.toString());
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (deviceIdOutputStream != null) {
                    deviceIdOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates the file if needed and empties it, because FileWriter without an append flag
     * truncates on open and writing "" adds nothing. Errors are printed, not thrown.
     */
    public static void clearInfoForFile(String fileName) {
        File file = new File(fileName);
        try {
            if (!file.exists())
                file.createNewFile();

            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts from TelephonyManager.getDeviceId when READ_PHONE_STATE is granted, or "" otherwise,
     * then calls getImei(int) through reflection for slots 0 and 1. The first slot value that
     * passes the check below is returned; if neither passes, the getDeviceId result is returned.
     * If anything throws, the value already in deviceId is returned, which is null when the
     * failure happens before the first assignment.
     */
    public static String getMEID(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (TKPermission.isGranted(Manifest.permission.READ_PHONE_STATE, context)) {
                deviceId = tm.getDeviceId();
            } else {
                deviceId = "";
            }


            // getDeclaredMethod searches only the runtime class of tm itself, so when the method
            // is not declared there it throws and the getDeviceId value is returned.
            Method method = tm.getClass().getDeclaredMethod("getImei", int.class);
            String imei1 = (String) method.invoke(tm, 0);
            String imei2 = (String) method.invoke(tm, 1);

            // Accept only non-empty, all-digit IMEIs without a long run of zeros
            if (!TextUtils.isEmpty(imei1) && TextUtils.isDigitsOnly(imei1)
                    && !imei1.contains("0000000000")) {
                return imei1;
            }

            if (!TextUtils.isEmpty(imei2) && TextUtils.isDigitsOnly(imei2)
                    && !imei2.contains("0000000000")) {
                return imei2;
            }

            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    /**
     * Starts a background lookup and returns at once with whatever NETWORK_IP already holds, so
     * the result is empty until some earlier lookup has finished; each call starts a new thread.
     */
    public static String getNetWorkIpAddress() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initNetWorkIpAddress();
            }
        });

        thread.start();
        return NETWORK_IP;
    }

    // Fetches the public IP from an external service and caches it in NETWORK_IP
    public static void initNetWorkIpAddress() {
        HttpURLConnection connection = null;
        try {
            final URL localURL = new URL("https://pv.sohu.com/cityjson?ie=utf-8");

            connection = (HttpURLConnection) localURL.openConnection();
            // Both timeouts are 6000 ms. Only a 200 response updates NETWORK_IP; any other status,
            // a timeout or a parse error leaves it unchanged.
            connection.setReadTimeout(6 * 1000);
            connection.setConnectTimeout(6 * 1000);
            if (connection.getResponseCode() == 200) {
                InputStream localInputStream = connection.getInputStream();
                BufferedReader bufferedInputStream = new BufferedReader(new InputStreamReader(localInputStream, "utf-8"));
                StringBuilder result = new StringBuilder();
                String temp = "";
                try {
                    while ((temp = bufferedInputStream.readLine()) != null) {
                        result.append(temp + "\n");
                    }
                } finally {
                    bufferedInputStream.close();
                }

                localInputStream.close();
                // The response wraps a JSON object; cut out the part between the braces
                int begin = result.indexOf("{");
                int end = result.indexOf("}");
                JSONObject object = new JSONObject(result.substring(begin, end + 1));
                NETWORK_IP = object.getString("cip");

            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Caches the result of buildDeviceUniqueCode in sDeviceUniqueCode, so only the first call in a
     * process, or a call after an empty result, reads the preferences and the file.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceUniqueCode)) {
            sDeviceUniqueCode = buildDeviceUniqueCode(context);
        }
        return sDeviceUniqueCode;
    }

    /**
     * Reads the wlan0 address by running cat through Runtime.exec and keeps the first output line,
     * trimmed. If that yields nothing, it reads the eth0 address file directly, uppercases it and
     * keeps the first 17 characters, the length of six hex pairs joined by five colons. A shorter
     * file throws, the exception is caught, and the empty result stands.
     */
    @Deprecated
    public static String getMac() {
        String strMac = "";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            try {
                // line starts as "", so the null check passes on the first pass; the loop ends
                // after the first non-null line, or on the next pass once readLine has returned
                // null at the end of the output.
                while (true) {

                    if (line == null) {
                        break;
                    }
                    line = input.readLine();
                    if (line != null) {
                        strMac = line.trim();
                        break;
                    }
                }
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        if (strMac == null || "".equals(strMac)) {
            try {
                String NET_ETH = "/sys/class/net/eth0/address";
                String str0 = loadFileAsString(NET_ETH).toUpperCase()
                        .substring(0, 17);
                strMac = str0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strMac;
    }

    /**
     * Reads the whole file into a string through loadReaderAsString; exceptions propagate to the
     * caller.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Appends chunks of up to 4096 characters until read returns -1; a read that returns 0
     * characters simply loops again.
     */
    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    @Deprecated
    public static String getMacAddress(Context context) {
        // The context argument is ignored; the result comes from the wlan0 interface scan.
        return getMacAddress();
    }

    /**
     * Returns the device IP address, preferring the Wi-Fi address.
     *
     * @param context
     * @return
     */
    public static String getIpAddress(Context context) {
        if (null == context) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A non-zero Wi-Fi address is returned directly; a zero address or null connection info
        // falls through to the interface scan.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo conInfo = wifiManager.getConnectionInfo();
            int ipAsInt = 0;
            if (conInfo != null) {
                ipAsInt = conInfo.getIpAddress();
            }
            if (ipAsInt != 0) {
                return intToIp(ipAsInt);
            }
        }
        String ip = "";
        try {
            // The break leaves only the inner address loop, so the outer loop keeps going and the
            // result is the first non-loopback IPv4 address of the last interface that has one; if
            // no interface has one, the result is "".
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ip;
    }

    /**
     * Treats the lowest byte as the first part of the dotted form, so 0x0100A8C0 gives
     * 192.168.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {

        return Build.MODEL;
    }

    /**
     * Runs cat /proc/version, joins its output lines and returns the token after "version ", so
     * "Linux version 4.14.116 #1 SMP" gives "4.14.116".
     */
    public static String getLinuxCoreVersion() {
        String versionStr = "";
        try {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("cat /proc/version");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The command prints a single line
            InputStream inputStream = process.getInputStream();
            InputStreamReader resReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(resReader, 8192);
            String result = "";
            String line;
            try {
                while ((line = bufReader.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (result != "") {
                    // Take the token right after "version "
                    String Keyword = "version ";
                    int index = result.indexOf(Keyword);
                    String tail = result.substring(index + Keyword.length());

                    // With no space after the token, indexOf gives -1 and substring throws
                    // IndexOutOfBoundsException, which is caught, so "" is returned. A failed exec
                    // leaves process null, and the resulting exception falls to the outer
                    // Throwable catch.
                    versionStr = tail.substring(0, tail.indexOf(" "));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {

        }
        return versionStr;
    }

    /**
     * Returns "" unless Build.MANUFACTURER exactly equals the fixed string checked below.
     * Otherwise it reads the property through reflection on SystemProperties.get(key, default),
     * passing null as the receiver because get is static. The result is "no message" when the
     * property is unset and "" when reflection fails.
     */
    public static String getMIUI_VerName() {
        String versionStr = "";

        if (!Build.MANUFACTURER.equals("Xiaomi")) {
            return versionStr;
        }
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object obj = null;
            Method get = clazz.getMethod("get", String.class, String.class);
            versionStr = (String) get.invoke(obj, "ro.miui.ui.version.name", "no message");

        } catch (Exception ex) {

        }
        return versionStr;
    }

    /**
     * Same manufacturer check and reflective lookup as getMIUI_VerName, for the version code
     * property.
     */
    public static String getMIUI_VerCode() {
        String versionStr = "";

        if (!Build.MANUFACTURER.equals("Xiaomi")) {
            return versionStr;
        }
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object obj = null;
            Method get = clazz.getMethod("get", String.class, String.class);
            versionStr = (String) get.invoke(obj, "ro.miui.ui.version.code", "no message");

        } catch (Exception ex) {

        }
        return versionStr;
    }

    // Baseband version of the phone
    public static String getBasebandVersion() {
        // Same reflective SystemProperties lookup with no manufacturer check: "no message" when
        // the property is unset, "" on any reflection failure.
        String versionStr = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object obj = null;
            Method get = clazz.getMethod("get", String.class, String.class);
            versionStr = (String) get.invoke(obj, "gsm.version.baseband", "no message");

        } catch (Exception ex) {

        }
        return versionStr;
    }

    // Android display build id
    public static String getInnerVersion() {
        String versionStr = "";
        versionStr = android.os.Build.DISPLAY;
        return versionStr;
    }

    // Android release version
    public static String getRelease() {
        String versionStr = "";
        versionStr = android.os.Build.VERSION.RELEASE;
        return versionStr;
    }

    /**
     * Builds a 13-field pipe-separated record: the constant 1, package name, version name, version
     * code, device id, wlan0 MAC, Android release, NETWORK_IP, two TKNetWorkUtil values, the
     * current time in milliseconds and the request sequence. The last field is the header's
     * reqModule, or "Nor" when the header or that entry is missing or empty. Calling getDeviceId
     * here builds and persists the identifier if it is not yet cached.
     */
    public static String getOperationInfo(Context context, RequestBean bean) {
        HashMap<String, String> header = bean.getHeader();
        StringBuilder sb = new StringBuilder();
        sb.append(1).append("|").append(AppUtil.getPackageName(context)).append("|")
                .append(AppUtil.getVersionName(context)).append("|")
                .append(AppUtil.getVersionCode(context)).append("|")
                .append(getDeviceId(context)).append("|")
                .append(getMacAddress()).append("|")
                .append(getRelease()).append("|")
                .append(NETWORK_IP).append("|")
                .append(TKNetWorkUtil.getNetWorkAgentCode(context)).append("|")
                .append(TKNetWorkUtil.getNetWorkStatusTypeValue(context)).append("|")
                .append(System.currentTimeMillis()).append("|").append(bean.getSequence());
        if (header != null && !TextUtils.isEmpty(header.get("reqModule"))) {
            sb.append("|").append(header.get("reqModule"));
        } else {
            sb.append("|").append("Nor");
        }
        return sb.toString();
    }
}
