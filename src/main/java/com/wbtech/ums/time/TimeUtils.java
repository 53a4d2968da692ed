/*
 * Gives the server time kept by HexinUtils, the server-minus-local offset, and a fixed date text
 * format.
 */
package com.wbtech.ums.time;

import android.content.Context;

import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间更正用的工具：服务器时间、本机与服务器的时间差、时间格式化
 */
public class TimeUtils {

	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按最近一次同步的服务器时间推算的当前服务器时间
	 */
	public static long getServerTime(Context context) {
		return HexinUtils.getServerTimeMillis();
	}

	/**
	 * 服务器时间减本机时间的差值
	 */
	public static long getCheckedTimeInterval(Context context) {
		// Positive when the server is ahead: server 10000 and local 9000 give 1000.
		return getServerTime(context) - System.currentTimeMillis();
	}

	public static String getFormatTime(long time) {
		// A new SimpleDateFormat per call, since that class is not thread-safe and so must not be
		// shared; the device's default time zone applies.
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(time));
	}
}
