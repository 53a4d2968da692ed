/*
 * Runs a bound service that receives Messages from client components through mMessenger and sends
 * share results back to them. Clients register a reply Messenger under a component name; share
 * requests name a platform and are passed to PicShareManager with this service as the listener,
 * whose onResult forwards the outcome to the client registered as DATA_VALUE_COMPONENT_NAME.
 * mMessengers exists only between onCreate and onDestroy, which is why onResult checks it for
 * null.
 */
package com.evtanix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evtanix.bull.plugininterface.BullShareInterface;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.impl.PicShareManager;

import java.util.HashMap;

/**
 * 效果图接口组件的服务端监听服务
 * 
 */
public class MessengerServer extends Service implements BullShareInterface.ShareListener {

	/** TAG */
	public static final String TAG = "MessengerServer";

	/** Messenger 服务注册 */
	public static final int MSG_TYPE_REGISTE = 0;

	/** Messenger cbas统计 */
	public static final int MSG_TYPE_CBAS = 1;

	/** 分享结果通知消息 */
	public static final int MSG_TYPE_SHARE = 2;

	/** MessengerServer cbas统计的唯一Key */
	public static final String DATA_KEY_CBAS = "cbas_key";

	/** 客户端提供的组件唯一标识 */
	public static final String DATA_KEY_COMPONENT_NAME = "component_name";

	/** 注册客户端ID */
	public static final String DATA_VALUE_COMPONENT_NAME = "photoeditactivity";

	/** 图片分享路径 */
	public static final String DATA_KEY_PATH = "imgpath";

	/** 图片分享标题 */
	public static final String DATA_KEY_TITLE = "title";

	/** 分享平台 */
	public static final String DATA_KEY_SHARE_PLATFORM = "platform";

	/** 微信平台 */
	public static final String DATA_SHARE_PLATFORM_WX = "wx";

	/** qq平台 */
	public static final String DATA_SHARE_PLATFORM_QQ = "qq";

	/** 微博平台 */
	public static final String DATA_SHARE_PLATFORM_WB = "wb";

	/** 分享方式 */
	public static final String DATA_KEY_SHARE_WAY = "share";

	/** 分享统计actionKey */
	public static final String DATA_KEY_ACTION_KEY = "actionkey";

	/**
	 * 注册客户端集合对象
	 */
	public HashMap<String, Messenger> mMessengers = null;

	/**
	 * MessengerServer消息接收端
	 */
	public Messenger mMessenger = new Messenger(new MsgHandler());

	/**
	 * MessengerServer内部消息逻辑处理
	 * 
	 */
	public class MsgHandler extends Handler {
		/**
		 * Built with the no-argument Handler constructor, so messages are handled on the looper of
		 * the thread that created the service.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_REGISTE:
				// 注册消息
				Messenger messenger = msg.replyTo;
				// The component name chosen by the client is its key, and replyTo is the Messenger
				// that results are later sent to.
				String key = msg.getData().getString(DATA_KEY_COMPONENT_NAME);
				if (mMessengers.containsKey(key)) {
					// 已注册过的组件,先移除旧的client
					mMessengers.remove(key);
				}
				// A repeat registration under the same key replaces the earlier client, so each
				// key holds one Messenger.
				mMessengers.put(key, messenger);
				break;

			case MSG_TYPE_CBAS:
				// 统计
				String cbasKey = msg.getData().getString(DATA_KEY_CBAS);
				break;
			case MSG_TYPE_SHARE:
				// 分享结果
				Bundle data = msg.getData();
				if (data != null) {
					String path = data.getString(DATA_KEY_PATH);
					String title = data.getString(DATA_KEY_TITLE);
					String actionKey = data.getString(DATA_KEY_ACTION_KEY);
					// Bundle.getInt gives 0 when the share way is missing.
					int way = data.getInt(DATA_KEY_SHARE_WAY);
					String platform = data.getString(DATA_KEY_SHARE_PLATFORM);
					// Requests lacking an image path or platform are dropped without reply.
					if (TextUtils.isEmpty(path) || TextUtils.isEmpty(platform)) {
						return;
					}
					// The DATA_SHARE_PLATFORM_WB call takes no share way, and any platform value
					// other than the three constants is ignored.
					if (DATA_SHARE_PLATFORM_QQ.equals(platform)) {
						PicShareManager.getInstance(MiddlewareProxy.getCurrentActivity()).sharePicToQQ(title, actionKey, path, way,
								MessengerServer.this);
					} else if (DATA_SHARE_PLATFORM_WX.equals(platform)) {
						PicShareManager.getInstance(MiddlewareProxy.getCurrentActivity()).sharePicToWX(title, actionKey, path, way,
								MessengerServer.this);
					} else if (DATA_SHARE_PLATFORM_WB.equals(platform)) {
						PicShareManager.getInstance(MiddlewareProxy.getCurrentActivity()).sharePicToWB(title, actionKey, path,
								MessengerServer.this);
					}
				}
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client binds to the same Messenger, so all their messages reach MsgHandler.
		return mMessenger.getBinder();
	}

	private void init() {
		// 初始化注册客服端集合对象
		mMessengers = new HashMap<String, Messenger>();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The registry must exist before any client can bind and register.
		init();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Releases the share manager before the registry is dropped; afterwards onResult finds
		// mMessengers null and returns.
		PicShareManager.getInstance(MiddlewareProxy.getCurrentActivity()).destory();
		mMessengers.clear();
		mMessengers = null;
		mMessenger = null;
	}

	@Override
	public void onResult(int shareResult, String message) {
		if (mMessengers == null) {
			return;
		}
		// Only the client registered under DATA_VALUE_COMPONENT_NAME hears results; clients under
		// other keys get nothing.
		Messenger sender, receiver = mMessengers.get(DATA_VALUE_COMPONENT_NAME);
		if (receiver != null) {
			sender = receiver;
			// 通知客户端分享结果
			Message msg = Message.obtain();
			msg.what = MessengerServer.MSG_TYPE_SHARE;
			// The result code travels in arg1; the message text is not sent.
			msg.arg1 = shareResult;
			try {
				sender.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
