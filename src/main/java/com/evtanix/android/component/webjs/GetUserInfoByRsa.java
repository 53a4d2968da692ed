/*
 * Serves as a JavaScript bridge that lets a web page ask for the user's login status and an
 * encrypted bundle of account data. The page can also trigger a market-data or trading login
 * first. onEventAction parses the JSON request into jsMsgInfo and branches on call_type and
 * info_type: it either answers at once or starts a login screen. When a login is started, the
 * WebView is kept in callBackWebview, and one of two listeners answers when that login ends.
 * getCallBackData builds the reply: a status flag plus a param string, either AES-encrypted or
 * RSA-encrypted through getParam. callBackData posts that reply on the WebView's thread to
 * onActionCallBack.
 */
package com.evtanix.android.component.webjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.LoginAccountNetworkClient;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCrypto;
import unnamed.AppCodeProvider;
import unnamed.DataCipherUtils;
import unnamed.FrameIdProvider;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RsaEncryptUtil;
import unnamed.RsaKeyFiles;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * The fields jsMsgInfo, callBackWebview and loginSuccessCallBack are shared between onEventAction,
 * the two listeners and mHandler, so each new event replaces the state a pending login will answer
 * with.
 */
public class GetUserInfoByRsa extends BaseJavaScriptInterface {
    /**
     * mHandler handles this message by calling callBack. After a failed login that reply carries
     * status "0" and an empty param, because getCallBackData only fills param when logged in.
     */
    public static final int SEND_EMPTY_INFO_AFTER_LOGIN_FAIL = 2;
    /**
     * 前端传过来的key值
     */
    public static final String KEY_INFO_TYPE = "info_type";
    /**
     * Reply key for the encrypted payload; its value is "" whenever getLoginStatus reports "0".
     */
    public static final String KEY_PARAM = "param";
    public static final String KEY_APP_CODE = "app_code";

    /**
     * account_type is written to the outer reply (margin or normal) only when param is non-empty,
     * while landtype goes inside the encrypted payload from the account's own type.
     */
    public static final String KEY_ACOUNT_TYPE = "account_type";
    public static final String KEY_ACOUNT_TYPE_TEXT = "landtype";
    public static final String KEY_STATUS = "login_status";
    public static final String KEY_QSID = "qs_id";
    public static final String KEY_PHONENUM = "phoneNo";
    /**
     * key_type picks both the RSA key file in getParam and which stored password variant
     * getAccountPwd returns.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_CALLBACK_URL = "callback_url";
    public static final String KEY_CALL_TYPE = "call_type";
    public static final String KEY_USER_ID = "user_id";
    public static final String VALUE_ACOUNT_TYPE_XY = "margin";
    public static final String VALUE_ACOUNT_TYPE_NORMAL = "normal";
    /** info_type 的取值 **/
    public static final String TYPE_THS_FEFAULT = "ths_default";
    public static final String TYPE_CCGR_YWBL = "ccgr_web";
    /**
     * 委托接口
     */
    public static final String TYPE_WT_INFO = "wt";
    /**
     * p通道
     */
    public static final String TYPE_WT_PT_INFO = "wt_pt";
    /**
     * 行情接口
     */
    public static final String TYPE_HQ_INFO = "hq";
    public static final String TYPE_TOKEN_INFO = "token";

    public static final String TYPE_TOKEN_WMHQ = "wmhq";

    public static final String TYPE_DEFAULT = "default";

    /**
     * These keys are read from string resources during class initialisation, so the application
     * instance must already exist when this class is first loaded.
     */
    public static final String KEY_HARDWARE = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_hardware);
    public static final String KEY_MOBILENUM = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_mobilenum);
    public static final String KEY_CHANNEL = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_channel);
    public static final String KEY_IP = HexinApplication.getHxApplication().getResources().getString(
            R.string.network_hall_key_ip);
    public static final String KEY_VERSION = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_version);

    /**
     * call_type : login
     */
    public static final String CALLTYPE_LOGIN = "login";
    /**
     * call_type : fetch
     */
    public static final String CALLTYPE_FETCH = "fetch";
    /**
     * call_type : callback_after_login
     */
    public static final String CALLTYPE_CALLBACK_WITHINFO_AFTER_LOGIN = "callback_after_login";

    /**
     * 加密公钥文件名
     */
    public static final String RSA_FILE_NAME = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_rsa_file_name);

    public static final String THIRD_RSA_FILE = HexinApplication.getHxApplication().getResources()
            .getString(R.string.third_network_hall_rsa_file_name);

    /**
     * 登录状态 1为登录， 0为未登录
     */
    public static final String LOGIN_STATUS = "1";
    public static final String UNLOGIN_STATUS = "0";

    public static final String KEY_ACCOUNT = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_account);
	public static final String KEY_PWD = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_pwd);
	public static final String KEY_COMMON_PWD = HexinApplication.getHxApplication().getResources()
            .getString(R.string.network_hall_key_commpwd);
	public static final int GO_BACK_AFTER_LOGIN_SUCSSES = 1;
	/**
	 * Set to "1" in the payload when the password came from the binding info, and to "0" when it
	 * came from the account itself.
	 */
	public static final String PWD_TWICE_DECRYPT = "isPwdEcr";
	/**
	 * 前端传 “1” 时，回调的 param 使用 aes 加密
	 * */
	public static final String IS_AES = "is_aes";
	public static final String IS_AES_TRUE = "1";
	public static final String IS_AES_FALSE = "0";
	/**
	 * Reset on every event, so a trading-login success queues at most one GO_BACK message per
	 * request, even if the success callback fires repeatedly.
	 */
	public boolean loginSuccessCallBack;
	/**
	 * onEventAction only ever sets this to true, so once the feature flag has enabled it, it stays
	 * on for this instance.
	 */
	public boolean isNeedGetFullAccount = false;

    /**
     * For accounts logged in by binding, the password comes from YKBindingAccountsManager: an
     * empty keyType selects encryptedByRSAPwd, and any other value selects
     * encryptedByRSAStringPwd. parseJsMessage defaults a missing key_type to "default", so keyType
     * is empty only when the page sends an empty string.
     */
    private String getAccountPwd(WeituoAccount2 account, String keyType) {
        String pwd;
        if (account.isBindingLoginSucc() ) {
            BindingWTInfo bindingWTInfo = YKBindingAccountsManager.getInstance().
                    findBindingInfo(MiddlewareProxy.getUserId(), account);
            pwd = TextUtils.isEmpty(keyType) ? bindingWTInfo.encryptedByRSAPwd : bindingWTInfo.encryptedByRSAStringPwd;
        } else {
        	pwd = account.getPWDText();
        }
        return pwd;
    }

	/**
	 * Holds one parsed page request; the listeners read it after the login completes, not at parse
	 * time.
	 */
	public class JsMessageInfo {
        public String infoType;
        public String callType;
        public String callbackUrl;
        public String keyType;
        public String isAes;
    }

    public JsMessageInfo jsMsgInfo = null;
    /**
     * Assigned only in the callback_after_login branches that start a login, and read later by the
     * listeners and by mHandler.
     */
    public WebView callBackWebview = null;

    @Override
    public void onEventAction(WebView webView, String event, String data) {
        super.onEventAction(webView, event, data);
        // Clearing the flag here lets a new request get its own success callback even if an
        // earlier login already set it.
        loginSuccessCallBack = false;
        jsMsgInfo = parseJsMessage(data);
        if (jsMsgInfo == null) {
            return;
        }

		{
			// Only the exact flag value 10000 switches on the full-account path in callBack; any
			// other value, or no FunctionManager, leaves the field as it was.
			FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
			if (functionManager != null) {
				int flag = functionManager.getInt(
						"network_hall_get_full_account", 0);
				if (flag == 10000) {
					isNeedGetFullAccount = true;
				}
			}
		}

        if (CALLTYPE_LOGIN.equals(jsMsgInfo.callType)) {//call_type : login
            if (TYPE_HQ_INFO.equals(jsMsgInfo.infoType) || TYPE_TOKEN_INFO.equals(jsMsgInfo.infoType)
            		|| TYPE_TOKEN_WMHQ.equals(jsMsgInfo.infoType)) {//info_type : hq token wmhq
                // This branch registers no listener, so the page is not called back from here
                // after the login activity returns.
                if (!getHqLoginStatus()) {//未登录行情则跳转登录界面
                    Context context = webView.getContext();
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    intent.putExtra("url", jsMsgInfo.callbackUrl);
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 2);
                } else {//已登录则回调
                    callBackData(webView, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
                }
            } else if (getLoginStatus(TYPE_WT_INFO).equals(LOGIN_STATUS) && TYPE_WT_INFO.equals(jsMsgInfo.infoType)) {//已经登录 直接回调数据
                callBack(webView);
            } else if (TYPE_WT_INFO.equals(jsMsgInfo.infoType)) {//未登录则跳转账号登陆（普通交易）页面
                // The action that reopens the current focus page carries the callback URL. It is
                // handed to the runtime data manager as the jump target and also wrapped as the
                // login page's parameter.
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, HexinApplication.getHxApplication()
                        .getResources().getInteger(R.integer.weituo_login_hall_page_id));
                IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                // Stays -1 when there is no UI manager or no focused page.
                int curPageId = -1;
                if (uiManager != null && uiManager.getCurFocusPage() != null) {
                    curPageId = uiManager.getCurFocusPage().getId();
                }
                EQAction currentPageAction = new EQGotoFrameAction(1, curPageId);
                currentPageAction.setParam(new RuntimeParam(64, jsMsgInfo.callbackUrl));
                EQGotoParam gotoWtHomeParam = new EQGotoParam(53, currentPageAction);
				// Adds risk_show=false only when the resource flag asks to hide the risk dialog.
				if (webView.getContext().getResources().getBoolean(R.bool.not_show_risk_dialog)) {
					gotoWtHomeParam.putExtraKeyValue("risk_show", false);
				}
                MiddlewareProxy.getmRuntimeDataManager().setWeiTuoJumpPageAction(currentPageAction);
                gotoFrameAction.setParam(gotoWtHomeParam);
                gotoFrameAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(gotoFrameAction);
            }
        } else if (CALLTYPE_FETCH.equals(jsMsgInfo.callType)) {// call_type : fetch
            // fetch never starts a login: a logged-out user gets status "0" and an empty param.
            callBackData(webView, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
        } else if (CALLTYPE_CALLBACK_WITHINFO_AFTER_LOGIN.equals(jsMsgInfo.callType)) {
            //call_type : callback_after_login
            if (TYPE_HQ_INFO.equals(jsMsgInfo.infoType)
                    && !getLoginStatus(TYPE_HQ_INFO).equals(LOGIN_STATUS)) {//info_type : hq，未登录则跳转登录界面

                // Stored before the activity starts so hangqingLoginListener can answer the same
                // page.
                callBackWebview = webView;

                Context context = webView.getContext();
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                intent.putExtra("url", jsMsgInfo.callbackUrl);
                // The listener is registered before the launch and removes itself in
                // onLoginResult, so it fires once.
                LoginAndRegisterActivity.addLoginListener(hangqingLoginListener);
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 2);
            } else if (TYPE_WT_INFO.equals(jsMsgInfo.infoType)
                    && !getLoginStatus(TYPE_WT_INFO).equals(LOGIN_STATUS)) {//未登录则跳转委托登陆界面
                callBackWebview = webView;
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1,
                        FrameIdProvider.getFrameId());
                gotoFrameAction.setRuningInUIThread(false);
                RuntimeParam runtimeParam = new RuntimeParam(0,
                        weituoLoginStateListener);
                runtimeParam.putExtraKeyValue("goback", false);
                gotoFrameAction.setParam(runtimeParam);
                MiddlewareProxy.executorAction(gotoFrameAction);
            } else if (TYPE_WT_PT_INFO.equals(jsMsgInfo.infoType)
                    && !getLoginStatus(TYPE_WT_PT_INFO).equals(LOGIN_STATUS)) {//info_type : wt_pt(p通道)
                callBackWebview = webView;
                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,
                        FrameIdProvider.getFrameId());
                // Stores the normal-account yyb index before opening the login frame for the P
                // channel.
                MiddlewareProxy.saveYybIndex(webView.getContext(),
                        MiddlewareProxy.getPTYybIndex(webView.getContext()));
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                // Only when a margin login is active does this send the request and mark the
                // trading data for reload.
                if (runtimeDataManager != null && runtimeDataManager.isRzrqXYLoginState()) {
                    MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                    runtimeDataManager.setIswtReload(true);
                }
                gotoFrameAction.setRuningInUIThread(false);
                RuntimeParam runtimeParam = new RuntimeParam(0,
                        weituoLoginStateListener);
                runtimeParam.putExtraKeyValue("goback", false);
                gotoFrameAction.setParam(runtimeParam);
                MiddlewareProxy.executorAction(gotoFrameAction);
            } else {//已经登录则回调
                // Also reached for any info_type without a login branch here, such as token;
                // getLoginStatus then decides what is returned.
                callBack(webView);
            }
        }
    }

    /**
     * With the full-account flag on, the account is fetched over the network before replying;
     * otherwise the reply uses the locally stored last account.
     */
    private void callBack(WebView webView) {
		if (isNeedGetFullAccount) {
			getFullAccount(webView, jsMsgInfo.infoType, jsMsgInfo.keyType);
		} else {
			callBackData(webView, getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType));
		}
	}

	/**
	 * A null WebView drops the reply silently; otherwise onActionCallBack runs on the WebView's
	 * thread.
	 */
	public void callBackData(final WebView webView, final JSONObject jsonObject) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onActionCallBack(jsonObject);
                }
            });
        }
    }

    /**
     * Bound to the main looper, so the page navigation and callBack run on the UI thread whichever
     * thread the login listener uses.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_BACK_AFTER_LOGIN_SUCSSES : { // 登录成功：仍在委托登录页时先返回，再继续回调数据
					
					// Goes back only if the trading login frame is still the current page, so
					// another page is not closed by mistake.
					if (MiddlewareProxy.getCurrentPageId() == FrameIdProvider.getFrameId()) {
						
						EQBackAction action = new EQBackAction(1);
						MiddlewareProxy.executorAction(action);
					}
				}
				// The success case has no break, so after the optional back action it falls
				// through here. Both success and failure therefore end in callBack with the stored
				// WebView.
				case SEND_EMPTY_INFO_AFTER_LOGIN_FAIL: {
					callBack(callBackWebview);
				}
				default:
					break;
			}

		}
	};

    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo paramWeituoLoginInfo) {

        }

        @Override
        public void onWeituoLoginSuccess(String paramString1, String paramString2, WeituoLoginInfo paramWeituoLoginInfo) {
            if (callBackWebview != null && jsMsgInfo != null) {
                // Guards against repeated success notifications queuing duplicate back actions and
                // callbacks.
                if (!loginSuccessCallBack) {
                    MiddlewareProxy.setH5CallWtLogin(true);
                    loginSuccessCallBack = true;
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = GO_BACK_AFTER_LOGIN_SUCSSES;
						mHandler.sendMessage(msg);
					}
                }
            }
        }

        @Override
        public void onWeituoLoginFaild(String paramString1, String paramString2, WeituoLoginInfo paramWeituoLoginInfo) {
            // For the ccgr_web key type, the WebView first navigates back before the empty reply
            // is queued.
            if (TextUtils.equals(TYPE_CCGR_YWBL, jsMsgInfo.keyType)) {
                callBackWebview.goBack();
            }

            if (callBackWebview != null && jsMsgInfo != null && mHandler != null) {
                Message msg = Message.obtain();
                msg.what = SEND_EMPTY_INFO_AFTER_LOGIN_FAIL;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Answers on both success and failure: getCallBackData re-reads the login status, so a failed
     * login returns status "0" with an empty param.
     */
    public LoginAndRegisterActivity.LoginResultListener hangqingLoginListener = new LoginAndRegisterActivity.LoginResultListener() {

        @Override
        public void onLoginResult(boolean isLoginSuccess) {
            if (callBackWebview != null && jsMsgInfo != null) {
                JSONObject jsonObject = getCallBackData(jsMsgInfo.infoType, null, jsMsgInfo.keyType);
                callBackData(callBackWebview, jsonObject);
            }
            LoginAndRegisterActivity.removeLoginListener(this);
        }

    };

    /**
     * account is null except on the getFullAccount path, where it carries the account returned by
     * the network.
     */
    private JSONObject getCallBackData(String infoType, String account, String keyType) {

        JSONObject jsonObject = new JSONObject();
        try {
			// When the page sends is_aes=1, the reply holds only the status and the AES-encrypted
			// user id, with no broker id, hardware info or account type.
			if (IS_AES_TRUE.equals(jsMsgInfo.isAes)) {
				jsonObject.put(KEY_STATUS, getLoginStatus(infoType));
				String param = LOGIN_STATUS.equals(getLoginStatus(infoType)) ? AesCrypto
						.encryptWithDefault(MiddlewareProxy.getUserId(), "AES_KEY_PLACEHOLDER").trim() : "";
				jsonObject.put(KEY_PARAM, param);
			} else {
				jsonObject.put(KEY_STATUS, getLoginStatus(infoType));
				jsonObject.put(KEY_QSID, QsInfoManager.getInstance().qsId);
				jsonObject.put(KEY_HARDWARE, MiddlewareProxy.getHdInfo());
				// getParam is called only when the status is "1", so logged-out replies never
				// contain account data.
				String param = LOGIN_STATUS.equals(getLoginStatus(infoType)) ? getParam(
						infoType, account, keyType) : "";
				jsonObject.put(KEY_PARAM, param);

				if (TYPE_TOKEN_WMHQ.equals(infoType)) {
					jsonObject.put(KEY_PHONENUM, MiddlewareProxy.getUserId());
				}

				// The account type is tagged only when a payload exists: margin if the last
				// non-simulated account is an AccountRZRQStepOne, otherwise normal.
				if (!TextUtils.isEmpty(jsonObject.optString("param"))) {
					if (WeituoAccountManager.getInstance()
							.getLastLoginAccountWithoutMoni() instanceof AccountRZRQStepOne) {
						jsonObject.put(KEY_ACOUNT_TYPE, VALUE_ACOUNT_TYPE_XY);
					} else {
						jsonObject.put(KEY_ACOUNT_TYPE, VALUE_ACOUNT_TYPE_NORMAL);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
        }

        return jsonObject;
    }

	/**
	 * With multi-account support flagged, an existing last account and the tab UI manager in use,
	 * this may switch to a UI stack and return. In that case the page gets no reply from here.
	 */
	private void getFullAccount(final WebView webView, final String infoType,
			final String keyType) {
		FunctionManager functionManager = MiddlewareProxy
				.getFunctionManager();
		boolean isNewStyle = false;
		if (functionManager != null) {
			int flag = functionManager.getInt(
					"weituo_first_support_multi_account", 0);
			if (flag == 10000) {
				isNewStyle = true;
			}
		}

		if (isNewStyle) {
			if (WeituoAccountManager.getInstance()
					.getLastLoginAccountWithoutMoni() != null
					&& MiddlewareProxy.isHxTabUiManager()) {

				IHXUiManager uiManager = MiddlewareProxy.getUiManager();
				if (uiManager != null) {
					int monyStkIndex = uiManager
							.getStackIndexFromId(6628);
					HXUIController top = uiManager
							.findTopControllerByIndex(monyStkIndex);
					// The stack index comes from id 6628; navigation happens only when that
					// stack's top controller has id 4010.
					if (null != top
							&& 4010 == top
									.getId()) {
						uiManager.navigateStack(monyStkIndex);
						return;
					}
				}
			}
		}

		// The margin login state decides which account the network client asks for; the listener
		// then rebuilds the reply using that account.
		final boolean isMargFirstLevel = MiddlewareProxy
				.getmRuntimeDataManager().isRzrqXYLoginState();

		LoginAccountNetworkClient client = new LoginAccountNetworkClient();
		client.request(isMargFirstLevel,
				new LoginAccountNetworkClient.LoginAccountListener() {

					@Override
					public void notifyLoginAccount(String account) {
                        JSONObject jsonObject = getCallBackData(infoType, account, keyType);
						callBackData(webView, jsonObject);
					}
				});
	}

    /**
     * Example: info_type "default" matches none of the branches and always yields "0", so param
     * stays empty for it.
     */
    private String getLoginStatus(String infoType) {
        String loginStatus;
        if (TYPE_HQ_INFO.equals(infoType) || TYPE_TOKEN_INFO.equals(infoType) || TYPE_TOKEN_WMHQ.equals(infoType)) {
            loginStatus = getHqLoginStatus() ? LOGIN_STATUS : UNLOGIN_STATUS;
        } else if (TYPE_WT_INFO.equals(infoType)) {
            boolean isLoginState = MiddlewareProxy.getmRuntimeDataManager() != null
                    && MiddlewareProxy.getmRuntimeDataManager().isLoginState();
            loginStatus = isLoginState ? LOGIN_STATUS : UNLOGIN_STATUS;
        } else if (TYPE_WT_PT_INFO.equals(infoType)) {
            loginStatus = HexinUtils.isNormalCapitalAccountLogin() ? LOGIN_STATUS : UNLOGIN_STATUS;
        } else {
            loginStatus = UNLOGIN_STATUS;
        }
        return loginStatus;
    }

    /**
     * 获取行情登录状态
     */
    private boolean getHqLoginStatus() {
        // Logged in to market data means user info exists and isMtUser() is false.
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        return (userinfo != null && !userinfo.isMtUser()) ? true : false;
    }

	/**
	 * For token, the payload is user_id and app_code from the local login file, encrypted with
	 * RSA_FILE_NAME. For the other types, it is the mobile number plus, for wt and wt_pt, the
	 * account and password fields, encrypted with a key chosen by keyType.
	 */
	private String getParam(String infoType, String account, String keyType) throws JSONException {
		String param = "";
		JSONObject jsonObject = new JSONObject();
		if (TYPE_TOKEN_INFO.equals(infoType)) {
			appendLoginInfo(jsonObject);
			param = rsaEncode(jsonObject.toString().getBytes(), RSA_FILE_NAME);
		} else {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
			jsonObject.put(KEY_MOBILENUM, MiddlewareProxy.getUserId());
			if (TYPE_WT_INFO.equals(infoType) || TYPE_WT_PT_INFO.equals(infoType)) {
				WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
				// wt_pt replaces the general last account with the last P-channel account.
				if (TYPE_WT_PT_INFO.equals(infoType)) {
					lastAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
				}
				if (null != lastAccount) {
					// An account passed in from getFullAccount wins; only a null or empty one
					// falls back to the stored account.
					account = TextUtils.isEmpty(account) ? lastAccount.getAccount() : account;
					jsonObject.put(KEY_PWD, getAccountPwd(lastAccount, keyType));
					if(lastAccount.isBindingLoginSucc()){
						jsonObject.put(PWD_TWICE_DECRYPT, "1");
					}else {
						jsonObject.put(PWD_TWICE_DECRYPT, "0");
					}
					// The common password is added only when its feature flag equals 10000.
					if (null!= functionManager && functionManager.getInt(
							"get_userinfo_by_rsa_need_comm_pwd", 0) == 10000) {
						jsonObject.put(KEY_COMMON_PWD, lastAccount.getComPWDText());
					}
					jsonObject.put(KEY_ACOUNT_TYPE_TEXT, lastAccount.getAccountType());
				}
				// Written even when there is no last account; with a null account, JSONObject.put
				// removes the key instead of storing null.
				jsonObject.put(KEY_ACCOUNT, account);
			}
			if (null!= functionManager && functionManager.getInt(
					"get_userinfo_by_rsa_get_param_extend", 0) == 10000) {
				jsonObject.put(KEY_CHANNEL, "THS");
				jsonObject.put(KEY_HARDWARE, MiddlewareProxy.getHdInfo());
				jsonObject.put(KEY_VERSION, MiddlewareProxy.getmRuntimeDataManager()
						.getVersionName());
				jsonObject.put(KEY_IP, "");
			}
			// Example: key_type "ccgr_web" uses the file from RsaKeyFiles.getSecretFileName, while
			// "default", "ths_default" or "" fall back to h5_pubkey.dat.
			if (!TextUtils.isEmpty(keyType) && !TYPE_DEFAULT.equals(keyType) &&
					!TYPE_THS_FEFAULT.equals(keyType)) {
				param = rsaEncode(jsonObject.toString().getBytes(),
						RsaKeyFiles.getSecretFileName(keyType));
			} else {
				param = rsaEncode(jsonObject.toString().getBytes());
			}
        }
        // Strips the line breaks from the encoded output; a null or empty result becomes "".
        return TextUtils.isEmpty(param) ? "" : param.replaceAll("\n", "");
    }

	/**
	 * 追加本地保存的登录信息（用户id、app code）
	 *
	 * @param jsonObject
	 */
	private void appendLoginInfo(JSONObject jsonObject) {
		// The bytes are decrypted in place through the same array, and the user id is taken from
		// the first "&"-separated field.
		byte[] infobutes = FileUtils.readBytes("lgif.dat");
		DataCipherUtils.decrypt(infobutes, false);
		if (infobutes == null)
			return;
		String str = new String(infobutes);
		String[] strArr = StringUtils2.split(str, "&");
		if (strArr == null || strArr.length == 0)
			return;
		try {
			jsonObject.put(KEY_USER_ID, strArr[0]);
			AppCodeProvider appCodeProvider = new AppCodeProvider();
			jsonObject.put(KEY_APP_CODE, appCodeProvider.getAppCode());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    /**
     * Used whenever keyType names no specific key file.
     */
    private String rsaEncode(byte[] src) {
        return rsaEncode(src, "h5_pubkey.dat");
    }

    /**
     * rsa分块加密后做Base64编码
     *
     * @param src
     * @param keyFileName
     * @return
     */
    private String rsaEncode(byte[] src, String keyFileName) {
        return RsaEncryptUtil.encrypt(src, keyFileName);
    }

    /**
     * Missing fields get defaults: info_type "default", call_type "fetch", key_type "default",
     * is_aes "0". Empty or invalid JSON returns null, and onEventAction then does nothing.
     */
    private JsMessageInfo parseJsMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(data);
            JsMessageInfo info = new JsMessageInfo();
			info.infoType = json.optString(KEY_INFO_TYPE, TYPE_DEFAULT);
			info.callType = json.optString(KEY_CALL_TYPE, CALLTYPE_FETCH);

			info.callbackUrl = json.optString(KEY_CALLBACK_URL);
			info.keyType = json.optString(KEY_TYPE, TYPE_DEFAULT);
			info.isAes = json.optString(IS_AES, IS_AES_FALSE);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
