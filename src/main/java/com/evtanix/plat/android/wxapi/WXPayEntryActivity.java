/*
 * Receives WeChat payment results from the SDK and sends them either to a registered result
 * callback or to a refresh on the secure payer. onCreate and onNewIntent both pass their intent to
 * the IWXAPI, which calls back onResp with this activity as the handler, while onReq ignores
 * requests. Only pay-type responses finish the activity.
 */
package com.evtanix.plat.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.middleware.pay.WeixinSecurePayer;
import com.evtanix.plat.android.RazorActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.Logger2;
import unnamed.ProviderHolder;
import unnamed.RedirectActivity;
import unnamed.ResultCallback2;
import unnamed.ShareConstants;

@RedirectActivity("com.evtanix.plat.android.JianghaiSecurity")
public class WXPayEntryActivity extends RazorActivity implements IWXAPIEventHandler {
    
    public static final String TAG = "WXPayEntryActivity";
    public IWXAPI api;
    public final int PAY_SUCCESS = BaseResp.ErrCode.ERR_OK;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api =  WXAPIFactory.createWXAPI(this, ShareConstants.APP_ID);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger2.info(TAG, e.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current for a reused instance before the SDK
        // dispatches it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override 
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            // 5: COMMAND_PAY_BY_WX
            if (resp.getType() == 5) {
                // A provider from ProviderHolder takes precedence: the error, success and cancel
                // codes map to its three methods, and any other code calls none of them.
                ResultCallback2 providerCallback = ProviderHolder.getInstance().getProvider();
                if(providerCallback != null){
                    switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_COMM:
                        providerCallback.error();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        Logger2.info(TAG,"success");
                        providerCallback.success();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        providerCallback.cancle();
                        break;
                    default:
                        break;
                    }
                }else{
                    // Without a provider, only a successful payment has an effect, which is to
                    // schedule a refresh on the WeixinSecurePayer singleton; failures are dropped.
                    if(resp.errCode == PAY_SUCCESS){
                        WeixinSecurePayer.getInstance().scheduleRefresh();
                    }
                }
               
                // Every pay response finishes the activity, whatever its code and whether or not a
                // provider was found.
                finish();
            }
        }
    }
}
