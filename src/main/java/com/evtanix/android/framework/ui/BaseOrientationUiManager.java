/*
 * Queues screen-orientation requests for the main-thread handler inherited from BaseUiManager,
 * drops requests that the container type does not allow, and lets pages save their state;
 * subclasses supply processIntent.
 */
package com.evtanix.android.framework.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.evtanix.lib.uiframework.component.IComponent;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.List;
import java.util.Vector;

import unnamed.Component2;
import unnamed.PageJumpManager;
import unnamed.RuntimeParam;
import unnamed.UiControllerLifecycleListener;

public abstract class BaseOrientationUiManager extends BaseUiManager {

	public static final String KEY_PARAM_REQUEST_CODE_LANDSCAPE = "hx_request_code";

	public static RuntimeParam sEQParam;

	public BaseOrientationUiManager(Activity activity, List<UiControllerLifecycleListener> list, PageJumpManager factory, int type) {
		super(activity, list, factory, type);
	}

	/**
	 * Type 2 ignores orientation 0 and type 1 ignores orientation 1. Any request still queued is
	 * removed first, so only the latest one is applied; with waiteTime it runs 1000 ms later.
	 */
	@Override
	public void setDeviceOrientation(int orientation, boolean waiteTime) {
		if (mType == 2 && orientation == 0) {
			return;
		}
		if (mType == 1 && orientation == 1) {
			return;
		}
		mHandler.removeMessages(MSG_WHAT_CHANGE_SCREEN_ORIENTATION);
		Message msg = Message.obtain();
		msg.what = MSG_WHAT_CHANGE_SCREEN_ORIENTATION;
		Bundle data = new Bundle();
		data.putInt(SCREEN_ORIENTATION, orientation);
		msg.setData(data);
		if (waiteTime) {
			mHandler.sendMessageDelayed(msg, 1000);
		} else {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Only components that are Component2 get savePageState; every other component is skipped.
	 */
	public void broadcastScreenChange(HXUIController uiController) {
		Vector<IComponent> components = uiController.getComponents();
		int size = components.size();
		for (int i = 0; i < size; i++) {
			IComponent component = components.elementAt(i);
			if (component instanceof Component2) {
				((Component2) component).savePageState();
			}
		}
	}

	public abstract void processIntent();
}
