/*
 * Collects and caches device identifiers (new and old IMEI, IMSI, ICCID, Wi-Fi MAC and a unique
 * id) and also reports the local IP address. Values are first loaded from the hardwareinfo.dat
 * preference store. The constructor queries TelephonyManager and the network interfaces only when
 * MAC, IMSI or new IMEI is still empty, and each validating setter writes accepted values back to
 * the store. Getters return the cached field, re-query the system when it is empty, and can fall
 * back to values synthesized from the unique id through DigestHelper and toDigitString. The unique
 * id comes from the secure Android ID or, if that is rejected, a random string, and is persisted
 * so later runs reuse it.
 */
package com.evtanix.android.weituo.weituologin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DigestHelper;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

/**
 * 手机硬件信息获取类
 */
public class TokenHardwareConfigManager {
    public static final String TAG = "TokenHardwareConfigManager";
    /**
     * Created lazily by getInstance; being public and non-final, any caller can also replace it.
     */
    public static TokenHardwareConfigManager instance;
    public String mac = null;//MAC地址
    public String imei = null;//IMEI设备号
    public String imeiNew = null;//新IMEI设备号,该字段与当前手机看到的imei一致
    public String imsi = null;//硬件识别码IMSI
    /**
     * Loaded from cache or filled by getUniqueId; every synthesized MAC and IMEI is derived from
     * it.
     */
    public String uniqueId = null;//设备唯一号
    public String iccid = null;//iccid字段

    public Context context;

    /**
     * 判断ip是否为空或为0.0.0.0
     */
    public static boolean isEmptyOrDefaultIp(String ip) {
        return TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip);
    }

    /**
     * 构造函数
     *
     * @param context {@link Context}
     */
    public TokenHardwareConfigManager(Context context) {
        // Cached values load before context is assigned; loadCachedInfo does not use it, but
        // readSystemIdentifiers does, so the assignment has to stay ahead of that call.
        loadCachedInfo();
        this.context = context;
        // Only MAC, IMSI and new IMEI are checked, so a missing ICCID alone does not trigger a
        // system read.
        if (!hasCompleteIdentifiers()) {
            readSystemIdentifiers();
        }
    }

    /**
     * 获取TokenHardwareConfigManager单例对象
     *
     * @return TokenHardwareConfigManager单例对象
     */
    public static TokenHardwareConfigManager getInstance() {
        if (instance == null) {
            // Built with the application context, so the instance can outlive any activity that
            // calls it.
            instance = new TokenHardwareConfigManager(HexinApplication.getHxApplication());
        }
        return instance;
    }

    /**
     * Reads each identifier from the hardwareinfo.dat store; the getters below treat an empty
     * field as missing and go back to the system.
     */
    private void loadCachedInfo() {
        mac = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_mac");
        imei = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_imei");
        imeiNew = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_imei_new");
        imsi = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_imsi");
        uniqueId = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_unique");
        iccid = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_iccid");
    }

    /**
     * 采集设备硬件信息imsi,imei
     */
    private void readSystemIdentifiers() {
        // The telephony block is wrapped so that any exception is logged and the MAC read after it
        // still runs.
        try {
            TelephonyManager tm = (TelephonyManager) this.context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imeiNewStr = tm.getDeviceId();
                if (imeiNewStr != null && imeiNewStr.length() == 14) {
                    //14 未满15位的补齐处理
                    imeiNewStr = HexinUtils.getImeiBy14(imeiNewStr);
                }
                // setImeiNew and setImsi validate before storing, so a rejected value leaves the
                // previous field unchanged, while setIccid stores and persists whatever the SIM
                // returns, including null.
                setImeiNew(imeiNewStr);
                setImsi(tm.getSubscriberId());
                setIccid(tm.getSimSerialNumber());
                Logger2.info(TAG, "readIIMUFromSystem()--> imsi-imei-iccid = " + imsi + "-" + imeiNew + "-" + iccid);
            }
        } catch (Exception e) {
            Logger2.printStackTrace(e);
        }

        // The MAC is read on every call, whether or not the telephony reads succeeded.
        setMacAddress(getDeviceMac());
    }

    /**
     * 获取合成的可用mac地址
     *
     * @return mac地址 or null
     */
    public String getGeneratedMacOrNull() {
        // Returns null when the synthesized string fails the XX:XX:XX:XX:XX:XX check, for example
        // when the digest prefix holds a character outside 0-9 and a-f.
        String macString = generateMacAddress();
        if (isMacAddressFormat(macString)) {
            return macString;
        }

        return null;
    }

    /**
     * 根据当前设备属性生成非真实的imei值。
     */
    public String getGeneratedImei() {
        // Uses digest selector 2, while getPluginImei uses 1, so the two synthesized IMEIs are
        // computed separately from the same unique id; the digest result needs at least 15
        // characters for the substring.
        String temp = DigestHelper.digest(getUniqueId(), 2);
        String imeiStr = temp.substring(0, IMEI_LENGTH);
        return toDigitString(imeiStr);
    }

    /**
     * 获取mac地址
     *
     * @param genIfEmpty 是否生成mac
     * @return mac地址 or ""
     */
    public String getMacAddress(boolean genIfEmpty) {
        // A cached or system MAC wins; the generated one is neither format-checked nor saved, so
        // it is recomputed on every call.
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        if (genIfEmpty) {
            String gMac = generateMacAddress();
            return gMac;
        }
        return "";
    }

    /**
     * mac合成
     */
    public String generateMacAddress() {
        String temp = DigestHelper.digest(getUniqueId(), HASH_SOURCE_TYPE);
        String macString = temp.substring(0, MAC_HEX_LENGTH);
        StringBuffer sb = new StringBuffer();
        // Six pairs are taken from indexes 0 to 11, so MAC_HEX_LENGTH must equal twice
        // MAC_BYTE_COUNT; for example, the prefix "0a1b2c3d4e5f" yields "0a:1b:2c:3d:4e:5f".
        for (int i = 0, j = 0; i < MAC_BYTE_COUNT; ++i, j += 2) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            sb.append(macString.substring(j, j + 2));
        }
        return sb.toString();
    }

    /**
     * set mac地址
     */
    public void setMacAddress(String mac) {
        // Placeholder values, including the default that getWlan0Mac returns when it finds
        // nothing, are rejected here and never persisted.
        if (isValidMac(mac)) {
            this.mac = mac;
            SharedPrefUtils.saveDefaultString("hardwareinfo.dat", "sp_key_hardware_mac", this.mac);
        }
    }

    /**
     * 获取真实IMEI值
     *
     * @return imeiNew 字段
     */
    public String getImeiNew(boolean isGenIfFailed) {
        if (!TextUtils.isEmpty(imeiNew)) {
            return imeiNew;
        }
        // Each call made while the field is empty re-queries telephony and the MAC, and may
        // persist new IMSI, ICCID and MAC values as a side effect.
        readSystemIdentifiers();
        if (!TextUtils.isEmpty(imeiNew)) {
            return imeiNew;
        }
        if (isGenIfFailed) {
            return getPluginImei();
        }
        return "";
    }

    /**
     * 获取真实IMSI值
     *
     * @return imsi 字段
     */
    public String getImsi(boolean isGenIfFailed) {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        readSystemIdentifiers();
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        if (isGenIfFailed) {
            // Falls back to getGeneratedImei, the selector-2 value, not to getPluginImei as
            // getImeiNew does.
            return getGeneratedImei();
        }
        return "";
    }

    /**
     * 获取真实iccid值
     *
     * @return iccid字段
     */
    public String getIccid() {
        if (!TextUtils.isEmpty(iccid)) {
            return iccid;
        }
        readSystemIdentifiers();
        if (!TextUtils.isEmpty(iccid)) {
            return iccid;
        }
        return "";
    }

    /**
     * 判断mac格式是否规则：XX:XX:XX:XX:XX:XX，(XX为0-9 a-f)
     */
    private boolean isMacAddressFormat(String mac) {
        String regex = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        Pattern pat = Pattern.compile(regex);
        Matcher match = pat.matcher(mac);
        return match.matches();
    }

    /**
     * Selectors 1, 2 and HASH_SOURCE_TYPE (3) passed to DigestHelper distinguish the synthesized
     * plugin IMEI, generated IMEI and MAC; UNIQUE_ID_LENGTH is the random part appended after
     * "feef".
     */
    public final static int IMEI_LENGTH = 15;
    public final static int HASH_SOURCE_TYPE = 3;
    public final static int MAC_HEX_LENGTH = 12;
    public final static int UNIQUE_ID_LENGTH = 60;
    public final static int MAC_BYTE_COUNT = 6;

    /**
     * 保存imsi值，同时缓存到本地
     *
     * @param imsi imsi值
     */
    public void setImsi(String imsi) {
        if (isValidImsi(imsi)) {
            this.imsi = imsi;
            SharedPrefUtils.saveDefaultString("hardwareinfo.dat", "sp_key_hardware_imsi", this.imsi);
        }
    }

    /**
     * 保存iccid值，同时缓存到本地
     *
     * @param iccid 值
     */
    public void setIccid(String iccid) {
        // No validation here, unlike setImsi and setImeiNew, so an empty or null value overwrites
        // the cached ICCID.
        this.iccid = iccid;
        SharedPrefUtils.saveDefaultString("hardwareinfo.dat", "sp_key_hardware_iccid", this.iccid);
    }

    /**
     * 将字符串中的字母替换为数字
     */
    public String toDigitString(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        final char delta = 'a';
        // Lowercasing first makes uppercase letters map the same way as lowercase ones.
        String temp = str.toLowerCase();
        int count = 26;
        float dividen = 2.6f;
        char[] array = new char[count];
        for (int i = 0; i < count; ++i) {
            array[i] = (char) (i + delta);
        }
        for (int i = 0; i < count; ++i) {
            String key = String.valueOf(array[i]);
            if (temp.contains(key)) {
                // Letter index i maps to digit floor(i / 2.6): a, b, c give 0; d, e, f give 1; g
                // gives 2; z gives 9 (25 / 2.6 = 9.6). For example, "3fa9c" becomes "31090";
                // digits pass through unchanged.
                int hex = (int) (i / dividen) + '0';
                // replaceAll takes a regex, but a single lowercase letter matches literally, and
                // the inserted characters are digits, so later iterations never rewrite them.
                temp = temp.replaceAll(key, String.valueOf((char) hex));
            }
        }
        return temp;
    }

    /**
     * 校验IMEI 的合法性
     */
    private boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        if (imei.startsWith("000000")) {
            return false;
        }
        if (TextUtils.equals("null", imei)) {
            return false;
        }
        return true;
    }

    /**
     * 校验并保存imeiNew值，同时缓存到本地
     */
    public void setImeiNew(String imeiNew) {
        if (isValidImei(imeiNew)) {
            this.imeiNew = imeiNew;
            SharedPrefUtils.saveDefaultString("hardwareinfo.dat", "sp_key_hardware_imei_new", this.imeiNew);
        }
    }

    /**
     * 校验IMSI 的合法性
     */
    private boolean isValidImsi(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        if (imsi.startsWith("000")) {
            return false;
        }
        if (TextUtils.equals("null", imsi)) {
            return false;
        }
        return true;
    }

    /**
     * 校验Unique的合法性
     */
    private boolean isValidUniqueId(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }
        // Rejects one fixed Android ID value, plus empty, "null" and any id shorter than 15
        // characters.
        if (TextUtils.equals("9774d56d682e549c", uniqueId)) {
            return false;
        }
        if (TextUtils.equals("null", uniqueId)) {
            return false;
        }
        if (uniqueId.length() < IMEI_LENGTH) {
            return false;
        }
        return true;
    }

    /**
     * 校验mac的合法性，排除常见的无效值
     */
    private boolean isValidMac(String mac) {
        // Rejects empty, "null" and a fixed list of placeholder strings, some of which are not in
        // MAC form; every comparison is exact, so letter case matters.
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        if (TextUtils.equals("02:00:00:00:00:00", mac)) {
            return false;
        }
        if (TextUtils.equals("null", mac)) {
            return false;
        }
        if (TextUtils.equals("ff:ff:ff:ff:ff:ff", mac)) {
            return false;
        }

        //00:00:00:00:00:00
        if (TextUtils.equals("00:00:00:00:00:00", mac)) {
            return false;
        }
        //00000000000
        if (TextUtils.equals("00000000000", mac)) {
            return false;
        }
        //123456789012345
        if (TextUtils.equals("123456789012345", mac)) {
            return false;
        }
        //012345678901234
        if (TextUtils.equals("012345678901234", mac)) {
            return false;
        }
        //0123456789012345
        if (TextUtils.equals("0123456789012345", mac)) {
            return false;
        }
        //123456789abcdef
        if (TextUtils.equals("123456789abcdef", mac)) {
            return false;
        }
        return true;
    }

    /**
     * 获取设备mac地址
     *
     * @return mac地址
     */
    public String getDeviceMac() {

        // The address reported by Wi-Fi is tried first; if it is missing or a placeholder, wlan0's
        // hardware address is read directly.
        String mac = "";
        if (this.context != null) {
            WifiManager wifiManager = (WifiManager) this.context.
                    getSystemService(Context.WIFI_SERVICE);

            if (null != wifiManager) {
                WifiInfo info = null;
                try {
                    info = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                }
                if (null != info) {
                    String s = info.getMacAddress();
                    if (null != s) {
                        mac = s;
                    }
                }

            }

        }
        if (!isValidMac(mac)) {
            mac = getWlan0Mac();
        }
        return mac;
    }

    private String getWlan0Mac() {
        // This default fails isValidMac, so when no valid wlan0 address is found, setMacAddress
        // stores nothing.
        String wlan0MacAddress = "02:00:00:00:00:00";
        try {

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Only interfaces named wlan0 (in any case) are considered; if several match, the
                // last valid one wins.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : hardwareAddress) {
                    // Each byte becomes two uppercase hex digits and a colon, so {0x3C, 0xA1}
                    // gives "3C:A1:" before the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                String tempMac = buf.toString();
                if (isValidMac(tempMac)) {
                    wlan0MacAddress = buf.toString();
                }
            }
        } catch (SocketException e) {
            Logger2.printStackTrace(e);
        }
        return wlan0MacAddress;

    }


    /**
     * 获取设备唯一编号uniqueId
     *
     * @return uniqueId or null
     */
    public String getUniqueId() {
        if (context == null) {
            return null;
        }

        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A rejected id becomes "feef" plus 60 random hex characters, 64 in all; the result is
        // persisted in both cases so that later calls and runs reuse it.
        if (!isValidUniqueId(uniqueId)) {
            uniqueId = "feef" + generateRandomString(UNIQUE_ID_LENGTH);
        }
        SharedPrefUtils.saveDefaultString("hardwareinfo.dat", "sp_key_hardware_unique", uniqueId);
        return uniqueId;
    }

    /**
     * 生成随机字符串
     *
     * @param len 字符串长度
     */
    public String generateRandomString(int len) {
        String str = "";
        if (len <= 0) {
            return str;
        }

        StringBuilder sb = new StringBuilder();
        int idx;
        char ch = 0;

        for (int i = 0; i < len; ++i) {
            // idx is 0 or 1 with equal chance, giving either a digit 0-9 or a letter a-f, so the
            // output uses hex characters only.
            idx = (int) (Math.random() * 2);

            if (idx == 0) {
                ch = (char) (Math.random() * 10 + '0');
            } else if (idx == 1) {
                ch = (char) (Math.random() * 6 + 'a');
            }
            sb.append(ch);
        }
        str = sb.toString();
        return str;
    }

    /**
     * 获取设备ip 优先获取ipv4地址
     *
     * @return ipv4 or ipv6地址 return "" if both are failed
     */
    public String getLocalIpAddress() {
        String ipv6 = "";
        String ipv4 = "";

        WifiManager wifiManager = (WifiManager) HexinApplication.
                getHxApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int ipAddress = wifiInfo.getIpAddress();
                ipv4 = longToIp(ipAddress);
            }
        }

        if (isEmptyOrDefaultIp(ipv4)) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    if (!intf.isUp()) {
                        continue;
                    }
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Takes the first non-loopback, non-link-local IPv4 address of an up
                        // interface; once ipv4 is set, the inner loop breaks at the next
                        // candidate, so the first interface found wins.
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && (inetAddress instanceof Inet4Address)) {
                            if (!isEmptyOrDefaultIp(ipv4)) {
                                break;
                            }
                            ipv4 = inetAddress.getHostAddress();
                            Logger2.info(TAG, "IPV4 NetworkInterface = " + intf.toString());
                        }
                    }
                    // An IPv6 address is collected only while no IPv4 has been found, from the
                    // first interface that yields one, and it is returned only if the scan ends
                    // with no IPv4.
                    if (isEmptyOrDefaultIp(ipv4) && TextUtils.isEmpty(ipv6)) {
                        ipv6 = getInterfaceIpv6(intf);
                    }
                }
            } catch (SocketException e) {
                Logger2.error(TAG, e.toString());
            }
        }

        if (!isEmptyOrDefaultIp(ipv4)) {
            return ipv4;
        }

        if (!TextUtils.isEmpty(ipv6)) {
            return ipv6;
        }
        return "";
    }

    /**
     * 获取ipv6地址
     *
     * @return ipv6地址
     */
    public String getIpv6Address() {
        String ipv6 = "";
        if (TextUtils.isEmpty(ipv6)) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    if (!intf.isUp()) {
                        continue;
                    }
                    // Keeps the first non-empty result; later up interfaces are still visited, but
                    // their addresses are ignored.
                    if (TextUtils.isEmpty(ipv6)) {
                        ipv6 = getInterfaceIpv6(intf);
                    }
                }
            } catch (SocketException e) {
                Logger2.error(TAG, e.toString());
            }
        }
        return ipv6;
    }

    /**
     * 获取ipv6地址
     *
     * @param intf NetworkInterface
     * @return ipv6地址
     */
    private String getInterfaceIpv6(NetworkInterface intf) {
        String ipv6 = "";
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
            InetAddress inetAddress = enumIpAddr.nextElement();

            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet6Address) {
                // Once one address is taken, the loop stops at the next IPv6 candidate, so the
                // first non-empty address is kept.
                if (!TextUtils.isEmpty(ipv6)) {
                    break;
                }

                ipv6 = inetAddress.getHostAddress();
                if (TextUtils.isEmpty(ipv6)) {
                    continue;
                }
                // 截掉'%'或'&'之后的部分
                int[] params = {0x25, 0x26};
                for (int i = 0; i < params.length; i++) {
                    int idx = ipv6.indexOf(params[i]);
                    if (idx >= 0) {
                        ipv6 = ipv6.substring(0, idx);
                    }
                }
                Logger2.info(TAG, "IPV6 NetworkInterface = " + intf.toString());
            }
        }
        return ipv6;
    }

    /**
     * int类型ipv4地址转换为string类型
     *
     * @param add int类型ipv4地址
     * @return ipv4地址
     */
    private String longToIp(long add) {
        StringBuffer sb = new StringBuffer();

        sb.append(String.valueOf((int) (add & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((add >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((add >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((add >> 24) & 0xff)));

        return sb.toString();
    }

    /**
     * 判断mac、imsi、imeiNew是否都已有值
     */
    public boolean hasCompleteIdentifiers() {
        // ICCID and the older imei field are not part of this check.
        return !TextUtils.isEmpty(this.mac) && !TextUtils.isEmpty(imsi)
                && !TextUtils.isEmpty(imeiNew);
    }

    /**
     * 获取合成的可用imei。优先使用本地缓存的插件imei，
     * 否则使用当前机器的唯一值合成
     */
    public String getPluginImei() {
        // Nothing in this class writes this key; when it is empty, the value is derived with
        // selector 1 in the same way getGeneratedImei uses selector 2.
        String value = SharedPrefUtils.getDefaultString("hardwareinfo.dat", "sp_key_hardware_imei_from_plugin");
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String temp = DigestHelper.digest(getUniqueId(), 1);
        String imeiStr = temp.substring(0, IMEI_LENGTH);
        return toDigitString(imeiStr);
    }

    /**
     * 获取imei值
     *
     * @param isGenIfEmpty 是否生成imei
     * @return imei值
     */
    public String getImei(boolean isGenIfEmpty) {
        // The imei field is filled only from the cache in loadCachedInfo; no setter in this class
        // changes it.
        if (!TextUtils.isEmpty(this.imei)) {
            return imei;
        }

        if (isGenIfEmpty) {
            return getPluginImei();
        }

        return "";
    }
}
