/*
 * Handles broadcasts from another app that ask to open this app. Any broadcast whose extras carry
 * param_type clears the pending jump data. When the type is "stock_assistant", it then parses the
 * extras into the static JumpFromOtherAppData, and finally starts the package's launch activity.
 * The parsed data stays in the static field for code that runs after the launch to read.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.JumpFromOtherAppData;

public class JumpFromOtherAppReceiver extends BroadcastReceiver {
    public static final String JUMP_FROM_OTHER_APP_RECEIVER = "com.evtanix.plat.android.jumpfromotherapp";
    /**
     * Pending jump request, where null means none. It is reset on every accepted broadcast, so a
     * type other than "stock_assistant" launches the app with no jump data.
     */
    public static JumpFromOtherAppData jumpFromOtherAppDataMode = null;


    /**
     * 解析股票助手跳转过来的数据
     */
    private void parseStockAssistantData(Bundle bundle) {
        String mCurStockName = "";
        String mCurStockCode = "";
        // Falls back to page 2205 when the sender gives no target page.
        int curFrameId = bundle.getInt("param_target_pageid", 2205);
        int[] PageIdList = bundle.getIntArray("param_effective_pagelist");
        // A root frame is needed exactly when the sender supplied a page list.
        boolean isNeedRootFrame = false;
        if (PageIdList != null) {
            isNeedRootFrame = true;
        }
        String className = "";
        String packageName = "";
        // Each text field falls back to an empty string, and values are read through toString, so
        // non-String extras are accepted too.
        if (bundle.get("param_stock_name") != null) {
            mCurStockName = bundle.get("param_stock_name").toString();
        }
        if (bundle.get("param_stock_code") != null) {
            mCurStockCode = bundle.get("param_stock_code").toString();
        }
        if (bundle.get("param_class_name") != null) {
            className = bundle.get("param_class_name").toString();
        }
        if (bundle.get("param_package_name") != null) {
            packageName = bundle.get("param_package_name").toString();
        }

        jumpFromOtherAppDataMode = new JumpFromOtherAppData(mCurStockName, mCurStockCode, curFrameId, PageIdList,
                className, packageName, isNeedRootFrame, "stock_assistant", true);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with this action are ignored entirely.
        if ("com.evtanix.plat.android.uninstallException".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An exception during parsing or launching is printed and swallowed, so a malformed
            // broadcast neither crashes the receiver nor launches the app.
            try {
                if (bundle.get("param_type") != null) {
                    jumpFromOtherAppDataMode = null;
                    if ("stock_assistant".equals(bundle.get("param_type").toString())) {
                        parseStockAssistantData(bundle);
                    }
                    // 启动主程序
                    Intent hexinApkIntent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.evtanix.plat.android");
                    context.startActivity(hexinApkIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
