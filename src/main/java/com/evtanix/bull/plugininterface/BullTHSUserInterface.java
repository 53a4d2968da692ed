/*
 * Access to the host's logged-in user: a name and id holder, a temporary-account check, cookie
 * loading and two ways to open the login screen.
 */
package com.evtanix.bull.plugininterface;

public interface BullTHSUserInterface {

	public static final String BULLTHS_ACTIONKEY = "action_hexin_thsuser";
	public static final int BULLTHS_CALLBACK_SUCC = 1;
	public static final int BULLTHS_CALLBACK_FAIL = 2;

	/**
	 * 获取同花顺登陆用户的信息
	 */
	public THSUser getTHSUserInfo();

	/**
	 * 判断登陆的是否是临时账号
	 * 
	 * @return true,临时，false，非临时
	 */
	public boolean isTHSCurrentUserTemp();

	/***
	 * 跳转到同花顺登陆页面
	 * 
	 * @param callback
	 *            登陆回调，通过callback的callback方法的参数判断登陆的成功失败
	 */
	public void gotoTHSLoginActivity(THSLoginCallBack callback);

	public void loadCookie();

	/**
	 * Opens the login screen without a callback, so the caller receives no success or failure
	 * code.
	 */
	public void gotoTHSLoginActivity();

	public class THSUser {
		/**
		 * 用户名
		 */
		public String userName;
		/**
		 * 用户Id
		 */
		public String userId;
	}

	public interface THSLoginCallBack {
		/***
		 * 同花顺登陆回调 登陆动作标志，取值可参照BULLTHS_CALLBACK_SUCC和BULLTHS_CALLBACK_FAIL
		 */

		void callback(int loginmark);
	}
}
