/*
 * Handles navigation requested through an SDK Intent. isSdkCall reads the sdk_call boolean extra
 * (false when absent), handleIntent logs the target page id and hands the extras bundle to
 * SdkActionUtils, and gotoHome executes a type 0 action to frame 2602.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * SDK 外露
 * 作用：处理SDK跳转，流程
 */
public class SdkGotoFrameHelper {


    public static void init() {

    }



    /**
     * 接收到SDK intent
     * @param intent
     */
    public static void handleIntent(Intent intent) {
        AppContext.getInstance().getRuntimeDataManager();
        Bundle bundle = intent.getExtras();
        // An Intent with no extras, or with an empty bundle, is ignored.
        if (null == bundle || bundle.isEmpty()) {
            return;
        }
        // pageId is read only for the debug log; navigation works from the whole bundle.
        int pageId = bundle.getInt("param_target_pageid");
        Logger2.debug("SdkGotoFrameHelper", "pageId:" + pageId);
        SdkActionUtils.navigate(bundle);
    }

    /**
     * 判斷是否为sdk调用
     * @param intent
     * @return
     */
    public static boolean isSdkCall(Intent intent) {
        boolean isSdkCall = intent.getBooleanExtra("sdk_call",false);
        Logger2.debug("SdkGotoFrameHelper","isSdkCall"+isSdkCall);
        return isSdkCall;
    }
    public static void gotoHome(){
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2602));
    }


}
