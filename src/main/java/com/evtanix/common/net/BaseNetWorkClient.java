/*
 * Gives a DataReceiver with empty request and receive callbacks; getInstanceid registers the
 * object with InstanceRegistry on each call and returns the id it gets back.
 */
package com.evtanix.common.net;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class BaseNetWorkClient  implements DataReceiver{
    /**
     * 构造函数。
     */
    public BaseNetWorkClient() {
    }

    public int getInstanceid() {
        int instanceId = -1;
        try {
            // Returns -1 when the registry throws QueueFullException, which is only printed.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
    }

}
