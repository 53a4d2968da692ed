/*
 * Static helpers for the SDK. They return a channel value from ConfigManager, format dates, and
 * assemble a device-info string from TokenHardwareConfigManager's identifiers and IP addresses.
 * They also expose the unique id as a trade code, check whether a string is an integer, and read
 * the app's version name.
 */
package com.evtanix.zzyq.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtanix.zzyq.config.ConfigManager;
import com.evtanix.zzyq.sdk.HxZzyqModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	
	/**
	 * Holds the first non-empty device-info string; once it is set, getDeviceInfo never rebuilds
	 * it.
	 */
	public static String cachedDeviceInfo = null;

	public Utils() {

	}

	/**
	 * 获取渠道号
	 */
	public static String getChannel() {
		// String concatenation turns a null config value into "null".
		return "" + ConfigManager.getInstance().get("channel");
	}

	/**
	 * 获取指定格式的日期
	 */
	public static String formatDate(long time, String style) {
		// A null style or negative time gives null; SimpleDateFormat is not thread-safe, so a new
		// one is made on each call.
		if (style == null || time < 0)
			return null;
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		Date date = new Date(time);
		return formatter.format(date);
	}

	/**
	 * Builds "HDInfo=MAC:..,IMSI:..,IMEI:..,LIP:..,LIP6:..,OSV:..,ICCID:.." once and caches it, so
	 * useFallback matters only on the first call. Null parts become "", and MAC, IMEI, IMSI and
	 * ICCID are cut to 32 characters.
	 */
	public static String getDeviceInfo(boolean useFallback) {
		if (cachedDeviceInfo == null || cachedDeviceInfo.length() == 0) {
			String macAddr = TokenHardwareConfigManager.getInstance().getMacAddressWithFallback(useFallback);
			String imei = TokenHardwareConfigManager.getInstance().getImeiWithFallback(useFallback);
			String imsi = TokenHardwareConfigManager.getInstance().getImsiWithFallback(useFallback);
			String iccid =  TokenHardwareConfigManager.getInstance().getIccid();
			String ipv4Addr = TokenHardwareConfigManager.getInstance().getIpAddress();
			String ipv6Addr = TokenHardwareConfigManager.getInstance().getIpv6Address();

			String MAC = "";
			String IMSI = "";
			String IMEI = "";
			String ICCID = "";
			if (macAddr != null) {
				// Colons become dashes so that ':' appears only between keys and values, e.g.
				// "AA-BB-CC-DD-EE-FF".
				MAC = macAddr.replaceAll(":","-");
				if (MAC.length() > 32) {
					MAC = MAC.substring(0,32);
				}
			}
			if (imei != null) {
				IMEI = imei;
				if (IMEI.length() > 32) {
					IMEI = IMEI.substring(0, 32);
				}
			}
			if (imsi != null) {
				IMSI = imsi;
				if (IMSI.length() > 32) {
					IMSI = IMSI.substring(0, 32);
				}
			}
			if (iccid != null) {
				ICCID = iccid;
				if (ICCID.length() > 32) {
					ICCID = ICCID.substring(0, 32);
				}
			}
			StringBuilder stringBuilder = new StringBuilder("HDInfo=MAC:")
					.append(MAC).append(",IMSI:").append(IMSI).append(",IMEI:")
					.append(IMEI).append(",LIP:").append(ipv4Addr == null ? "" : ipv4Addr)
					.append(",LIP6:").append(ipv6Addr == null ? "" : ipv6Addr)
					.append(",OSV:").append(Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
					.append(",ICCID:").append(ICCID);

			cachedDeviceInfo = stringBuilder.toString();
		}
		return cachedDeviceInfo;
	}

	/**
	 * 交易特征码：本机的唯一标识（见TokenHardwareConfigManager.getUniqueId），取不到时为""
	 */
	public static String getTradeCharactNo() {
		String uniqueId = TokenHardwareConfigManager.getInstance().getUniqueId();
		return uniqueId == null ? "" : uniqueId;
	}

	/**
	 * True only when Integer.parseInt succeeds: "+5" and "-12" pass, while null, "", decimals and
	 * values beyond the int range return false after printing the stack trace.
	 */
	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获得versionName，返回""表示错误
	 */
	public static String getVersionName() {
		// Returns "" when the module has no application context or the package lookup fails.
		try {
			Context context = HxZzyqModule.getInstance().getApplication();
			if (context == null) {
				return "";
			}
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			String versionName = info.versionName;
			return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
