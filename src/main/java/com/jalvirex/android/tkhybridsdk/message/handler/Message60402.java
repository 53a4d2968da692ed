/*
 * Brings a fixed external app to the front through its launcher activity, or opens its download
 * page when SoftwareUtil reports that it is not installed. Success code 1 is returned in both
 * cases.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.basemodule.utils.SoftwareUtil;

public class Message60402 implements IMessageHandler {

    private void jump2WechatClient(Context context){
        // A null context returns silently, yet handlerMessage still reports success.
        if(context == null){
            return;
        }
        if (SoftwareUtil.isAvilible(context, "com.tencent.mm")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it can throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            SoftwareUtil.openWechatDownloadPage(context);
        }
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        jump2WechatClient(context);
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
