/*
 * Abstract base for a client that sends one request, identified by frame ID, page ID, a registry
 * instance ID and a request string, through MiddlewareProxy. Each StuffBaseStruct it receives goes
 * to its RequestCallback2 together with the subclass's client name.
 */
package com.evtanix.android.ui;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestCallback2;
import unnamed.StuffBaseStruct;

public abstract class BaseNetWorkClient implements DataReceiver {

	public RequestCallback2 response;

	/**
	 * Registers this object with InstanceRegistry on every call and returns -1 when the registry
	 * throws QueueFullException. Since request calls it each time, every request registers again.
	 */
	public int getInstanceid(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}

		return instanceId;
	}

	@Override
	public void receive(StuffBaseStruct stuffbaseStruct) {
		if(response != null){
			response.onSucceed(getClinetName(), stuffbaseStruct);
		}
	}

	public abstract String getClinetName();


	/**
	 *
	 * 功能描述：获取服务接口内容
	 */
	@Override
	public final void  request(){
		// Either ID equal to -1 means nothing is sent.
		if(getFrameID()!=-1&&getPageID()!=-1)
			MiddlewareProxy.request(getFrameID(), getPageID(), getInstanceid(), getRuquest());
	}

	public abstract int getFrameID();
	public abstract int getPageID();

	public String getRuquest(){
		return "";
	}

	/**
	 * Set RequestCallback2.
	 * @param callback
	 */
	public void setResponse(RequestCallback2 callback){
		this.response = callback;
	}

	/**
	 *
	 * 功能描述：获取服务接口内容
	 *
	 * @param callback RequestCallback2监听
	 */
	public void request(RequestCallback2 callback){
		int frameID=getFrameID();
		int pageID=getPageID();
		// The callback is stored only when both IDs are valid; otherwise the previous response
		// stays and no request is made.
		if(frameID!=-1&&pageID!=-1){
			this.setResponse(callback);
			this.request();
		}

	}
}
