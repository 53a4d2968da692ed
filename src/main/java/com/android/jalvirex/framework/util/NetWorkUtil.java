/*
 * Reports connectivity, classifies the active network as none, Wi-Fi, 2G, 3G, 4G or unknown,
 * resolves an address's host to an IP, and times hosts by running the system ping once per
 * address. Resolving and pinging both take the host from FormatUtil.formatUrlToHost, so addresses
 * may carry protocol, port and flag. Failures fall back to plain values rather than exceptions.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.jalvirex.framework.network.NetWorkState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络状态
 */
public class NetWorkUtil {
    /** ping 失败时的耗时 */
    public static final String PING_FAILED = "10000";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both mean not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static NetWorkState getNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NET_WORK_NO;
        }
        // Wi-Fi is tested before mobile; any other transport, such as Ethernet, falls to
        // NET_WORK_UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkState.NET_WORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetWorkState.NET_WORK_UNKNOWN;
        }
        // Mobile subtypes map by radio generation: GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2G,
        // UMTS, EVDO, the HSPA family and eHRPD as 3G, LTE as 4G, and any other subtype, NR
        // included, as unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetWorkState.NET_WORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetWorkState.NET_WORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetWorkState.NET_WORK_4G;
            default:
                return NetWorkState.NET_WORK_UNKNOWN;
        }
    }

    /**
     * 解析地址中主机的 ip，失败时为主机名本身
     */
    public static String getInetAddress(String url) {
        String host = FormatUtil.formatUrlToHost(url);
        try {
            // getByName may perform a DNS lookup that blocks the calling thread; a literal IP is
            // returned without a lookup.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            Log.w("NetWorkUtil resolve " + host);
            // On failure the caller gets the unresolved host text instead of an IP.
            return host;
        }
    }

    /**
     * 逐个 ping 地址的主机，返回与地址同序的耗时(毫秒，取整)，失败为 PING_FAILED
     */
    public static List<String> pingAddressList(List<String> addresses) {
        List<String> result = new ArrayList<String>();
        // Matches the time=12.3 field of a ping reply; the fraction is dropped, so 12.9 becomes
        // "12".
        Pattern timePattern = Pattern.compile("time=([0-9.]+)");
        for (String address : addresses) {
            String spent = PING_FAILED;
            try {
                // Arguments go as an array, so no shell parses the host; -c 1 sends one packet and
                // -w 3 caps the wait at three seconds.
                Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3",
                        FormatUtil.formatUrlToHost(address)});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // Only the first matching line counts; with no reply, spent stays PING_FAILED.
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = timePattern.matcher(line);
                    if (matcher.find()) {
                        spent = String.valueOf((long) Double.parseDouble(matcher.group(1)));
                        break;
                    }
                }
                reader.close();
                // Addresses are pinged one after another, so n silent hosts can take up to about
                // 3n seconds.
                process.destroy();
            } catch (Exception e) {
                Log.w("NetWorkUtil ping " + address);
            }
            // One entry is added per address even on failure, keeping results index-aligned with
            // addresses.
            result.add(spent);
        }
        return result;
    }
}
