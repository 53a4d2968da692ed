/*
 * A client that stays registered after data arrives and passes each received StuffBaseStruct,
 * together with itself, to its delegate until remove is called.
 */
package com.evtanix.common.net;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 功能:通过网络请求数据；接收数据后不会自动从管理类中移除该对象，需调用remove()移除。
 *
 */
public abstract class NetWorkClientMultiple extends NetWorkClientTask {

    public DataReceiver2 dataHandleDelegat;//数据处理代理类

    public NetWorkClientMultiple() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册数据处理代理类
     *
     * @param dataReceiver 数据处理代理类
     */
    @Override
    public void registerDataHandleDelegat(DataReceiver2 dataReceiver) {
        // Sets this class's own delegate field, which is the one receive reads and remove clears.
        dataHandleDelegat = dataReceiver;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (dataHandleDelegat != null) {
            dataHandleDelegat.receiveData(stuffBaseStruct, this);
        }
    }

    public void remove() {
        // After this, receive does nothing because the delegate is null.
        InstanceRegistry.unregister(instanceId);
        dataHandleDelegat = null;
    }

}
