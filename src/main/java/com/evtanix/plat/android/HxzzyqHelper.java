/*
 * Launches a third-party SDK screen from the current foreground activity. It passes the user's
 * phone number and the last logged-in trading account's name and password text. It also installs a
 * callback that sends the SDK's page-jump requests either to a double-record flow or to the
 * generic SDK jump. Before each outbound jump the helper registers itself as a return-app
 * listener, and returnApp unregisters it and tells the module the user is back, so each jump pairs
 * with one return notification. One lazily created instance serves as that listener.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.evtanix.android.component.SdkManager;
import com.evtanix.android.component.SdkManagerImpl;
import com.evtanix.android.component.SdkManagerImpl.CrhReturnAppListener;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.zzyq.sdk.HxZzyqModule;
import com.evtanix.zzyq.sdk.HxZzyqParams;
import com.evtanix.zzyq.sdk.IHxZzyqCallBack;
import com.evtanix.zzyq.service.HxZzyqServiceManager;

import java.util.HashMap;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;

public class HxzzyqHelper implements CrhReturnAppListener{
    public static final String TAG = "hxzzyq";

    public static final String INDEX_URL = "indexUrl";
    public static final String CHECK_URL = "checkUrl";
    public static final String PROD_CODE = "prodCode";
    public static final String PROD_NO = "prodNo";

    /**
     * getInstance fills this on its first call and hands back the same object afterwards.
     */
    public static HxzzyqHelper instance;

    public static HxzzyqHelper getInstance(){
        if (instance == null)
            instance = new HxzzyqHelper();
        return instance;
    }

    /**
     * Returns without launching when there is no current activity or the user is not logged in.
     * Below Android M it shows a 4-second toast and also stops.
     */
    public void jumpZzyq(){
        final Activity currAct = MiddlewareProxy.getCurrentActivity();
        if (currAct == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String tip = currAct.getResources().getString(R.string.zzyq_version_error_tip);
            ToastUtil.makeText(currAct,tip,4000).show();
            return;
        }

        HxZzyqParams params = HxZzyqParams.create();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            params.setPhone(userInfo.getUserName());
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // A missing runtime data manager counts as logged out, so the launch is skipped.
        boolean isLoginState = runtimeDataManager != null && runtimeDataManager.isLoginState();
        if (!isLoginState) {
            return;
        }
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        params.setUsername(lastLoginAccount.getAccount());
        params.setPassword(lastLoginAccount.getPWDText());
        // The callback runs later, when the SDK asks to open a page outside itself, and it
        // captures this helper so the jump can be paired with returnApp.
        HxZzyqModule.getInstance().setHxZzyqCallBack(new IHxZzyqCallBack() {
            @Override
            public void jumpThirdPage(String key, HashMap map) {
                Logger2.debug(TAG,key);
                // The helper registers before both branches, so returnApp fires whether the user
                // comes back from the double-record flow or from another SDK page.
                SdkManagerImpl.addCRHReturnAppListener(HxzzyqHelper.this);
                if ("sdk_jhsl".equals(key)){
                    if (map != null) {
                        String url = "";
                        // indexUrl takes precedence, and checkUrl is read only when indexUrl is
                        // absent. For example, {indexUrl:"a", checkUrl:"b"} gives url "a".
                        if (map.containsKey(INDEX_URL)) {
                            url = map.get(INDEX_URL).toString();
                        }else {
                            url = map.get(CHECK_URL).toString();
                        }

                        // A missing product code or number is passed on as an empty string.
                        String prodCode = "";
                        if (map.containsKey(PROD_CODE))
                            prodCode = map.get(PROD_CODE).toString();

                        String prodNo = "";
                        if (map.containsKey(PROD_NO))
                            prodNo = map.get(PROD_NO).toString();
                        SdkManagerImpl.gotoDoubleRecord(url,prodCode,prodNo);
                    }
                }else {
                    // Every key other than "sdk_jhsl" is forwarded to the generic SDK jump with an
                    // empty Bundle.
                    final SdkManager sdkmgr = SdkManager.getInstance();
                    sdkmgr.jumpSdk(key,new Bundle());
                }
            }
        });
        // The callback is set before the launcher starts, so it is already in place when the SDK
        // first calls back.
        HxZzyqServiceManager.getInstance().getHxZzyqLauncher().startActivity(currAct,params);
    }

    @Override
    public void returnApp() {
        // Unregistering first means a later return no longer reaches this helper until the next
        // jump registers it again.
        SdkManagerImpl.removeCRHReturnAppListener(this);
        HxZzyqModule.getInstance().returnApp();
    }
}
