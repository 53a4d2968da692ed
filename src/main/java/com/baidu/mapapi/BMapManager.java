/*
 * Loads the native map library and runs the SDK lifecycle for an application context. init creates
 * the platform core and registers a handler for engine messages under id 2000. It then starts
 * permission checking and network monitoring and starts the core. destroy stops the core and
 * releases each of these. Engine and permission results arrive as Messages and become calls on the
 * static listener.
 */
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.utils.PermissionCheck;
import com.baidu.platform.comapi.PlatformCore;
import com.baidu.platform.comapi.support.AuthManager;
import com.baidu.platform.comapi.support.PlatformInitializer;
import com.baidu.platform.comjni.engine.EngineBridge;

public class BMapManager implements PermissionCheck.PermissionCheckListener {
	public Context context;
	public PlatformCore comApi = null;
	/**
	 * Static, so every instance shares it, and any instance's destroy clears it.
	 */
	public static MKGeneralListener listener;
	public Handler handler = null;
	public NetworkStateReceiver networkReceiver = null;

	static{
		System.loadLibrary("BaiduMapSDK_v2_4_1");
	}
	
	public BMapManager(Context context) {
		if (context instanceof Application) {
			this.context = context;
		} else {
			throw new IllegalArgumentException("BMapManager is a Globle object , context should be a Application context");
		}
		networkReceiver = new NetworkStateReceiver();
	}
	
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		if (context != null && networkReceiver != null) {
			context.registerReceiver(networkReceiver, filter);
		}
	}
	
	private void unregisterNetworkReceiver() {
		if (networkReceiver != null && context != null) {
			context.unregisterReceiver(networkReceiver);
		}
	}
	public void destroy() {
		stop();
		if (handler != null) {
			EngineBridge.unregisterMessageHandler(2000, handler);
			handler = null;
		}
		PermissionCheck.destory();
		unregisterNetworkReceiver();
		// comApi is used here without a null check, so destroy must only be called after init has
		// run.
		comApi.destroy();
		listener = null;
		networkReceiver = null;
		context = null;
	}

	public Context getContext(){
		return context;
	}

	public void handleManagerMessage(Message m) {
		// Messages are ignored until the core exists and reports initialized. Code 2012 carries
		// permission errors posted by onGetPermissionCheckResult. For other codes, arg2 3 is
		// reported as network state 3, and 2, 404 or 5 as network state 2.
		if (comApi != null && PlatformCore.initialized) {
			if (m.what == 2012) {
				if (listener != null) {
					listener.onGetPermissionState(m.arg2);
				}
			} else {
				if (m.arg2 == 3) {
					if (listener != null) {
						listener.onGetNetworkState(3);
					}
				}
				if (m.arg2 == 2 || m.arg2 == 404 || m.arg2 == 5) {
					if (listener != null) {
						listener.onGetNetworkState(2);
					}
				}
			}
		}
	}

	public boolean init(MKGeneralListener generalListener) {
		if (comApi == null) {
			comApi = new PlatformCore();
		}
		listener = generalListener;
		handler = new MapHandler(this);
		EngineBridge.registerMessageHandler(2000, handler);
		// If core init fails, the handler and listener stay registered, but permission checking,
		// the receiver and start are skipped.
		if (!comApi.init(context)) {
			return false;
		}
		
		PermissionCheck.init(context);
		PermissionCheck.setPermissionCheckResultListener(this);
		registerNetworkReceiver();
		start();
		PlatformInitializer.initialize(context);

		if (networkReceiver != null) {
			networkReceiver.updateNetworkState(context);
		}
		return true;
	}
	
	@Override
	public void onGetPermissionCheckResult(PermissionCheck.PermissionCheckResult result) {
		if (result == null)
			return;
		int error = result.errorCode;
		if (handler != null) {
			if (error != 0) {
				// Only nonzero errors are posted, as message 2012 with the code in both arguments;
				// handleManagerMessage reads arg2.
				Message msg = Message.obtain(handler,
						2012, error, error, null);
				msg.sendToTarget();
			}
		}

		if (error == 0) {
			AuthManager.setAuthInfo(result.authToken, result.authInfo);
		} else {
			Log.e("baidumapsdk", "Authentication Error " + result.toString());
		}
	}

	public boolean start() {
		return comApi.start();
	}

	public boolean stop() {
		boolean success = false;
		if (comApi != null) {
			success = comApi.stop();
		}
		return success;
	}
}
