/*
 * Queries the phone number bound to the login account. request sends one middleware request with
 * this object's registered id, and receive passes the text reply with id 3004 on to
 * IPOManager.sendPhoneBinding. isRequested and reqTime together let only one request through until
 * resetClient is called.
 */
package com.evtanix.android.weituo.component;

import com.evtanix.android.weituo.IPOManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 绑定登录账户手机查询
 *
 */
public class BindLoginAccountNetworkClient implements DataReceiver {
    /**
     * Set by the first request and cleared only by resetClient, so any request in between is
     * ignored.
     */
    public boolean isRequested = false;
    /**
     * Starts at 0, so the first request always passes the 1000 ms spacing check.
     */
    public long reqTime;

    public BindLoginAccountNetworkClient() {}


    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if(stuffBaseStruct instanceof StuffTextStruct){
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            if(stuffTextStruct.getId() == 3004){
                String content = stuffTextStruct.getContent();
                IPOManager.sendPhoneBinding(HexinApplication.getHxApplication(), content);
            }
        }
    }

    /**
     * Same as request(false, false), which adds the 2109 parameter but not 2016.
     */
    @Override
    public void request() {
        request(false);
    }

    public void resetClient() {
        isRequested = false;
    }

    public void request(boolean hasMarket) {
        request(hasMarket, false);
    }

    public void request(boolean hasMarket,boolean needRemindBind) {
        // Both conditions must hold: no pending request, and more than 1000 ms since the last
        // send. A call made 500 ms after resetClient and an earlier send is still dropped.
        if (!isRequested && (System.currentTimeMillis() - reqTime) > 1000) {
            reqTime = System.currentTimeMillis();
            isRequested = true;
            RequestParams params = new RequestParams();
            if (hasMarket) {
                params.put(2016, "1");
            }
            if(!needRemindBind){
                params.put(2109, "1");
            }
            MiddlewareProxy.request(3000, 21431, getTaskInstanceId(), params.parseString(), true,
                false);
        }
    }

    /**
     * 申请代码的兴趣号
     */
    private int getTaskInstanceId() {
        // Returns 0, not the -1 the layout base classes use, when registration fails with
        // QueueFullException.
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


}
