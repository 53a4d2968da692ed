/*
 * Base class for auth network tasks. Its constructor registers every instance in InstanceRegistry
 * under the fixed id 8890, and the remaining methods are empty hooks, with both showDialogInfo
 * overloads returning false.
 */
package com.evtanix.middleware.session;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;

import unnamed.InstanceRegistry;

public abstract class AuthNetWorkClientTask extends NetWorkClientTask {
    public AuthNetWorkClientTask() {
        try {
            // All subclass instances share id 8890; if the registry queue is full, the error is
            // only printed and the object is still built.
            this.instanceId = 8890;
            InstanceRegistry.register(this, this.instanceId);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

    }

    public void authGotoPageForNet(int isLogin) {

    }


    public boolean showDialogInfo(String info) {
        return false;
    }

    public boolean showDialogInfo(String info, String action) {

        return false;

    }

    public void onAuthSuccess() {

    }


}
