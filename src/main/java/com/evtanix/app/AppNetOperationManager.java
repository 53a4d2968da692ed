/*
 * Runs the network follow-up work once the app has authenticated with its server, as a single
 * shared listener attached to the current user info. onAuthSuccess is the entry point: it
 * refreshes the focused page on the UI handler, sends a push sync, builds the cookie query string,
 * runs onConnectToServer and finally reports VIP state to the registered listener.
 * onConnectToServer starts the account, self-stock, PC self-code, tech-indicator, login-prompt and
 * configuration requests, deferring several of them on one shared static Timer. State is shared
 * through isUsernameChange, written by onNameChanged, and isParseLocalTechSuccess, written by
 * parseLocalTech before handleSycnRequestByFlag reads it. registerUserchange must run for
 * name-change callbacks to reach this object.
 */
package com.evtanix.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.android.component.AuthProductBuyRequest;
import com.evtanix.android.component.ad.HxAdManager;
import com.evtanix.android.component.hangqing.cbond.ConvertibleBondsUtils;
import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.component.share.WeiXinShare;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.AutoUpdateManager;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.SelfCodeSyncPCManager;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.common.net.ThsMD5Query;
import com.evtanix.common.net.UserInfoQuery;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AMMiniHeadRequestManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JumpFromOtherAppReceiver;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.PrivacyPolicyUtil;
import com.evtanix.util.business.PcSychoLoginManager;
import com.evtanix.util.config.UninstallConfig;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ChargeFunManager;
import unnamed.DxjlDataManager;
import unnamed.ExtraMenuManager;
import unnamed.ApplyStockShowFactory;
import unnamed.QsInfoManager;
import unnamed.ResponseParser;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.MoniResponse;
import unnamed.PushSyncRequest;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.ThsMd5Listener;
import unnamed.UserInfoListener;
import unnamed.ThreadPoolManager;
import unnamed.UserChangeListener;

/**
 * 负责应用连接服务器后的网络相关操作，如请求账号信息、同步自选股等
 *
 */
public class AppNetOperationManager implements UserInfoListener, UserChangeListener, ThsMd5Listener {

	/**
	 * Values passed to VipStateListener.onVipStateChanged; notifyVipState only ever sends
	 * STATE_VIP or STATE_NOT_VIP, never STATE_INIT.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_VIP = 1;
	public static final int STATE_NOT_VIP = 2;

	/**
	 * Delays in milliseconds passed to timer.schedule; 5 * 1000 is a 5,000 ms wait before the
	 * product-buy request starts.
	 */
	public static final int TIMETASK_DELAY_AUTHPRODUCTBUY = 5 * 1000;
	public static final int TIMETASK_DELAY_CHECK_APPSTATE = 7 * 1000;
	public static final int TIMER_INTERVAL = 1000;
	public static final int TIMETASK_DELAY_SYNC_TECH = 60 * 1000;
	public static final int TIMETASK_DELAY_SYNC_USERINFO = 60 * 1000;

	public static final String TAG = "AppNetOperationManager";
	/**
	 * Created eagerly when the class loads; getInstance returns it, and unRegisterUserchange
	 * removes this same object from the user info listeners.
	 */
	public static AppNetOperationManager instance = new AppNetOperationManager();

	/**
	 * Written by onNameChanged and read by onConnectToServer, where true forces a 1-second
	 * self-stock sync and skips the PC self-code sync for that connection.
	 */
	public boolean isUsernameChange = false;
	/**
	 * Holds the result of the last parseLocalTech call; it stays false until a user with a
	 * non-blank id has been parsed.
	 */
	public boolean isParseLocalTechSuccess = false;
	/******************* 自选股同步 ****************************/
	public static final int INTERVAL_SYNC_STOCKLIST = 0;
	/**
	 * 600,000 ms; onConnectToServer syncs self stocks once at least this much time has passed
	 * since the stored sync time.
	 */
	public static final int INTERVAL_SYNC_SELFSTOCK = 10 * 60 * 1000; // 10
																		// 分钟
	public static final String SP_KEY_SYNC_SELFSTOCK_TIME = "syn_selfstock_time";
	public static final int TIMETASK_DELAY_SYNC_SELFSTOCK = 62 * 1000; // 1分钟
																		// +
																		// 2秒
	/******************* 自选股同步结束 ****************************/

	/******************* PC用户自选股同步 ****************************/
	public static final int INTERVAL_SYNC_PC_SELFCODE = 24 * 60 * 60 * 1000; // 24小时
	public static final String SP_KEY_SYNC_PC_SELFCODE = "syn_pc_selfcode";
	public static final int TIMETASK_DELAY_SYNC_PC_SELFCODE = 70 * 1000; // 1分钟+10秒
	/******************* PC用户自选股同步 结束***********************/

	public static final int INTERVAL_GET_WEITUO_ACCOUNT_INFO = 10 * 60 * 1000;
	public static final int INTERVAL_SYNC_SELF_ACCOUNT_INFO = 10 * 60 * 1000;
	public static final String SP_KEY_AUTO_UPDATE = "syn_auto_update";
	public static final String SP_KEY_FRIENDLY_UPDATE = "syn_auto_update_friendly";
	public static final String SP_KEY_FRIENDLY_UPDATE_VERSION = "syn_auto_update_friendly_version";
	public static final String SP_KEY_GET_WEITUO_ACCOUNT_INFO = "syn_get_weituo_account_info";
	public static final String SP_KEY_PRODUCT_BUY_REQUEST = "syn_product_buy_request";
	public static final String SP_KEY_SYNC_MY_TECH = "syn_my_tech";
	public static final String SP_KEY_SYNC_SELF_ACCOUNT_INFO = "syn_self_account_info";

	/**
	 * Public and set from outside; notifyVipState reads it while holding the lock on this object.
	 */
	public VipStateListener vipStateListener;

	/**
	 * A java.util.Timer runs all its tasks one at a time on a single thread, so a slow task delays
	 * the others. An unchecked exception escaping a task ends that thread, and every later
	 * schedule call then throws IllegalStateException, which is why most tasks here catch
	 * Exception.
	 */
	public static final Timer timer = new Timer("timer_AppNetOperationManager");

	/**
	 * 登陆成功
	 */
	@Override
	public void onAuthSuccess(boolean isHq) {
		// Posting the page refresh first means it runs on the handler's thread after onAuthSuccess
		// has already returned, while the remaining steps run synchronously here.
		requestHangqingDataAfterAuth();
		if (PushBadgeHelper.isPushAvailable()) {
			PushSyncRequest pushSyncRequest = new PushSyncRequest();
			pushSyncRequest.request();
		}
		// 同步ths认证md5到cookie
		loadUrlCookie();
		// Runs before notifyVipState, so the VIP report comes after all requests and timers for
		// this connection have been started.
		onConnectToServer(isHq);
		notifyVipState();
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {

	}

	/**
	 * 修改VIP状态，通知观察者
	 *
	 */
	private void notifyVipState() {
		// Holding the lock keeps the null check and the callback on the same listener if another
		// thread replaces the field.
		synchronized (this) {
			if (this.vipStateListener != null) {
				UserInfo info = MiddlewareProxy.getUserInfo();
				// A null user info or a sid that HexinUtils.isUserVIP rejects both lead to
				// STATE_NOT_VIP.
				if (info != null && HexinUtils.isUserVIP(info.getSid())) {
					this.vipStateListener.onVipStateChanged(STATE_VIP);
				} else {
					this.vipStateListener.onVipStateChanged(STATE_NOT_VIP);
				}
			}
		}
	}

	/**
	 * 请求完行情服务器消息后，请求当前界面的数据
	 * 
	 */
	private void requestHangqingDataAfterAuth() {
		if (MiddlewareProxy.getActivityHandler() != null) {
			// Only posted when an activity handler exists; with no handler the current page is
			// simply not refreshed.
			MiddlewareProxy.getActivityHandler().post(new Runnable() {
				@Override
				public void run() {
					handleCurrentPage();
				}
			});
		}

		if (MiddlewareProxy.getActivity() != null) {
			// The ad re-request needs an activity, so it is skipped when none is attached.
			HxAdManager.getInstance(MiddlewareProxy.getActivity()).reRequestNewAds();
		}
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public String getUserLicense() {

		return TAG;
	}

	@Override
	public void getThsMd5() {
		loadUrlCookie();
	}

	@Override
	public void onNameChanged(String oldName, String name) {
		// For example "mt_abc" to "user1" sets the flag without resetting default tech, because
		// the old name starts with "mt_"; a null old name, a null new name or equal names clear
		// the flag.
		if (oldName == null || name == null || oldName.equals(name)) {
			isUsernameChange = false;
		} else {
			isUsernameChange = true;
			if (!oldName.startsWith("mt_")) {
				MyTechDataManager.getInstance().initDefaultTech();
			}
		}
		// Self stocks are reloaded only on a real name change, after the tech defaults have
		// already been reset where needed.
		if (isUsernameChange) {
			HXStorageService.reloadSelfStocks();
		}
	}

	public void handleCurrentPage() {
		// Re-sends lifecycle events 3 and then 2 to the focused page only when four checks all
		// pass: the page id belongs to menu node 3995, the service phase status is 2, the Hexin
		// activity is not on background, and no WeiXinShare callback or jump-from-other-app data
		// is pending.
		IHXUiManager manager = MiddlewareProxy.getUiManager();
		if (manager != null) {
			HXUIController controller = manager.getCurFocusPage();
			boolean isHangqingForeground = false;
			if (controller != null) {
				isHangqingForeground = MiddlewareProxy.isInEQMenuNodeList(controller.getId(), 3995);
			}
			CommunicationService comunicationService = CommunicationService.getCommunicationService();
			boolean bForeGroundState = false;
			if (comunicationService != null) {
				bForeGroundState = comunicationService.getAppPhaseStatus() == 2;
			}
			boolean isLanuchPage = false;
			Activity activity = MiddlewareProxy.getActivity();
			if (activity instanceof Hexin) {
				isLanuchPage = ((Hexin) activity).isOnBackground();
			}
			boolean isNeedRequestHexinData = WeiXinShare.callback == null && JumpFromOtherAppReceiver.jumpFromOtherAppDataMode == null;
			// controller cannot be null here, because isHangqingForeground only becomes true
			// inside the controller != null branch.
			if (!isLanuchPage && bForeGroundState && isHangqingForeground && isNeedRequestHexinData) {
				controller.dispatchLifecycleEvent(3);
				controller.dispatchLifecycleEvent(2);
			}
		}

	}

	/**
	 * 初始化cookie
	 * 
	 */
	public void loadUrlCookie() {
		// Builds the base URL from a string resource plus an ampersand-joined query. It returns
		// early when the resource is empty or when the user name or password is null.
		String cookieUrl = HexinApplication.getHxApplication().getResources().getString(R.string.request_cookie_base_url);
		if (TextUtils.isEmpty(cookieUrl)) {
			return;
		}

		StringBuffer sb = new StringBuffer(cookieUrl);
		UserInfo info = MiddlewareProxy.getUserInfo();
		String uname = info == null ? null : info.getUserName();
		String pwd = info == null ? null : info.getPassword();
		// This check makes the later info == null tests always false, so md5 and sid come straight
		// from the user info.
		if (uname == null || pwd == null) {
			return;
		}
		String md5 = info == null ? null : info.getSignValid();
		String sid = info == null ? null : info.getSid();
		if (uname != null && !"".equals(uname)) {
			String tmp = "";
			// If GBK encoding fails, tmp stays empty and the pair becomes "uname=&".
			try {
				tmp = URLEncoder.encode(uname, "GBK");
			} catch (UnsupportedEncodingException e) {
			}
			sb.append("uname");
			sb.append("=");
			sb.append(tmp);
			sb.append("&");
		}
		if (pwd != null && !"".equals(pwd)) {
			sb.append("passwd");
			sb.append("=");
			sb.append(pwd);
			sb.append("&");
		}
		if (md5 != null && !"".equals(md5)) {
			sb.append("signvalid");
			sb.append("=");
			sb.append(md5);
			sb.append("&");
		}
		// Only sid carries no trailing "&". For example uname "ab", pwd "p", no signvalid and sid
		// "s" give base + "uname=ab&passwd=p&sid=s", while an empty sid leaves the string ending
		// in "&".
		if (sid != null && !"".equals(sid)) {
			sb.append("sid");
			sb.append("=");
			sb.append(sid);
		}
		String cookie = sb.toString();
	}

	/******************************** 连接服务器操作 *************************************************/

	/**
	 * 连接服务器之后，客户端需要进行的各项初始化、请求和同步操作
	 * 
	 */
	private void onConnectToServer(boolean isHq) {
		HexinApplication appContext = HexinApplication.getHxApplication();
		// The short-circuit only calls switchToLatestAccount for non-hq logins. The account
		// manager is initialised when that call returns false; for hq logins it is always
		// initialised.
		boolean needWeituoInit = isHq ? true : !WeituoNaviStatusControl.getInstance().switchToLatestAccount(true, true);
		long pcSynTime = appContext.getSyncPcSelfcodeLastSynTime();
		checkAutoUpdate();
		// Temporary user info gets no product-buy request; otherwise the request fires 5 seconds
		// later on the timer thread.
		if (!MiddlewareProxy.isUserInfoTemp()) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					AuthProductBuyRequest authProductBuyRequest = new AuthProductBuyRequest();
					authProductBuyRequest.request();
				}
			}, TIMETASK_DELAY_AUTHPRODUCTBUY);
		}

		String userid = MiddlewareProxy.getUserId();
		// Charge info, user info, account init and binding loading all need a user id, so none of
		// them run for a null or empty id.
		if (!TextUtils.isEmpty(userid)) {
			// 充值资费优惠信息请求
			ChargeFunManager.getInstance().request(userid);
			getUserInfo(userid);// 自动获取userInfo信息
			if (needWeituoInit) {
				WeituoAccountManager.getInstance().init();
			}
			YKBindingAccountsManager.getInstance().loadBindingsFromFile(userid);
		}
		long currentTime = System.currentTimeMillis();
		String[][] selfcodes = MiddlewareProxy.getSelfCodeList();

		boolean bNeedImmediateSync = false; // 非同步延时，可立即开始同步
		int syncStockDelayMill = TIMETASK_DELAY_SYNC_SELFSTOCK; // 同步延时
		// Worked case: selfcodes[0] of exactly {"1A0001", "399001"} or a changed user name lowers
		// the delay from 62,000 ms to 1,000 ms and bypasses the interval check below.
		if (this.isUsernameChange || selfcodes == null || (selfcodes[0].length == 2 && "1A0001".equals(selfcodes[0][0]) && "399001".equals(selfcodes[0][1]))) {
			// 用户名变化了，或者自选股只有上证指数和深圳成指，立即开始同步
			bNeedImmediateSync = true;
			syncStockDelayMill = 1000; // 同步延时1秒
		}
		long lastSynTime = SharedPrefUtils.getLong(appContext, "_sp_syn_time_after_auth_success", SP_KEY_SYNC_SELFSTOCK_TIME);
		// For example, with no immediate need, 540,000 ms since the last sync is less than
		// 600,000, so the sync is skipped; 660,000 ms schedules it after 62 s. The stored time is
		// updated when the sync is scheduled, not when it finishes.
		if (bNeedImmediateSync || currentTime - lastSynTime >= INTERVAL_SYNC_SELFSTOCK) {
			// 同步自选股
			syncSelfCodeList(syncStockDelayMill);
			SharedPrefUtils.saveLong(appContext, "_sp_syn_time_after_auth_success", SP_KEY_SYNC_SELFSTOCK_TIME, currentTime);
		}

		// 判断是否需要同步pc自选股
		boolean needSyncPcSelfcode = false;
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, measured against pcSynTime, which was read at the
		// start of this method.
		if (currentTime - pcSynTime >= INTERVAL_SYNC_PC_SELFCODE) {
			needSyncPcSelfcode = true;
		}
		// 清理本地数据
		delLocalTechCacheByUserid();
		// 解析本地缓存数据
		parseLocalTech();

		// Must come after parseLocalTech, because it reads isParseLocalTechSuccess.
		handleSycnRequestByFlag(appContext);

		if (!this.isUsernameChange && needSyncPcSelfcode) {
			syncPCSelfcode(TIMETASK_DELAY_SYNC_PC_SELFCODE);
		}

		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		long delayTime = TIMETASK_DELAY_CHECK_APPSTATE;
		// Three cases: a stored time of -2 gives 1,000 ms; otherwise a config value of 10000 for
		// the immediate-login key gives 1,000 ms; anything else keeps the 7,000 ms default.
		if (lastSynTime != -2) {
			if (functionManager.getInt("hq_is_pop_quotation_login_immediate", 0) == 10000) {
				delayTime = 1000;
			}
		} else {
			delayTime = 1000;
		}
		// 进入登陆注册页面
		gotoLoginAndRegister((int)delayTime);

		// 请求推广数据和文件
		loadHqpropagandaConfig();
		updateFeedbackExtraParam(HexinApplication.getHxApplication());
		
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        // The function manager is fetched again and null-checked; the new-stock refresh runs only
        // when the config value equals 10000.
        if (manager != null && manager.getInt("new_stock_three_notice_open", 0) == 10000) {
			ApplyStockShowFactory.getInstance().refreshFromServer();
        }
        DxjlDataManager dxjlDataManager = DxjlDataManager.getInstance();
        dxjlDataManager.request();
        // 清空行情服务器信息
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
			// Clears the stored hangqing server info on every connection; the other requests after
			// this point do not depend on it.
			runtimeDataManager.setHangqingServerInfo(null);
        }
		AMMiniHeadRequestManager.getInstance().request();
		// 刷新股票组
		if (StockGroupManager.getInstance().isStockGroupSupported()) {
			StockGroupManager.getInstance().requestFromServer();
		}
		if (functionManager!=null &&functionManager.getInt("qita_kzz_isneed", 0)==10000) {
			ConvertibleBondsUtils.instance().init();
		}
	}

	private void gotoLoginAndRegister(int delayMill) {
		// Until the privacy policy is agreed, the method reschedules itself every delayMill ms on
		// the shared timer. Only after agreement does it schedule the single login check.
		boolean isShowPrivacyDialog = !PrivacyPolicyUtil.getInstance().isAgreed();
		if (isShowPrivacyDialog) {
			// 隐私政策未同意时，延时后再次检查
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					gotoLoginAndRegister(delayMill);
				}
			}, delayMill);
		} else {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						UserInfo userInfo = MiddlewareProxy.getUserInfo();
						boolean isMtUser = userInfo != null && userInfo.isMtUser();
						int sywgLoginStyle = MiddlewareProxy.getFunctionManager().getInt("is_sywg_login_style", 0);
						if (isMtUser) {
							Activity activity = MiddlewareProxy.getActivity();
							// The login activity action runs only for an mt user whose Hexin
							// activity is in the foreground and whose two config values are both
							// 0.
							if (activity instanceof Hexin && !((Hexin) activity).isOnBackground() && MiddlewareProxy.getFunctionManager().getInt("hq_is_pop_quotation_login", 0) == 0 && sywgLoginStyle == 0) {
								EQGotoActivityAction action = new EQGotoActivityAction(1, 0, false);
								MiddlewareProxy.executorAction(action);
							}
						}
					} catch (Exception e) {
					}
				}
			}, delayMill);
		}
	}

	/**
	 * 将除用户名密码验证以外的请求放置到该方法处理
	 * 
	 * @param context
	 */
	private void handleSycnRequestByFlag(Context context) {
		Logger2.debug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=1");
		if (MiddlewareProxy.getmRuntimeDataManager() == null) {
			return;
		}
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		// Requires a non-blank user id and non-temporary user info; the early return above also
		// requires a runtime data manager.
		if (userInfo == null || userInfo.getUserId() == null || "".equals(userInfo.getUserId().trim()) || MiddlewareProxy.isUserInfoTemp()) {
			return;
		}

		// 请求标识
		int flag = MiddlewareProxy.getmRuntimeDataManager().getUpdatePassportStateFlag(context);
		Logger2.debug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=2,flag=" + flag);
		// flag is a bit set that only drives log output here; for example flag 6 logs both info=3
		// and info=4, and a failed local tech parse logs info=3 even when flag is 0.
		if ((flag & 2) == 2 || !isParseLocalTechSuccess) {
			Logger2.debug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=3");
		}
		if ((flag & 4) == 4) {
			Logger2.debug(TAG, "AppNetOperationManager_handleRequestAfterUpdatePassport:info=4");
		}
	}

	/**
	 * 更新意见反馈的反馈接口相关参数
	 * 
	 * @param context
	 */
	private void updateFeedbackExtraParam(Context context) {
		if (context == null) {
			return;
		}
		// A null result leaves the uninstall extra parameter unchanged.
		String url = getURLConfig();
		if (url != null) {
			UninstallConfig.setExtraParam(context, url);
		}
	}

	private String getURLConfig() {
		UserInfo info = MiddlewareProxy.getUserInfo();
		Context context = HexinApplication.getHxApplication();
		// Produces a query string such as
		// "?uid=123&uname=ab&...&platform=gphone&...&apiVersion=30". URLEncoder.encode throws
		// NullPointerException on a null user name, version name or channel; the generic catch
		// absorbs it and the method returns null.
		if (info != null && context != null) {
			String uid = info.getUserId() == null ? "" : info.getUserId().trim();
			String uname = info.getUserName();
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				String appver = packageInfo.versionName;
				String version = "G037.08.55.1.32";
				String userAgent = QsInfoManager.getInstance().sourceId;
				String mobleModel = Build.MODEL;
				int android_version = android.os.Build.VERSION.SDK_INT;
				StringBuffer sb = new StringBuffer();
				sb.append("?uid=").append(URLEncoder.encode(uid, "utf-8"));
				sb.append("&uname=").append(URLEncoder.encode(uname, "utf-8"));
				sb.append("&appVersion=").append(URLEncoder.encode(appver, "utf-8"));
				sb.append("&innerVersion=").append(URLEncoder.encode(version, "utf-8"));
				sb.append("&platform=").append("gphone");
				sb.append("&channel=").append(URLEncoder.encode(userAgent, "utf-8"));
				sb.append("&mobleModel=").append(URLEncoder.encode(mobleModel, "utf-8"));
				sb.append("&apiVersion=").append(android_version);
				return sb.toString();
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			} catch (Exception e) {

			}
		}
		return null;
	}

	/**
	 * 解析本地缓存的技术指标
	 */
	private void parseLocalTech() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && userInfo.getUserId() != null && !"".equals(userInfo.getUserId().trim())) {
			MyTechDataManager mtdm = MyTechDataManager.getInstance();
			String userid = userInfo.getUserId();
			// The parse result is passed to initVersionFromSp and also stored for
			// handleSycnRequestByFlag; the buffer map for this user is cleared in between.
			boolean result = mtdm.initCurrentTech(userid);
			mtdm.clearBufferMap(userid);
			mtdm.initVersionFromSp(userid, result);
			isParseLocalTechSuccess = result;
		}
	}

	/**
	 * 清理本地缓存的技术指标数据
	 */
	private void delLocalTechCacheByUserid() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && userInfo.getUserId() != null && !"".equals(userInfo.getUserId().trim())) {
			// Runs before parseLocalTech in onConnectToServer, so the cache file is cleaned before
			// local tech is loaded.
			MyTechDataManager.getInstance().deleteTechSyncWithOutUserId(userInfo.getUserId(), "techsync_cache_new.dat");
		}
	}

	/**
	 * 同步技术指标
	 */
	private void syncMyTech() {
		MyTechDataManager.getInstance().syncTech();
	}

	/****************************************同步自选股***************************************************************************/

	/**
	 * 同步自选股列表
	 */
	private void syncSelfCodeList(long delayMill) {
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Logger2.info(AppNetOperationManager.TAG, "SelfListSyncManager");
				try {
					AppFrame frame = AppContext.getInstance();
					// Only an AndroidAppFrame can take the exit listener; with any other frame
					// type nothing is requested.
					if (frame instanceof AndroidAppFrame) {
						SelfListSyncManager instance = SelfListSyncManager.getInstance();
						((AndroidAppFrame) frame).addAppExitListener(instance);
						instance.request();
					}
				} catch (Exception e) {

				}
			}
		}, delayMill);
	}

	/*************************************同步PC的自选股****************************************************/
	/**
	 * 同步从PC登录的自选股，固定延时 TIMETASK_DELAY_SYNC_PC_SELFCODE 后执行
	 * 
	 * @param delayMill
	 */
	private void syncPCSelfcode(long delayMill) {
		// The task runs after TIMETASK_DELAY_SYNC_PC_SELFCODE, 70,000 ms, for every call.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					SelfCodeSyncPCManager instance = SelfCodeSyncPCManager.getInstance(HexinApplication.getHxApplication());
					instance.request();
					Logger2.info(AppNetOperationManager.TAG, "a.syncSelfCodePC()");
				} catch (Exception e) {

				}
			}
		}, TIMETASK_DELAY_SYNC_PC_SELFCODE);

	}

	/*********************************************************************************************************/

	private void userInfoQuery() {
		// Two paths. For mt users outside double-auth mode with a non-empty mobile area, it starts
		// a ThsMD5Query that reports back to this object. For other non-null users, it registers a
		// UserInfoQuery and builds the bind-info request text unless the flag stored under the
		// user name is set.
		Activity activity = MiddlewareProxy.getActivity();
		UserInfo info = MiddlewareProxy.getUserInfo();
		boolean isPcSycNo = info != null && info.isMtUser();
		boolean isDoubleCertiMode = MiddlewareProxy.isDoubleAuthMode();
		if (isPcSycNo) {
			if (!isDoubleCertiMode) {
				String mobile = info.getMobileArea();
				if (mobile != null && mobile.length() != 0) {
					ThsMD5Query query = new ThsMD5Query();
					query.setListener(this);
					query.getInstanceid();
				}
			}
		} else if (info != null) {
			UserInfoQuery query = new UserInfoQuery();
			// This branch runs only with non-null info. A stored true for the user name key skips
			// the query.
			boolean isRemenberAccountBind = SharedPrefUtils.getBoolean(activity, "simple_database", info.getUserName(),
					false);
			if (!isRemenberAccountBind) {
				try {
					// InstanceRegistry.register can throw QueueFullException, in which case the
					// request text is neither built nor logged.
					query.setInstanceid(InstanceRegistry.register(query));
					String s2 = requestUserBindInfo(info.getUserName());
					Logger2.info(TAG, "requestText=" + s2);
				} catch (QueueFullException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 请求用户信息，有缓存时优先使用缓存
	 * 
	 * @param userId
	 *            void
	 */
	private void getUserInfo(String userId) {
		// A cached record for this user id is parsed off-thread by loadCacheUserinfo; without a
		// cache, or without the cache object, userInfoQuery runs directly. initThirdUserInfo runs
		// before either path.
		byte[] buffer = null;
		if (MiddlewareProxy.getMobileDataCache() != null) {
			buffer = MiddlewareProxy.getMobileDataCache().readUserInfoCacheFor(userId);
		}
		Logger2.verbose("AM_LOGIN", "getUserInfo");
		MiddlewareProxy.initThirdUserInfo();
		if (buffer == null) {
			userInfoQuery();
		} else {
			loadCacheUserinfo(buffer);
		}
	}

	private String requestUserBindInfo(String userName) {
		StringBuilder sb = new StringBuilder();
		try {
			// If GB2312 encoding fails, the original untrimmed name is used as is.
			userName = URLEncoder.encode(userName.trim(), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: user name "ab" yields
		// "host=auth\r\nurl=verify?reqtype=query_account&fieldid=109&notcheck=1&account=ab&mode=2".
		String url = "host=auth\r\nurl=verify?reqtype=query_account" + "&fieldid=" + 109
				+ "&notcheck=1" + "&account=" + userName + "&mode=2";

		sb.append(url);
		return sb.toString();
	}

	/**
	 * 从缓存中加载账户信息，缓存中没有可用数据时重新请求
	 * 
	 * @param buffer
	 *            void
	 */
	private void loadCacheUserinfo(final byte[] buffer) {
		// Parsing runs on the shared thread pool, and any fallback userInfoQuery call also runs on
		// that pool thread rather than the caller's.
		ThreadPoolManager.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				MoniResponse response = new MoniResponse();
				ResponseParser.parse(new ByteArrayInputStream(buffer), response);
				boolean result = false;
				// Only a "query_account" response whose first row exists is used; any other
				// response leaves result false.
				if (response.reqType != null && response.reqType.equals("query_account") && response.dataList != null && response.dataList.size() > 0 && response.dataList.get(0) != null) {

					HashMap<String, String> queryData = response.dataList.get(0);
					UserInfo info = MiddlewareProxy.getUserInfo();
					if (info != null) {

						String mobile = queryData.get("ckmobile");
						String email = queryData.get("ckemail");
						// The record is accepted only if it has ckmobile or ckemail; the other
						// fields are copied when present. For example, a row holding only "online"
						// is rejected and the fallback query runs.
						if (mobile != null || email != null) {
							if (mobile != null) {
								info.setMobile(mobile);
							}
							if (email != null) {
								info.setEmail(email);
							}
							String shortmobile = queryData.get("ckmobile_sp");
							if (shortmobile != null) {
								info.setMobileSp(shortmobile);
							}
							String mobileArea = queryData.get("ckmobile_area");
							if (mobileArea != null) {
								info.setMobileArea(mobileArea);
							}
							// 用户是否在线
							String online = queryData.get("online");
							if (online != null) {
								info.setOnlineTime(online);
							}
							String flag = queryData.get("flag_gcx");
							if (flag != null) {
								info.setGcxFlag(flag);
							}
							result = true;
							info.notifyLoadFinished();
						}
					}
				}
				if (!result) {
					userInfoQuery();
				}
			}
		});
	}

	public static AppNetOperationManager getInstance() {
		return instance;
	}

	private void loadHqpropagandaConfig() {
		ExtraMenuManager.getInstance().fetchConfigAsync();
	}

	/**
	 * 注册回调函数
	 */
	public void registerUserchange() {
		// Adds this object to the current user info; with no user info yet, nothing is registered
		// and name changes are not seen.
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			info.addListener(this);
		}
	}

	/**
	 * 解除注册
	 */
	public static void unRegisterUserchange() {
		// Uses the static instance, so it undoes registerUserchange only when that was called on
		// the singleton.
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			info.removeListener(instance);
		}
	}

	public static void onDestroy() {
		unRegisterUserchange();
	}

	public static final int INTERVAL_AUTO_UPDATE_REQUEST = 60 * 60 * 1000;
	public static final int INTERVAL_AUTO_UPDATE_SHOW = 60 * 60 * 24 * 1000;

	/**
	 * Any exception from the update manager is logged and dropped, so onConnectToServer continues
	 * with the remaining steps.
	 */
	private void checkAutoUpdate() {
		try {
			AutoUpdateManager manager = AutoUpdateManager.getAutoUpdateManagerInstance();
			manager.checkAutoUpdate(true);
		} catch (Exception e) {
			Logger2.info(TAG, e.toString());
		}
	}
	
	private void autoLoginAccountFromPc(Context context){
        // Acts only for temporary user info. The stored value triggers an auto-login when
        // non-empty and is then reset to "", so each stored value is used at most once.
        if (MiddlewareProxy.isUserInfoTemp()) {
            String psycho=SharedPrefUtils.getString(context, "_sp_pass_temp", "pc_sychno");
            if(psycho!=null&&!psycho.equals("")){
            	//登录帐号，登录安全认证
            	 PcSychoLoginManager.getInstance().autoLoginRequest(psycho);
            }
            SharedPrefUtils.saveString(context, "_sp_pass_temp", "pc_sychno","");
        }
    }

	/**
	 * Implemented by observers of VIP state; it receives one of the STATE_ constants each time
	 * notifyVipState runs.
	 */
	public interface VipStateListener {
		/**
		 * @param state
		 *            STATE_INIT,STATE_VIP,STATE_NOT_VIP
		 */
		void onVipStateChanged(int state);
	}
}
