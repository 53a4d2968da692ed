/*
 * Helpers that read device identifiers and hash strings for statistics. The WLAN MAC comes from
 * WifiManager after a permission check and counts as real unless it is null, empty or the
 * placeholder. The interface MAC is read from network interfaces instead, preferring wlan0. digest
 * gives MD5 hex, and sign reuses it unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * 统计模块用的签名、摘要与设备标识工具
 */
public final class SignUtils {

    /** 系统不给出真实 MAC 时返回的占位值 */
    public static final String FAKE_MAC = "02:00:00:00:00:00";

    private SignUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * WLAN 是否给出真实的 MAC 地址
     */
    public static boolean isWifiMacAvailable(Context context) {
        String mac = getWifiMacAddress(context);
        // Null, empty and the placeholder all count as unavailable.
        return mac != null && mac.length() > 0 && !FAKE_MAC.equals(mac);
    }

    public static String getWifiMacAddress(Context context) {
        if (!hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // Null whenever the permission, the manager or the connection info is missing.
        return info != null ? info.getMacAddress() : null;
    }

    /**
     * 从网络接口读 MAC(wlan0 优先)，读不到时为空串
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String fallback = "";
            for (NetworkInterface ni : interfaces) {
                byte[] hw = ni.getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hw.length; i++) {
                    // Each byte becomes two lowercase hex digits, joined by colons. For example,
                    // bytes 0x0a and -1 give 0a:ff, because %02x formats a negative byte as its
                    // unsigned value.
                    sb.append(i == 0 ? "" : ":").append(String.format("%02x", hw[i]));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                // The first address found is kept as a fallback and returned when no interface is
                // named wlan0.
                if (fallback.length() == 0) {
                    fallback = sb.toString();
                }
            }
            return fallback;
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, yields an empty string.
            return "";
        }
    }

    /**
     * MD5 摘要的十六进制小写串
     */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // MD5 always gives 16 bytes, so the result is 32 characters. A null text throws inside
            // the try and yields an empty string.
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 会话令牌：应用标识加时间的摘要
     */
    public static String sign(String text) {
        // Identical to digest.
        return digest(text);
    }

    public static String formatTimestamp(long millis) {
        return CommonUtil.formatTime(millis);
    }
}
