/*
 * Base class for network clients, with empty request and receive hooks for subclasses to override.
 * getInstanceid registers the client with InstanceRegistry and returns the id it gets back.
 */
package com.evtanix.android.weituo.apply;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 网络请求数据的基类。
 */
public class BaseNetWorkClient implements DataReceiver {

    /**
     * 使用参数发起请求。
     */
    public void request(String params) {

    }

    @Override
    public void request() {

    }

    /**
     * 接收数据。
     *
     * @param baseStruct data
     */
    @Override
    public void receive(StuffBaseStruct baseStruct) {

    }

    /**
     * 获取实例ID。
     *
     * @return 实例ID
     */
    public int getInstanceid() {
        // Stays -1 when registration throws QueueFullException.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
}
