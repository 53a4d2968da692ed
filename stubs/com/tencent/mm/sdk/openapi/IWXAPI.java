// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry; the newer com.tencent.mm.opensdk is
// served and used by other parts of the app). The app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean openWXApp();

    /** Sends a request to WeChat; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Reads a request or answer of WeChat out of an intent and gives it to the handler; false when there was none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
