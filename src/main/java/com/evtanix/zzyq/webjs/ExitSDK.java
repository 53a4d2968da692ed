/*
 * Handles a page's request to leave the SDK. It asks the login service to log out and clears the
 * cached user info only when logout reports success. It then closes every activity that
 * ActivityCollector tracks.
 */
package com.evtanix.zzyq.webjs;

import android.webkit.WebView;

import com.evtanix.zzyq.UserInfo;
import com.evtanix.zzyq.activity.ActivityCollector;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;
import com.evtanix.zzyq.utils.SDKUtils;
import com.weldera.itolib.login.ITOLoginServices;

//退出SDK获取
public class ExitSDK extends PrinterJavaScriptInterface {
    @Override
    public void onEventAction(WebView view, String eventId, String eventData) {
        super.onEventAction(view, eventId, eventData);
        // Neither callback sends anything back to the page, so a failed logout is only logged.
        SDKUtils.logout(new ITOLoginServices.OnlogoutResultCallBack() {

            @Override
            public void onFailure(String code, String msg) {
                HxZzyqLogUtil.log("ExitSDK", "logout failed  code=" + code + " ,msg=" + msg);
            }

            @Override
            public void onSuccess() {
                HxZzyqLogUtil.log("ExitSDK", "logut success");
                UserInfo.clear();
            }

        });
        // This runs once logout() returns, outside both callbacks, so activities are finished even
        // when logout fails or has not yet answered.
        ActivityCollector.finishAll();
    }
}
