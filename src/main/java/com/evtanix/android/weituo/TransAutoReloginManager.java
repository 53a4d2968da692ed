/*
 * Keeps the last successful trade-login data and its time, and within a ten-minute window builds a
 * binary login request to reconnect a trading session without user input.
 * saveAttemptUserInfoToTransReloginInfo copies the pending attempt into transReloginInfo and
 * stamps the time. When receive gets a control struct, handleTransRelogin uses that data with
 * buildRequestBuffer to send a credit or normal login. A resource reply marks the session logged
 * in, re-requests page data and notifies the listener, or logs out when its buffer is missing.
 */
package com.evtanix.android.weituo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.BigEndianDataOutput;
import unnamed.DataReceiver;
import unnamed.ErrorLogger;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.WeituoExtendParam;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;
import unnamed.SwitchDialogRequest;
import unnamed.WeituoAccount;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.AppContext;

public class TransAutoReloginManager implements DataReceiver {

	/**
	 * Singleton created lazily by getInstance and cleared by destroyInstance.
	 * saveAttemptUserInfoToTransReloginInfo writes through this field, so it must be set before
	 * that call.
	 */
	public static TransAutoReloginManager instance;

	/**
	 * Set only when the first instance is created. It uses MiddlewareProxy's activity, not the
	 * context passed to getInstance.
	 */
	public static WeituoUserInfoManager weituoInfoManager;

	public WeituoLoginInfo transReloginInfo; // 交易自动登录的数据

	public long lastTransLoginTime; // 交易自动登录的时间

	//当前需要登录的数据
	public WeituoLoginInfo attemptToLogOnUserInfo;

	/**
	 * Reconnect window in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes.
	 */
	public static final int INTERVAL = 10 * 60 * 1000;

	public TimerTask wtlgTimerTask;

	public Timer wtlgTimer;

	public SwitchDialogRequest mWeituoLoginStateListener = null;

	public static synchronized TransAutoReloginManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new TransAutoReloginManager();
			weituoInfoManager = WeituoUserInfoManager
					.getInstance(MiddlewareProxy.getActivity());
		}
		return instance;
	}

	/**
	 * Drops only the singleton reference; weituoInfoManager keeps its value.
	 */
	public static synchronized void destroyInstance() {
		if (null != instance) {
			instance = null;
		}
	}

	/**
	 * Registers the singleton and returns its id for use in requests. If the registry is full, the
	 * id stays -1.
	 */
	private int getInstanceid() {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(instance);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	public WeituoLoginInfo getTransReloginInfo() {
		return transReloginInfo;
	}

	public void setLastTransLoginData(WeituoLoginInfo data) {
		transReloginInfo = data;
	}

	public void setLastTransLoginTime(long time) {
		lastTransLoginTime = time;
	}

	/** 退出交易账号 **/
	public void transLogout() {
		RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
		if (rdm != null) {
			Activity activity = MiddlewareProxy.getActivity();
			// Resets only when logged in and the reconnect data is missing or older than the
			// window, so a recent login survives a dropped connection.
			if (rdm.isLoginState()
					&& TransAutoReloginManager.getInstance(activity)
							.isNeedResetTransState()) {
				rdm.setLoginState(false);
				rdm.setResertJiaoYTab(true);
				MiddlewareProxy.recordWeituoException(1, -1);
			}
		}
	}

	/** 清除交易自动重连信息 **/
	public void resetLoginInfo() {
		// Clearing the data and the time makes isNeedResetTransState return true and makes
		// handleTransRelogin return early.
		transReloginInfo = null;
		lastTransLoginTime = 0;
	}

	@Deprecated
	public void handleTransRelogin() {
		if (transReloginInfo == null) {
			return;
		}
		// The keep-alive preference defaults to true, so only an explicit false turns reconnect
		// off.
		if (!SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(),
				"_sp_config_transaction",
				"is_trans_auto_keep_alive", true)) {
			return;
		}
		// 交易自动登录
		long curtime = System.currentTimeMillis();
		// Reconnects only within the window. A login at t with now at t + 300000 ms gives 300000 <
		// 600000, so it proceeds. At t + 600000, or with a zero timestamp, nothing happens.
		if (lastTransLoginTime > 0 && (curtime - lastTransLoginTime) < INTERVAL) {
			Activity activity = MiddlewareProxy.getActivity();
			boolean isSecondLogin = PreferenceHelper.getBoolean(activity,
					"is_second_login",
			        "_key_second_login", false);
			RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
			// A pending second-login flag is used up here: it is cleared, both login states are
			// reset, and a frame jump runs instead of a reconnect request.
			if (isSecondLogin) {
				PreferenceHelper
						.putBoolean(activity, "is_second_login",
						        "_key_second_login", false);
				rdm.setRzrqLoginState(false);
				rdm.setLoginState(false);
				MiddlewareProxy.resetWeituoStatte();
				EQGotoFrameAction eqgfa = FrameIdProvider
						.buildFrameAction((RuntimeParam) null);
				eqgfa.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(eqgfa);
			} else {
				// A credit account (margin login state set) sends an empty flag under request id
				// 70034; otherwise the flag is "0" and the id is 70024.
				if (rdm != null && rdm.isRzrqXYLoginState()) {
					// 信用账号
					byte[] requestBytes = buildRequestBuffer(getWeiTuoAccount(),
							getWeiTuoPasswordJY(), getWeiTuoPasswordTX(),
							transReloginInfo.userId, transReloginInfo.branchId,
							transReloginInfo.identityType, transReloginInfo.lxType, ""
									+ getInstanceid(), "", null,
							transReloginInfo.idCode, transReloginInfo.validDate);
					MiddlewareProxy.request(2602,
							1803,
							70034, requestBytes, 0,
							requestBytes.length, true, false, true);
				}else{
					//普通账号
					byte[] requestBytes = buildRequestBuffer(
							getWeiTuoAccount(), getWeiTuoPasswordJY(),
							getWeiTuoPasswordTX(), transReloginInfo.userId,
							transReloginInfo.branchId, transReloginInfo.identityType,
							transReloginInfo.lxType, ""
									+ getInstanceid(), "0", null,
							transReloginInfo.idCode, transReloginInfo.validDate);
					MiddlewareProxy.request(2602, 1803,
							70024, requestBytes, 0, requestBytes.length, true,
							false, true);
				}
			}
		}
	}

	public boolean isNeedResetTransState(){
		// True when there is no saved data, no time, or a time at least INTERVAL old. For example,
		// 700000 ms after login it returns true.
		return (transReloginInfo == null || lastTransLoginTime <= 0 || (System
				.currentTimeMillis() - lastTransLoginTime) >= INTERVAL);
	}

	public void saveAttemptUserInfoToTransReloginInfo() {
		if (attemptToLogOnUserInfo == null)
			return;
		try {
			// Stores a clone and stamps the current time. The pending attempt is cleared only when
			// cloning succeeds; otherwise it stays for a later call.
			instance.setLastTransLoginData(attemptToLogOnUserInfo.clone());
			instance.setLastTransLoginTime(System.currentTimeMillis());
			attemptToLogOnUserInfo = null;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public byte[] buildRequestBuffer(String strAccoutid, String strAccoutPsw,
			String strTongxinPsw, String struserid, String strbranchid,
			String stridentityType, String strlxType, String strinstanceid,
			String gFlag, String ext, String idCode, String valiDate) {
		// Output is two leading bytes, then a run of entries. Each entry is a tag byte counting up
		// from 0x00, a short length and the string bytes; a null value writes length 0 and no
		// bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BigEndianDataOutput dos = new BigEndianDataOutput(baos);
		String hdinfo = MiddlewareProxy.getHdInfo();
		// Hardware info goes into tag 0x09 only when it is non-empty.
		boolean ifneedUpdateHdinfo =  hdinfo!=null && hdinfo.length() != 0;
		try {
			dos.writeByte((byte) 0x13); // 版本号
			dos.writeByte((byte) 0x02);
			dos.writeByte((byte) 0x00); // 子请求1
			if (struserid != null) {
				dos.writeShort(struserid.length()); // 内容长度 short
				dos.write(struserid.getBytes());
			} else
				dos.writeShort(0);
			// 客户号

			dos.writeByte((byte) 0x01); // 子请求2
			if (strbranchid != null) {
				dos.writeShort(strbranchid.length()); // 内容长度 short
				dos.write(strbranchid.getBytes());
			} else
				dos.writeShort(0);
			// 分支号

			dos.writeByte((byte) 0x02); // 子请求3
			if (strAccoutid != null) {
				dos.writeShort(strAccoutid.length()); // 内容长度 short
				dos.write(strAccoutid.getBytes());
			} else
				dos.writeShort(0);
			// 股东账号

			dos.writeByte((byte) 0x03); // 子请求4
			if (strAccoutPsw != null) {
				dos.writeShort(strAccoutPsw.length()); // 内容长度 short
				dos.write(strAccoutPsw.getBytes());
			} else
				dos.writeShort(0);
			// 交易密码

			dos.writeByte((byte) 0x04); // 子请求5
			if (strTongxinPsw != null) {
				dos.writeShort(strTongxinPsw.length()); // 内容长度 short
				dos.write(strTongxinPsw.getBytes());
			} else
				dos.writeShort(0);
			// 通讯密码

			dos.write((byte) 0x05); // 子请求6
			if (stridentityType != null) {
				dos.writeShort(stridentityType.length()); // 内容长度 short
				dos.write(stridentityType.getBytes());
			} else
				dos.writeShort(0);
			// 登录类型(操作员使用的)

			dos.write((byte) 0x06); // 子请求7
			dos.writeShort(0);
			// 备注(操作员使用的)

			dos.write((byte) 0x07); // 子请求8
			dos.writeShort(0);
			// 机构(操作员使用的)

			dos.write((byte) 0x08); // 子请求9
			// Tag 0x08 carries the fixed text "1" whenever an identity type is present, not the
			// type itself.
			if (stridentityType != null) {
				dos.writeShort(1); // 内容长度 short
				dos.write("1".getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x09); // 子请求10
			if (ifneedUpdateHdinfo) {
				dos.writeShort(hdinfo.length()); // 内容长度 short
				dos.write(hdinfo.getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x0A); // 子请求11
			if (idCode != null) {
				dos.writeShort(idCode.length()); // 内容长度 short
				dos.write(idCode.getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x0B); // 子请求12
			dos.writeShort(0);

			dos.write((byte) 0x0C); // 子请求13
			dos.writeShort(0);

			dos.write((byte) 0x0D); // 子请求14
			dos.writeShort(0);

			dos.write((byte) 0x0E); // 子请求15
			if (ext != null) {
				dos.writeShort(ext.length()); // 内容长度 short
				dos.write(ext.getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x0F); // 子请求16
			if (valiDate != null) {
				dos.writeShort(valiDate.length()); // 内容长度 short
				dos.write(valiDate.getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x10); // 子请求17
			dos.writeShort(0);

			dos.write((byte) 0x11); // 子请求18
			String svnver = QsInfoManager.getInstance().svnVer;
			if (svnver != null && svnver.length() > 0) {
				dos.writeShort(svnver.length());
				dos.write(svnver.getBytes());
			} else
				dos.writeShort(0);

			dos.write((byte) 0x12); // 子请求19
			WeituoExtendParam builder = WeituoExtendParam.Companion.createDefault();
			// Tag 0x12 holds the extended parameters as text. A non-empty communication password
			// is added under the dynpwd key.
			if (!TextUtils.isEmpty(strTongxinPsw)) {
				builder.put("dynpwd", strTongxinPsw);
			}
			String params = builder.toString();
			dos.writeShort(params.length());
			dos.write(params.getBytes());

			return baos.toByteArray();
		} catch (Exception e) {
			ErrorLogger.logError("TransAutoReloginManager buildRequestBuffer 1 " + strAccoutid);
			Logger2.log("sendlog", "TransAutoReloginManager buildRequestBuffer 1 " + strAccoutid);
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Has no work to do; it exists to satisfy DataReceiver.
	 */
	@Override
	public void request() {

	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff instanceof StuffResourceStruct) {
			StuffResourceStruct stuffResource = (StuffResourceStruct) stuff;
			// Only type 1 resource replies are handled as login results; other types are ignored.
			if (1 == stuffResource
					.getType()) {
				if (stuffResource == null || stuffResource.getBuffer() == null) {
					MiddlewareProxy.recordWeituoException(5, -1);
					transLogout();
				} else {
					// 将本地交易状态设置为true,直接向服务器索取数据,不需要等待本地登录
					MiddlewareProxy.recordWeituoException(6, -1);
					RuntimeDataManager rdm = MiddlewareProxy
							.getmRuntimeDataManager();
					if (null != rdm) {
						// The login state is set before page data is re-requested, so components
						// can fetch without waiting for a local login.
						rdm.setLoginState(true);
					}
					requestEncrptyAfterWeituoRelogin();
					WeituoAccount ai = WeituoUserInfoManager
							.getInstance(MiddlewareProxy.getActivity())
							.getCurrentAccount();
					if (mWeituoLoginStateListener != null) {
						mWeituoLoginStateListener.onSuccess(ai);
					}
					//记录日志
					Activity activity = MiddlewareProxy.getActivity();
					// The account in the statistics report is empty when no reconnect data is
					// saved.
					String paramsLog = transReloginInfo == null ? ""
							: transReloginInfo.account;
					StatisticsUtil.reportWithAccount(activity, "", paramsLog);
				}
			}
		} else if (stuff instanceof StuffCtrlStruct) {
			// A control reply triggers a reconnect attempt using the saved data.
			handleTransRelogin();
		}
	}
	
	private void requestEncrptyAfterWeituoRelogin() {
		//自动重连成功后，交易密码，手机号码加密需要重新请求
		IHXUiManager uiManager = MiddlewareProxy.getUiManager();
		if (uiManager != null) {
			HXUIController curFocusPage = uiManager.getCurFocusPage();
			if (curFocusPage != null) {
				int id = curFocusPage.getId();
				// Only pages listed under menu node 3996 are refreshed: their DataReceiver
				// components re-request, then a flush follows.
				if (MiddlewareProxy.isInEQMenuNodeList(id,
						3996)) {
					dispatchEvent(10,
							curFocusPage.getComponents());
					MiddlewareProxy.requestFlush(true);
				}
			}
		}
	}
	
	/**
	 * Only action 10 has an effect: it calls request() on each component that is a DataReceiver. A
	 * null list returns at once.
	 */
	private void dispatchEvent(int action, Vector<IComponent> components) {
		if (null == components) {
			return;
		}
		int size = components.size();
		for (int i = 0; i < size; i++) {
			IComponent component = components.get(i);
			// 10: 重新请求加密数据
			if (action == 10) {
				if (component instanceof DataReceiver) {
					((DataReceiver) component).request();
				}
			}
		}
	}
	
	/**
	 * Passes the caller's listener, info and action to WeituoLoginManager with the fixed value 2.
	 */
	public void loginWeiTuo(WeituoLoginManager.WeituoLoginStateListener listener,
			WeituoLoginInfo loginInfo, int action) {
		WeituoLoginManager.getInstance().login(listener, loginInfo,
		        2, action);
	}

	public void setWeituoLoginStateListener(
			SwitchDialogRequest weituoLoginSuccessListener) {
		mWeituoLoginStateListener = weituoLoginSuccessListener;
	}

	/** 获取交易自动重连的股东账号 **/
	public String getWeiTuoAccount() {
		if (transReloginInfo != null) {
			return transReloginInfo.account;
		}
		return "";
	}

	/** 获取交易自动重连的交易密码 **/
	public String getWeiTuoPasswordJY() {
		if (transReloginInfo != null) {
			return transReloginInfo.tradePassword;
		}
		return "";
	}

	/** 获取交易自动重连的通信密码 **/
	public String getWeiTuoPasswordTX() {
		// Unlike the account and the trade password, a null communication password is also mapped
		// to "".
		if (transReloginInfo != null && transReloginInfo.commPassword != null) {
			return transReloginInfo.commPassword;
		}
		return "";
	}

	/**
	 * 重新登录后，跳转到交易首页
	 */
	public void gotoWeituoFirstPage() {
		HexinApplication.getHxApplication().setSaftyMsg(null);
		RuntimeDataManager runtimeDataManager = AppContext.getInstance()
				.getRuntimeDataManager();
		// If already logged in, no jump happens. Otherwise the state is set to true first, so
		// repeated calls run the jump only once.
		if (runtimeDataManager.isLoginState()) {
			return;
		}
		runtimeDataManager.setLoginState(true);
		EQGotoFrameAction eqgfA = FrameIdProvider.buildFrameAction((RuntimeParam) null);
		eqgfA.setParam(new RuntimeParam(57, Boolean.valueOf(true)));
		eqgfA.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqgfA);
	}

	public void handleUpdateYyb() {
		String hdinfo = MiddlewareProxy.getHdInfo();
		// Sends the hardware info as the yyblist entry, using 2616 as the frame and 1803 as both
		// page and control.
		requestYyb(2616, 1803,
				1803, hdinfo);
	}

	private void requestYyb(int framid, int pageid, int reqctrl,
			String versionInfo) {
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		StringBuilder sb = new StringBuilder();
		// The request text is CRLF-separated key=value lines: reqctrl, then mobile, then yyblist
		// only when version info is non-empty. For example, with no version info it is
		// "reqctrl=1803\r\nmobile=" followed by the number.
		sb.append("reqctrl=").append(reqctrl).append("\r\n");
		sb.append("mobile=").append(userinfo.getMobile());
		if (null != versionInfo && versionInfo.length() > 0) {
			sb.append("\r\nyyblist=").append(versionInfo);
		}
		MiddlewareProxy.request(framid, pageid, getInstanceid(), sb.toString());
	}
}
