/*
 * Implements DataReceiver with empty receive and request methods and adds a helper that registers
 * this object with InstanceRegistry to obtain an id.
 */
package com.evtanix.android.weituo.qzxq;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class BaseNetWorkClient implements DataReceiver {

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void request() {

    }

    /**
     * Each call registers again and returns the new id, or -1 when registration throws
     * QueueFullException.
     */
    public int getInstanceId(){
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

}
