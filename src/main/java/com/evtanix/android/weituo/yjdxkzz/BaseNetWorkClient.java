/*
 * A DataReceiver whose receive and request methods do nothing, for subclasses to override.
 * getInstanceid registers the instance with InstanceRegistry and returns -1 on QueueFullException;
 * remove unregisters it.
 */
package com.evtanix.android.weituo.yjdxkzz;

import com.evtanix.exception.QueueFullException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class BaseNetWorkClient implements DataReceiver {

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {

    }

    @Override
    public void request() {

    }

    public void request(String data) {

    }

    public int getInstanceid() {
        int mInstanceId = -1;
        try {
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstanceId;
    }

    public void remove() {
        InstanceRegistry.unregister(this);
    }
}
