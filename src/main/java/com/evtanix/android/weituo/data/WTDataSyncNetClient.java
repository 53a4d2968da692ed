/*
 * Implements DataReceiver so that receive ignores every message, table structs included, and
 * request only removes this object from InstanceRegistry.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 委托数据同步客户端
 */
public class WTDataSyncNetClient implements DataReceiver {

    /**
     * Returns the id that InstanceRegistry assigns, or -1 when registration throws
     * QueueFullException.
     */
    private int getInstanceId(){
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct message) {
        if (message instanceof StuffTableStruct) {
            // 数据暂不处理
        }
    }


    @Override
    public void request() {
        InstanceRegistry.remove(this);
    }


}
