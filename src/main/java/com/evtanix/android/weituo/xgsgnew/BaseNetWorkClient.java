/*
 * Gives DataReceiver empty request and receive bodies that subclasses can override, plus
 * getInstanceid for obtaining a registry id.
 */
package com.evtanix.android.weituo.xgsgnew;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 网络请求客户端基类
 */
public class BaseNetWorkClient implements DataReceiver {

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
    }

    /**
     * Registers this object on every call and returns the id, or -1 when the registry throws
     * QueueFullException.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
}
