/*
 * When request() is called, sends an empty-parameter request for page GET_ACCOUNT_PAGEID, tagged
 * with this task's instanceId.
 */
package com.evtanix.android.component.huafu;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;

public class GetAccountNetWorkClientTask extends NetWorkClientTask {

    public static final int GET_ACCOUNT_PAGEID = 20281;

    @Override
    public void request() {
        MiddlewareProxy.request(2605, GET_ACCOUNT_PAGEID, super.instanceId,"");
    }

}
