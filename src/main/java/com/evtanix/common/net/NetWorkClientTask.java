/*
 * Base for one-shot requests: the constructor registers the object to get instanceId, and the
 * first receive unregisters it before handing the data and the object to the delegate.
 * dataHandleType is a plain value holder that defaults to 1.
 */
package com.evtanix.common.net;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 公用的请求数据由服务器返回事件驱动处理，请求数据楼服务器返回后调用dataHandleDelegat中处理
 * 
 *
 */
public abstract class NetWorkClientTask implements DataReceiver {

	public int instanceId;//实例对象Id，默认在构造方法中注册返回，也可通过方法外部赋值，据此获取请求数据；
	public DataReceiver2 dataHandleDelegat;//数据处理代理类
	
	public NetWorkClientTask() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }  	
	}
	

	public void registerDataHandleDelegat(DataReceiver2 dataReceiver){
		dataHandleDelegat=dataReceiver;
	}
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		//接受到数据后从管理类中移除该实例对象
		InstanceRegistry.unregister(instanceId);
		// Unregistering happens even when no delegate is set, and in that case the data is
		// dropped.
		if (dataHandleDelegat!=null) {
			dataHandleDelegat.receiveData(stuffBaseStruct, this);
		}
	}
    
    /**
     * 从管理类中移除该实例对象并清空数据处理代理类
     */
    public void onRemove(){
    	InstanceRegistry.unregister(instanceId);
    	dataHandleDelegat = null;
    }
    
    /**
     * 数据处理类型，默认类型{dataHandleType=1}
     */
    public int dataHandleType=1;
    public void setDataHandleType(int type){
    	this.dataHandleType = type;
    }
    
    public int getDataHandleType(){
    	return this.dataHandleType;
    }
}
