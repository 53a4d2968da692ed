/*
 * Single device query, whether the phone is a YotaPhone, plus an action key constant.
 */
package com.evtanix.bull.plugininterface;

public interface BullPhoneInfoInterface {

	public static final String BULLYOTAPHONE_ACTIONKEY = "action_hexin_yotaphone";
	/**
	 * 判断是否是YotaPhone手机
	 */
	public boolean isYoTaPhone();
}
