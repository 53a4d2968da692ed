/*
 * Central singleton that routes results and events from native code back to H5 pages. One-shot
 * callbacks are stored by flow number in saveFlowNo and consumed by callBack2H5, while web views
 * are kept by message name through weak references. H5 modules register lists of callbacks per
 * module name and receive broadcasts. saveDataNotifyH5 stores or clears login info in memory
 * storage and, when that state changes, broadcasts the event to every registered module except the
 * one whose web view was saved for Message60350. All three maps are plain HashMap/LinkedHashMap
 * fields shared by every caller of the singleton, with no synchronization around them.
 */
package com.jalvirex.android.tkhybridsdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.storage.IStorage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.event.TKH5MsgEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;
import com.jalvirex.android.tkhybridsdk.message.handler.Message60350;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragment;
import com.jalvirex.android.tkhybridsdk.ui.fragment2.TKCommonWebFragment2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKCallBackCenter {


    /**
     * Shared instance created lazily by getInstance; volatile is what makes its double-checked
     * locking valid.
     */
    public static volatile TKCallBackCenter mTKCallBackCenter = null;

    /**
     * Pending one-shot callbacks keyed by flow number; callBack2H5 removes each entry as it
     * answers it.
     */
    public HashMap<Integer, IParamCallBack<TkBaseEvent>> mCallBackHashMap = new HashMap<>();
    /**
     * Weak references let a page be collected even while its view is stored here, so get() may
     * return null and every reader must check it.
     */
    public HashMap<String, WeakReference<MyWebView>> mWebviewHashMap = new HashMap<>();


	/**
	 * 存模块和它关联的多个广播类
	 */
	public LinkedHashMap<String, ArrayList<IParamCallBack<TkBaseEvent>>> mLinkedHashMap = new LinkedHashMap<>();

    public static TKCallBackCenter getInstance() {
        // Double-checked locking; the field is volatile, so the instance is fully constructed
        // before other threads can see it.
        if (mTKCallBackCenter == null) {
            synchronized (TKCallBackCenter.class) {
                if (mTKCallBackCenter == null) {
                    mTKCallBackCenter = new TKCallBackCenter();
                }
            }
        }
        return mTKCallBackCenter;
    }

    /**
     * 把flowNo保存
     */
    public void saveFlowNo(int flowNo, IMessageHandler messageHandler) {
        // Handlers that are not IParamCallBack are only logged, so a later callBack2H5 for that
        // flowNo finds nothing. Saving the same flowNo twice keeps only the second handler.
        if (messageHandler instanceof IParamCallBack) {
            mCallBackHashMap.put(flowNo, (IParamCallBack) messageHandler);
        } else {
            TKLogUtil.d("---TKPluginCenter messageHandler is not a IParamCallBack");
        }

    }

    /**
     * 保存webview，用于回调值给H5
     */
    public void setWebView(String message, WeakReference<MyWebView> webView) {
        // A second view stored under the same message name replaces the first; notifyAllH5Module
        // reads the entry stored under Message60350's simple class name.
        mWebviewHashMap.put(message,webView);
    }

	/**
	 * 取保存的webview
	 * @param appMsg
	 * @return
	 */
	public WeakReference<MyWebView> getWebView(String appMsg){
    	return mWebviewHashMap.get(appMsg);
	}

    /**
     * 获取当前回调集合
     * @return
     */
    public HashMap<Integer, IParamCallBack<TkBaseEvent>> getCallbacks(){
        // Returns the live map rather than a copy, so changes made through it affect this center.
        return mCallBackHashMap;
    }

    /**
     * 获取当前存有的webview集合
     * @return
     */
    public HashMap<String, WeakReference<MyWebView>> getWebviews(){
        // Also the live map; entries removed through it are gone for getWebView too.
        return mWebviewHashMap;
    }
    /**
     * 用flowno来回调给H5的值
     *
     * @param flowNo
     */
    public void callBack2H5(int flowNo, @NonNull TkBaseEvent tkBaseEvent) {
        if (checkNull(mCallBackHashMap)) {
            return;
        }
        TKLogUtil.d("callBack2H5 flowNo=" + flowNo);
        // Removing rather than reading makes each callback one-shot: a second call with the same
        // flowNo gets null and only logs.
        IParamCallBack<TkBaseEvent> callBack = mCallBackHashMap.remove(flowNo);
        if (callBack != null) {
            callBack.callback(tkBaseEvent);
        } else {
            TKLogUtil.d("callBack2H5:callBack==null");
        }
    }

	/**
	 * 注册fragment
	 *
	 * @param iParamCallBack
	 */
	public void registerH5Module(IParamCallBack<TkBaseEvent> iParamCallBack, String moduleName) {
		ArrayList<IParamCallBack<TkBaseEvent>> iParamCallBacks = mLinkedHashMap.get(moduleName);
		if (iParamCallBacks == null) {
			iParamCallBacks = new ArrayList<>();
		}
		// Duplicates are not filtered, so a callback registered twice under one module is called
		// twice per broadcast.
		iParamCallBacks.add(iParamCallBack);
		// The put matters only when a new list was created; an existing list was already changed
		// in place.
		mLinkedHashMap.put(moduleName, iParamCallBacks);
	}

	/**
	 * 关闭fragment
	 *
	 * @param iParamCallBack
	 */
	public void unRegisterH5Module(IParamCallBack<TkBaseEvent> iParamCallBack, String moduleName) {

		ArrayList<IParamCallBack<TkBaseEvent>> iParamCallBacks = mLinkedHashMap.get(moduleName);
		if (iParamCallBacks != null) {
			// Removes one matching occurrence; an emptied list stays in the map under its module
			// name.
			iParamCallBacks.remove(iParamCallBack);
		} else {
			TKLogUtil.d("unRegisterFragment:failed remove because iParamCallBacks==null");
		}
	}


	/**
	 * 发事件保存数据到内存
	 *
	 * @param tkBaseEvent
	 */
	public void saveDataNotifyH5(int MODE, @NonNull TkBaseEvent tkBaseEvent) {
		TKLogUtil.d("saveDataNotifyH5:tkBaseEvent=" + tkBaseEvent.toString());
		IStorage mIStorage = new MemoryStorage();
		switch (MODE) {
			case 0:
				// Mode 0 requires a TKLoginEvent and mode 1 a TKLogoutEvent; any other event type
				// fails the cast with ClassCastException.
				TKLoginEvent loginEvent = (TKLoginEvent) tkBaseEvent;
				String loginType = loginEvent.getLoginType();
				TKLogUtil.d("saveDataNotifyH5:loginType=" + loginType);
				JSONObject jsonObject;
				if ("0".equals(loginType)) {//手机登录
					jsonObject = buildLoginJsonInfo(loginEvent, "tk_mall_phone_login_mode");

					String h5PhoneInfo = mIStorage.getDecryptData("tk_h5_phone_info");
					// When the stored string equals the new JSON, the method returns before
					// notifying, so repeating the same login does not broadcast again.
					if (isSameLoginInfo(h5PhoneInfo, jsonObject.toString())) {
						TKLogUtil.d("saveDataNotifyH5:--tk_h5_phone_info--多次调用相同登录信息");
						return;
					}
					mIStorage.saveData("tk_h5_phone_info", jsonObject.toString());
				} else if ("1".equals(loginType)) {//资金账号登录
					jsonObject = buildLoginJsonInfo(loginEvent, "tk_mall_fund_login_mode");
					String h5AccountInfo = mIStorage.getDecryptData("tk_h5_account_info");
					if (isSameLoginInfo(h5AccountInfo, jsonObject.toString())) {
						TKLogUtil.d("saveDataNotifyH5:--tk_h5_account_info--多次调用相同登录信息");
						return;
					}
					mIStorage.saveData("tk_h5_account_info", jsonObject.toString());
				} else {
					TKLogUtil.d("saveDataNotifyH5:loginType=null");
					return;
				}
				break;
			case 1:
				TKLogoutEvent logoutEvent = (TKLogoutEvent) tkBaseEvent;
				String logoutType = logoutEvent.getLogoutType();
				TKLogUtil.d("saveDataNotifyH5:logoutType=" + logoutType);
				// Logout with nothing stored returns without notifying. A logout type other than
				// "0" or "1" matches neither branch, changes no storage, and still reaches the
				// broadcast.
				if ("0".equals(logoutType)) {
					String h5PhoneInfo = mIStorage.getDecryptData("tk_h5_phone_info");
					if (TextUtils.isEmpty(h5PhoneInfo)) {
						TKLogUtil.d("saveDataNotifyH5:--tk_h5_phone_info--多次调用退出登陆");
						return;
					}
					mIStorage.removeData("tk_h5_phone_info");
				} else if ("1".equals(logoutType)) {
					String h5AccountInfo = mIStorage.getDecryptData("tk_h5_account_info");
					if (TextUtils.isEmpty(h5AccountInfo)) {
						TKLogUtil.d("saveDataNotifyH5:--tk_h5_account_info--多次调用退出登陆");
						return;
					}
					mIStorage.removeData("tk_h5_account_info");
				}
				break;
			default:
				// Modes other than 0 and 1 neither store nor notify.
				return;
		}
		// Reached only after a login was saved or a logout got past its checks.
		notifyAllH5Module(tkBaseEvent);
	}

	/**
	 * 判断是否是相同的登录信息
	 *
	 * @param saveInfo 保存的
	 * @param passInfo 要保存的
	 * @return
	 */
	private boolean isSameLoginInfo(String saveInfo, String passInfo) {
		// TextUtils.equals counts two nulls as equal and null against a string as different, so a
		// first login with nothing stored is never treated as a repeat.
		return TextUtils.equals(saveInfo, passInfo);
	}

	/**
	 * 创建登录的json对象
	 *
	 * @param loginEvent
	 * @return
	 */
	private JSONObject buildLoginJsonInfo(TKLoginEvent loginEvent, String LOGIN_MODE) {
		// A non-empty config value overwrites the event's own mode; the event object itself is
		// changed, so the caller sees the new mode afterwards.
		String  loginMode = ConfigManager.getInstance().getItemConfigValue(LOGIN_MODE);
		if(!TextUtils.isEmpty(loginMode)){
			loginEvent.setMode(loginMode);
			TKLogUtil.d("saveDataNotifyH5:--buildLoginJsonInfo--loginMode=" + loginMode);
		}

		String  encryptMode = ConfigManager.getInstance().getItemConfigValue("tk_mall_encrypt_mode");
		if(!TextUtils.isEmpty(encryptMode)){
			loginEvent.setEncrypt_mode(encryptMode);
			TKLogUtil.d("saveDataNotifyH5:--buildLoginJsonInfo--encryptMode=" + encryptMode);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// If put throws, the exception is only logged and the partly filled object is still
			// returned and compared or saved.
			jsonObject.put("user_id", loginEvent.getAccount());
			jsonObject.put("psd", loginEvent.getPassword());
			jsonObject.put("params", loginEvent.getExtParams());
			jsonObject.put("mode", loginEvent.getMode());
			jsonObject.put("encrypt_mode", loginEvent.getEncrypt_mode());
		} catch (JSONException e) {
			e.printStackTrace();
			TKLogUtil.d("saveDataNotifyH5:--buildLoginJsonInfo()--JSONException---e：" + e.toString());
		}
		// 不输出json内容，避免密码写入日志
		TKLogUtil.d("saveDataNotifyH5:--buildLoginJsonInfo()--jsonObject built");
		return jsonObject;
	}

	/**
	 * True only when the map reference itself is null; an empty map passes.
	 */
	private boolean checkNull(Map map) {
		if (map == null) {
			TKLogUtil.d("callback2SDK:checkNull(map)==null");
			return true;
		}
		return false;
	}


	/**
	 * 通知全部H5模块，跳过Message60350保存的webview所属模块
	 *
	 * @param tkBaseEvent
	 */
	private void notifyAllH5Module(@NonNull TkBaseEvent tkBaseEvent) {
		TKLogUtil.d("notifyAllH5Module:eventType=" + tkBaseEvent.getEventType());
		if (checkNull(mLinkedHashMap)) {
			return;
		}
		// LinkedHashMap iterates module names in the order they were first registered.
		Iterator<Map.Entry<String, ArrayList<IParamCallBack<TkBaseEvent>>>> iterator = mLinkedHashMap.entrySet().iterator();
		ArrayList<IParamCallBack<TkBaseEvent>> h5ModuleList;
		while (iterator.hasNext()) {
			h5ModuleList = iterator.next().getValue();
			if (h5ModuleList != null) {
				for (IParamCallBack<TkBaseEvent> h5Module : h5ModuleList) {
					if (h5Module instanceof TKCommonWebFragment) {
						// Identity comparison against the view stored under the key
						// "Message60350": if that fragment's own view is the stored one, it is
						// skipped and the other fragments still receive the event.
						WeakReference<MyWebView> webView  =  getWebView(Message60350.class.getSimpleName());
						if(webView != null){
							MyWebView myWebView = webView.get();
								if(myWebView != null && myWebView == ((TKCommonWebFragment) h5Module).getWebView()){
								continue;
							}
						}
					}else if (h5Module instanceof TKCommonWebFragment2) {
						WeakReference<MyWebView> webView  =  getWebView(Message60350.class.getSimpleName());
						if(webView != null){
							MyWebView myWebView = webView.get();
							if(myWebView != null && myWebView == ((TKCommonWebFragment2) h5Module).getWebView()){
								continue;
							}
						}
					}
					// Reached for every callback that is not one of the two fragment types, and
					// for fragments whose view differs from the stored one or when that view was
					// collected.
					h5Module.callback(tkBaseEvent);
				}
			}else {
				TKLogUtil.d("notifyAllH5Module:h5ModuleList==null");
			}
		}
	}

	/**
	 * 通知指定模块
	 *
	 * @param tkBaseEvent
	 */
	public void notifyH5ModuleByName(@NonNull TKH5MsgEvent tkBaseEvent) {
		if (checkNull(mLinkedHashMap)) {
			return;
		}
		AppMessage appMessage = tkBaseEvent.getAppMessage();
		// The message id is copied onto the event before dispatch so receivers can tie their
		// answer to the originating message.
		tkBaseEvent.setMsgNO(appMessage.getMsgId());
		String moduleName = appMessage.getContent().optString("moduleName");
		TKLogUtil.d("notifyH5ModuleByName:eventType=" + tkBaseEvent.getEventType()+"--moduleName="+moduleName);
		// Only callbacks registered under exactly this module name are called; an unknown name
		// logs and notifies no one.
		ArrayList<IParamCallBack<TkBaseEvent>> h5ModuleList = mLinkedHashMap.get(moduleName);
		if (h5ModuleList != null) {
			for (IParamCallBack<TkBaseEvent> h5Module : h5ModuleList) {
				h5Module.callback(tkBaseEvent);
			}
		} else {
			TKLogUtil.d("notifyH5ModuleByName:h5ModuleList==null");
		}
	}
}
