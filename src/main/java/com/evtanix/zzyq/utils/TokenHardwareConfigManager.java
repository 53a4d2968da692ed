/*
 * Collects device identifiers (MAC, IMEI, IMSI, ICCID, Android ID) and local IP addresses, keeping
 * the hardware values in public fields and in the "zzyq_hardwareinfo.dat" preference file. One
 * instance is created on the first getInstance call, from the module's application. The
 * constructor loads the saved values and queries the telephony and Wi-Fi services only while MAC,
 * IMSI or IMEI is still empty. The IMEI, IMSI and MAC setters check a value before storing and
 * saving it, so a rejected reading leaves the earlier one in place. The *WithFallback getters
 * return the stored value or retry the system, and can fall back to values derived from the unique
 * id through MD5Util and encodeToDigits.
 */
package com.evtanix.zzyq.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtanix.zzyq.sdk.HxZzyqModule;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import unnamed.PreferenceHelper;

public class TokenHardwareConfigManager {
    public static TokenHardwareConfigManager instance = null;

    public static boolean isZeroAddress(String str) {
        return TextUtils.isEmpty(str) || "0.0.0.0".equals(str);
    }

    public TokenHardwareConfigManager(Context context) {
        macAddress = null;
        imei = null;
        imsi = null;
        uniqueId = null;
        iccid = null;

        this.loadFromPreferences();
        this.context = context;

        // The system is queried only when MAC, IMSI or IMEI is empty; ICCID and the unique id play
        // no part in this check.
        if(!hasCachedHardwareInfo()){
            readHardwareFromSystem();
        }
    }

    public static TokenHardwareConfigManager getInstance() {
        if (instance == null) {
            instance = new TokenHardwareConfigManager(HxZzyqModule.getInstance().getApplication());
        }
        return instance;
    }

    /**
     * True only when MAC, IMSI and IMEI are all non-empty; ICCID and uniqueId are ignored.
     */
    public boolean hasCachedHardwareInfo(){
        if(TextUtils.isEmpty(macAddress)){
            return false;
        }
        if(TextUtils.isEmpty(imsi)){
            return false;
        }
        if(TextUtils.isEmpty(imei)){
            return false;
        }
        return true;
    }

    public Context context;

    public String macAddress;
    public String imei;
    public String imsi;
    public String uniqueId;
    public String iccid;

    /**
     * Queries the telephony service for IMEI, IMSI and ICCID, then the Wi-Fi MAC, passing each
     * through its setter so invalid readings are dropped. An exception from a telephony call, such
     * as a SecurityException without the phone-state permission, is swallowed and skips the
     * remaining telephony reads. The MAC is still read afterwards.
     */
    public final void readHardwareFromSystem() {

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {

                setImei(tm.getDeviceId());

                setImsi(tm.getSubscriberId());

                setIccid(tm.getSimSerialNumber());

                HxZzyqLogUtil.info("TokenHardwareConfigManager", "readIIMUFromSystem()--> imsi-imei-iccid = " + imsi
                        + "-" + imei + "-" + iccid);
            }
        } catch (Exception e) {
        }

        String wifiMacAddress = getWifiMacAddress();
        setMacAddress(wifiMacAddress);

    }


    /**
     * Uses the same keys that the setters and getUniqueId write; the IMEI comes from the "_new"
     * key, not from the "_from_plugin" key that getImei reads.
     */
    public final void loadFromPreferences() {
        macAddress = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_mac");
        imei = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_imei_new");
        imsi = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_imsi");
        uniqueId = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_unique");
        iccid = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_iccid");
    }

    /**
     * Rejects null, empty, the literal "null" and any value starting with "000"; e.g.
     * "000012345678901" fails, "123450000000000" passes.
     */
    public final boolean isValidImsi(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }

        if (imsi.startsWith("000")) {
            return false;
        }

        //另外一种不合法的情况
        if (TextUtils.equals("null", imsi)) {
            return false;
        }

        return true;
    }

    /**
     * Same rules as isValidImsi but with a six-zero prefix, so "000001234567890" fails while
     * "000011234567890" passes.
     */
    public final boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }

        if (imei.startsWith("000000")) {
            return false;
        }

        //另外一种不合法的情况
        if (TextUtils.equals("null", imei)) {
            return false;
        }

        return true;
    }

    /**
     * Accepted only when non-empty, not "null", not the one listed constant and at least 15
     * characters long; a 14-character value fails, and getUniqueId then replaces it with a random
     * id.
     */
    public final boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }

        if (TextUtils.equals("9774d56d682e549c", androidId)) {
            return false;
        }

        if (TextUtils.equals("null", androidId)) {
            return false;
        }

        if (androidId.length() < 15) {
            return false;
        }
        return true;
    }

    /**
     * Rejects empty, "null" and a fixed list of placeholder strings; matching is exact, so any
     * other string passes whatever its format.
     */
    public final boolean isValidMacAddress(String macAddress) {
        if (TextUtils.isEmpty(macAddress)) {
            return false;
        }

        if (TextUtils.equals("02:00:00:00:00:00", macAddress)) {
            return false;
        }

        if (TextUtils.equals("null", macAddress)) {
            return false;
        }

        if (TextUtils.equals("ff:ff:ff:ff:ff:ff", macAddress)) {
            return false;
        }

        if (TextUtils.equals("00:00:00:00:00:00", macAddress)) {
            return false;
        }

        if (TextUtils.equals("00000000000", macAddress)) {
            return false;
        }

        if (TextUtils.equals("123456789012345", macAddress)) {
            return false;
        }

        if (TextUtils.equals("012345678901234", macAddress)) {
            return false;
        }

        if (TextUtils.equals("0123456789012345", macAddress)) {
            return false;
        }

        if (TextUtils.equals("123456789abcdef", macAddress)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the host address of the first non-loopback, non-link-local IPv6 address on an
     * interface that is up, in enumeration order. Returns "" when there is none or when
     * enumeration throws a SocketException.
     */
    public String getIpv6Address() {

        String ipv6Address = "";
        Enumeration<NetworkInterface> enNetI = null;
        try {
            if (TextUtils.isEmpty(ipv6Address)) {
                enNetI = NetworkInterface.getNetworkInterfaces();
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();

                    // isUp exists only from API 9, so on older devices every interface is
                    // considered.
                    if (Build.VERSION.SDK_INT >= 9 && !netI.isUp()) {
                        continue;
                    }
                    // Once an address is found, the remaining interfaces are skipped; the inner
                    // break only ends the current interface's address list.
                    if (!TextUtils.isEmpty(ipv6Address)) {
                        continue;
                    }

                    Enumeration<InetAddress> enumIpAddr = netI
                            .getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr
                                .nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet6Address) {
                            if (TextUtils.isEmpty(ipv6Address)) {
                                ipv6Address = inetAddress.getHostAddress();
                                HxZzyqLogUtil.info("TokenHardwareConfigManager", "IPV6 NetworkInterface = " + netI.toString());
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

        } catch (SocketException e) {
            HxZzyqLogUtil.error("TokenHardwareConfigManager", e.toString());
        }

        return ipv6Address;
    }


    /**
     * Lower-cases the string and maps the letter at alphabet index i to the digit (char)(i / 2.6 +
     * '0'), leaving other characters as they are. Traced: a→0, c→0 (0.77), d→1 (1.15), f→1 (1.92),
     * z→9 (9.6), so "3fA" becomes "310".
     */
    public String encodeToDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        str = str.toLowerCase();

        for ( int i = 0; i < 26; i++ ) {
            char c = (char) (i + 97);
            if ( str.contains(c+"") ) {
                // A single letter is a literal regex, so replaceAll swaps every occurrence; the
                // digits it writes are never matched by a later letter.
                str = str.replaceAll(c+"", (char) (i / 2.6f + 48) + "");
            }
        }

        return str;
    }

    public String getIpAddress() {
        String ipv4Address = "";
        String ipv6Address = "";
        Enumeration<NetworkInterface> enNetI = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null && wifiManager.isWifiEnabled()){
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null) {
                    ipv4Address = longToIp(wifiInfo.getIpAddress());
                }
            }

            if (isZeroAddress(ipv4Address)) {
                enNetI = NetworkInterface.getNetworkInterfaces();
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();

                    if (!netI.isUp()) {
                        continue;
                    }

                    Enumeration<InetAddress> enumIpAddr = netI
                            .getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
                            continue;
                        }

                        if (inetAddress instanceof Inet4Address) {
                            if (isZeroAddress(ipv4Address)) {
                                ipv4Address = inetAddress.getHostAddress();
                                HxZzyqLogUtil.info("TokenHardwareConfigManager", "IPV4 NetworkInterface = " + netI.toString());
                            } else {
                                break;
                            }
                        }

                    }

                    // IPv6 is collected only while no IPv4 address is known and none has been
                    // recorded, so the first one seen before any IPv4 becomes the fallback.
                    if (isZeroAddress(ipv4Address) && TextUtils.isEmpty(ipv6Address)) {

                        enumIpAddr = netI
                                .getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr
                                    .nextElement();
                            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet6Address) {
                                if (TextUtils.isEmpty(ipv6Address)) {
                                    ipv6Address = inetAddress.getHostAddress();
                                    HxZzyqLogUtil.info("TokenHardwareConfigManager", "IPV6 NetworkInterface = " + netI.toString());
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (SocketException e) {
            HxZzyqLogUtil.error("TokenHardwareConfigManager", e.toString());
        }
        if (!isZeroAddress(ipv4Address)) {
            return ipv4Address;
        } else if (!TextUtils.isEmpty(ipv6Address)) {
            return ipv6Address;
        }
        return "";
    }

    public final String longToIp(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * Returns the cached id if there is one. Otherwise it reads ANDROID_ID, replaces an invalid
     * value with "feef" plus 60 random characters (64 in all), then saves and caches it, so later
     * calls return the same value. Returns null only when context is null.
     */
    public String getUniqueId() {

        if (context == null) {
            return null;
        }

        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        uniqueId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        if (!isValidAndroidId(uniqueId)) {
            uniqueId = "feef" + randomString(60);
        }

        PreferenceHelper.saveString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_unique", uniqueId);

        return uniqueId;
    }

    /**
     * Uses the MAC reported by WifiInfo and falls back to readWlanMacAddress when that is empty or
     * fails isValidMacAddress; an exception from getConnectionInfo counts as no info.
     */
    public String getWifiMacAddress() {
        String macAddress = "";
        if (null != context) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo wifiInfo;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    wifiInfo = null;
                }
                if (null != wifiInfo) {
                    String info = wifiInfo.getMacAddress();
                    if (info != null) {
                        macAddress = info;
                    }
                }
            }
        }

        if (!isValidMacAddress(macAddress)) {
            macAddress = this.readWlanMacAddress();
        }
        return macAddress;

    }

    /**
     * Formats wlan0's hardware bytes as upper-case hex pairs joined by ':'; %02X prints a negative
     * Byte as its unsigned value, so 0xAB gives "AB". Without a valid wlan0 address the initial
     * default is returned, which isValidMacAddress rejects, so setMacAddress does not store it.
     */
    public final String readWlanMacAddress() {
        String mac = "02:00:00:00:00:00";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        continue;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        buf.append(String.format("%02X:", b));
                    }

                    // Removes the trailing ':' appended after the last byte.
                    if (0 < buf.length()) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String rev = buf.toString();
                    if (isValidMacAddress(rev)) {
                        mac = rev;
                    }
                }
            }
        } catch (SocketException e) {
        }
        return mac;
    }

    /**
     * Returns the stored MAC without querying the system again. With useFallback it builds a
     * derived MAC from the unique id, which is not stored; otherwise it returns "".
     */
    public String getMacAddressWithFallback(boolean useFallback) {

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        if(useFallback){
            return generateMacAddress();
        }

        return "";
    }

    /**
     * Takes the first 12 characters of MD5Util.md5 of the unique id and joins them in pairs with
     * ':'; e.g. "a1b2c3d4e5f6…" yields "a1:b2:c3:d4:e5:f6". Because getUniqueId caches its id,
     * repeated calls work from the same input.
     */
    public String generateMacAddress() {

        String md5 = MD5Util.md5(this.getUniqueId(), 3);
        md5 = md5.substring(0, 12);

        String splitMAC = "";
        StringBuffer mac = new StringBuffer();
        for (int i = 0, k = 0; i < 6; i++) {
            if (mac.length() > 0) {
                mac.append(":");
            }
            splitMAC = md5.substring(k, k + 2);
            k += 2;
            mac.append(splitMAC);
        }

        return mac.toString();
    }

    /**
     * Returns the stored ICCID, else retries readHardwareFromSystem once, else ""; there is no
     * derived fallback.
     */
    public String getIccid() {

        if (!TextUtils.isEmpty(iccid)) {
            return iccid;
        }

        this.readHardwareFromSystem();

        if (!TextUtils.isEmpty(iccid)) {
            return iccid;
        }

        return "";
    }

    /**
     * Same order as getIccid, but with useFallback a missing IMEI is replaced by getImei, whose
     * result is neither stored in the field nor saved.
     */
    public String getImeiWithFallback(boolean useFallback) {

        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        this.readHardwareFromSystem();

        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        if(useFallback){
            return getImei();
        }

        return "";
    }

    /**
     * Prefers a value saved under the plugin key. Otherwise it derives 15 characters from the
     * unique id: md5 variant 1, then the first 15 characters, then encodeToDigits so that letters
     * become digits.
     */
    public String getImei() {

        String cached = PreferenceHelper.getString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_imei_from_plugin");
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }

        String accountImei = this.getUniqueId();
        accountImei = MD5Util.md5(accountImei, 1);
        accountImei = accountImei.substring(0, 15);
        accountImei = encodeToDigits(accountImei);
        return accountImei;
    }

    /**
     * Same order as getImeiWithFallback, using getImsi as the derived fallback.
     */
    public String getImsiWithFallback(boolean useFallback) {

        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        this.readHardwareFromSystem();

        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        if(useFallback){
            return getImsi();
        }

        return "";
    }

    /**
     * Derived like getImei but with md5 variant 2, so the derived IMSI and IMEI differ; no saved
     * value is checked first.
     */
    public String getImsi() {
        String imsi = this.getUniqueId();
        imsi = MD5Util.md5(imsi, 2);
        imsi = imsi.substring(0, 15);
        imsi = encodeToDigits(imsi);
        return imsi;
    }

    /**
     * An invalid value is ignored, so the previous field and saved value stay.
     */
    public void setImei(String imei) {

        if (isValidImei(imei)) {
            this.imei = imei;
            PreferenceHelper.saveString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_imei_new", this.imei);
        }
    }

    public void setImsi(String imsi) {
        if (isValidImsi(imsi)) {
            this.imsi = imsi;
            PreferenceHelper.saveString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_imsi", this.imsi);
        }
    }

    /**
     * Unlike the other setters, nothing is checked: whatever the telephony service returns is kept
     * and saved.
     */
    public void setIccid(String iccid) {
        this.iccid = iccid;
        PreferenceHelper.saveString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_iccid", this.iccid);
    }

    public void setMacAddress(String mac) {
        if (isValidMacAddress(mac)) {
            this.macAddress = mac;
            PreferenceHelper.saveString(context, "zzyq_hardwareinfo.dat", "sp_key_hardware_mac", this.macAddress);
        }
    }

    /**
     * Each character is a digit 0–9 or a letter a–f, each with even chance; a length of 0 or below
     * gives "".
     */
    public String randomString(int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        for ( int i = 0; i < length; ++i ) {
            char ch = 0;
            switch ( (int)(Math.random()*2) ) {
                case 0:
                    ch = (char) (Math.random() * 10 + 48);// 随机输出十进制0至9的数字
                    break;
                case 1 :
                    ch = (char)(Math.random()*6 + 'a');// 随机输出a至f的小写字母
                    break;
            }
            str.append(ch);
        }
        return str.toString();
    }

}
