/*
 * Classifies the active network as a NetType and finds the first non-loopback IPv4 address. It
 * also keeps one ConnectionStateChangeBroadcastReceiver per listener in a static map, so each
 * register has a matching unregister. Registering ignores null or already registered listeners,
 * and unregistering an unknown listener does nothing. The map is a plain static HashMap with no
 * locking. The receiver is unregistered from the context passed in, so that should be the context
 * used to register it.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.torvora.app.sjkh.receiver.ConnectionStateChangeBroadcastReceiver;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络类型与连接变化
 */
public class NetworkUtil {

    public enum NetType {
        NONE("none"),
        WIFI("wifi"),
        MOBILE_2G("2g"),
        MOBILE_3G("3g"),
        MOBILE_4G("4g"),
        MOBILE("mobile");

        /**
         * Lower-case label returned by getType, such as "4g".
         */
        private final String type;

        NetType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Entries stay until unregistered, so both the listener and its receiver remain reachable.
     */
    private static final Map<ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener, ConnectionStateChangeBroadcastReceiver> RECEIVERS = new HashMap<>();

    public static NetType getCurrentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network still connecting all give
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.MOBILE_4G;
            // Unlisted subtypes, such as 5G NR or newer codes, fall back to the generic MOBILE
            // value.
            default:
                return NetType.MOBILE;
        }
    }

    /**
     * @return 本机 IPv4 地址，没有时为空串
     */
    public static String getLocalIPAddress() {
        try {
            // Returns the first match in interface order, which can be Wi-Fi, cellular or another
            // interface; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any enumeration failure, including a null interface list, ends in the empty string.
            LogUtil.e("getLocalIPAddress " + e);
        }
        return "";
    }

    public static void registerConnectionChangeListener(Context context, ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener listener) {
        // Skipping a listener that is already registered means it never gets two callbacks for one
        // change.
        if (listener == null || RECEIVERS.containsKey(listener)) {
            return;
        }
        ConnectionStateChangeBroadcastReceiver receiver = new ConnectionStateChangeBroadcastReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Stored only after registerReceiver succeeds, so a failed registration leaves no entry.
        RECEIVERS.put(listener, receiver);
    }

    public static void unregisterConnectionChangeListener(Context context, ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener listener) {
        // remove returns null for an unknown listener, so a second unregister does nothing.
        ConnectionStateChangeBroadcastReceiver receiver = RECEIVERS.remove(listener);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
