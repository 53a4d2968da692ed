/*
 * Keeps one shared instance that sends a stock-code request through MiddlewareProxy and passes
 * each received StuffBaseStruct to every registered HangQingListener, in registration order.
 * request(String) registers the task with InstanceRegistry to get the id sent with the codes, and
 * receive relays the reply. The listener list is created on first registration.
 */
package com.evtanix.common.net;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HangQingDataTask implements DataReceiver {
	
    public static HangQingDataTask mHangQingTask;
    public List<HangQingListener> mHangQingListener;

    /**
     * Creates the instance lazily on the first call, and later calls return that same object.
     */
    public static HangQingDataTask getInstance(){
    	if (mHangQingTask == null) {
    		mHangQingTask = new HangQingDataTask();
		}
    	return mHangQingTask;
    }
	@Override
	public void request() {
	}
	
	private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (mHangQingListener != null && mHangQingListener.size() != 0) {
			for (HangQingListener hangQingListener : mHangQingListener) {
				hangQingListener.onDataReceived(stuffBaseStruct);
			}
		}
	}

	public void registerHangQing(HangQingListener hangqingListener){
		if (mHangQingListener == null) {
			mHangQingListener = new ArrayList<HangQingDataTask.HangQingListener>();
		}
		mHangQingListener.add(hangqingListener);
	}
	public void removeHangQing(HangQingListener hangqingListener){
		if (mHangQingListener != null && mHangQingListener.size() != 0) {
			mHangQingListener.remove(hangqingListener);
		}
	}
	public void request(String stockCodes){
		//数据请求
		if(!TextUtils.isEmpty(stockCodes)){
			// Empty or null codes send nothing; otherwise each request gets a fresh instance id.
			MiddlewareProxy.request(2250, 1307, getInstanceId(),
					stockCodes, true, false);
		}
	}
	public interface HangQingListener{
		public void onDataReceived(StuffBaseStruct stuffBaseStruct);
	}
}
