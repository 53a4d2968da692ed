/*
 * Requests frame 3145, page 20281 with an empty parameter string, then copies the KHH, YYBID and
 * USERNAME fields of the control reply onto the account from getLastLoginAccountWithoutMoni. KHH
 * becomes the customer id, and the other two go into that account's WeituoYYBInfo, which is
 * created and attached when absent.
 */
package com.evtanix.android.weituo;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 获取后台账号信息
 */
public class GetAccountInfoTask extends NetWorkClientTask {

    public static final int USERNAME = 36838;
    public static final int KHH = 36846;
    public static final int YYBID = 36847;

    @Override
    public void receive(StuffBaseStruct wl) {
        // The base receive runs first; nothing is copied unless the reply is a StuffCtrlStruct and
        // an account exists.
        super.receive(wl);
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if(wl instanceof StuffCtrlStruct && account!=null){
            StuffCtrlStruct result = (StuffCtrlStruct) wl;
            String khh = result.getCtrlContent(KHH);
            account.setCustomerId(khh);
            WeituoYYBInfo weituoYYBInfo = account.getWeituoYYBInfo();
            // An existing info object is updated in place; otherwise a new one gets the same two
            // fields before being attached, so both paths leave the account in the same state.
            if(weituoYYBInfo!=null){
                weituoYYBInfo.yybid = result.getCtrlContent(YYBID);
                weituoYYBInfo.currentUserName = result.getCtrlContent(USERNAME);
            }else{
                weituoYYBInfo = new WeituoYYBInfo();
                weituoYYBInfo.yybid = result.getCtrlContent(YYBID);
                weituoYYBInfo.currentUserName = result.getCtrlContent(USERNAME);
                account.setWeituoYYBInfo(weituoYYBInfo);
            }

        }

    }


    @Override
    public void request() {
        MiddlewareProxy.request(3145, 20281, instanceId, "",true,false);
    }
}
