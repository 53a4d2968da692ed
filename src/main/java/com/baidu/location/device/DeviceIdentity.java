/*
 * Gives callers the device id from DeviceInfoProvider, either on its own or combined with the
 * provider's head list into one key string.
 */
package com.baidu.location.device;

import android.content.Context;
import android.text.TextUtils;

/**
 * 为DeviceId组件提供公共接口
 */
public class DeviceIdentity {
	
	public static final boolean DEBUG = false;
	
	public static final String EMPTY = "";

	public static String getDeviceId(Context context) {
		return DeviceInfoProvider.getDeviceId(context);
	}

	/**
	 * 返回 DeviceId 与逆置后的 headList，以 "|" 连接
	 */
	public static String getReversedDeviceKey(Context context) {
		String devId = getDeviceId(context);
		String headList = DeviceInfoProvider.getHeadList(context);
		if (TextUtils.isEmpty(headList)) {
			// A null or empty head list becomes "0", so the key ends in "|0" instead of ending
			// after the separator.
			headList = "0";
		}
		// headList逆置
		StringBuffer deviceKey = new StringBuffer(headList);
		// Reversal works character by character: "abc" becomes "cba".
		headList = deviceKey.reverse().toString();
		return devId + "|" + headList;
	}
}
