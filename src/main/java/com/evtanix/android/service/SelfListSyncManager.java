/*
 * Keeps the local self-selected stock list in step with the server through the middleware.
 * request() asks for the list, and receive() passes three of its columns (4, 55, 34338) to
 * MiddlewareProxy.syncSelfStock on a background thread. syncToServer() uploads a list string. Each
 * request registers this singleton again to get an instance id.
 */
package com.evtanix.android.service;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.ContainerComponent;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class SelfListSyncManager implements DataReceiver, ContainerComponent {

	public static SelfListSyncManager instance;

	public static SelfListSyncManager getInstance() {
		if (instance == null) {
			instance = new SelfListSyncManager();
		}
		return instance;
	}

	@Override
	public void request() {
		syncFromServer();
	}

	/**
	 * 向服务器请求自选股列表
	 */
	private void syncFromServer() {
		MiddlewareProxy.request(2228,
				1254, getInstanceId(), "", true, true);
	}

	public int getInstanceId() {
		int selfSelectId = -1;
		try {
			selfSelectId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return selfSelectId;
	}

	@Override
	public void onAppExit() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void receive(final StuffBaseStruct wl) {
		// Replies that arrive while the app is exiting are ignored, and the check repeats inside
		// the thread.
		if (MiddlewareProxy.isAppExiting()) {
			return;
		}
		if (wl instanceof StuffTableStruct) {
			new Thread("selfListSyncManager") {
				public void run() {
					StuffTableStruct tb = (StuffTableStruct) wl;
					String[] title = tb.getData(4);// 自选股代码
					String[] title2 = tb.getData(55);
					String[] title3 = tb.getData(34338);
					if (MiddlewareProxy.isAppExiting()) {
						return ;
                    }
					try{
						MiddlewareProxy.syncSelfStock(title, title2, title3);
						// Unregisters only when syncSelfStock returns normally; an exception ends
						// the thread with the registration kept.
						InstanceRegistry.unregister(instance);
					}catch(Exception e){
						return;
					}
				}
			}.start();
		}
	}
	
	public void syncToServer(String selfstr){
		// CRLF-separated page request with a single control value holding the list string; null
		// becomes empty.
		String str = "\r\n" + "pageList=1254\r\n" + "reqPage=1254\r\n"+
				"reqPageCount=1\r\n"+"ctrlcount=1\r\n" +
				"ctrlvalue_0="+(selfstr == null?"":selfstr)+"\r\n" +
				"reqctrl=4555";
		MiddlewareProxy.request(2228, 1254, getInstanceId(), str);
	}
}
