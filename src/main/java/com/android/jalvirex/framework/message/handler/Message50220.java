/*
 * Starts a phone call to the number in the message content. callType 0 opens the dialer with the
 * number filled in; callType 1 calls directly, first checking CALL_PHONE on the current activity
 * and, if it is missing, asking for it and calling only when granted. Each path overwrites the
 * shared intent field, and the method returns success before any call or permission answer
 * happens.
 */
package com.android.jalvirex.framework.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 拨打电话接口
 */

public class Message50220 implements IMessageHandler {

    /**
     * 意图
     */
    public Intent intent = null;

    @Override
    public String handlerMessage(final Context context, final AppMessage message) {
        JSONObject object = message.getContent();
        // 电话号码
        String telNo = object.optString("telNo");
        // 拨打电话的类型：0-拨号，1-直接拨打
        String callType = object.optString("callType");

        // A missing or empty callType falls back to the dialer, which needs no call permission.
        if (TextUtils.isEmpty(callType)) {
            callType = "0";
        }
        // optString gives "" for a missing key, so an absent telNo also returns -5022001.
        if (TextUtils.isEmpty(telNo)) {
            return MessageManager.getInstance().buildMessageReturn(-5022001, "电话号码不能为空", null);
        }
        // The tel: URI serves both ACTION_DIAL and ACTION_CALL; the number itself is not checked.
        final Uri numberUri = Uri.parse("tel:" + telNo);


        if ("0".equals(callType)) {
            intent = new Intent(Intent.ACTION_DIAL, numberUri);
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("1".equals(callType)) {
            final Activity activity = JalvirexInitializer.getInstance().getCurActivity();
            boolean granted = TKPermission.isGranted("android.permission.CALL_PHONE", activity);
            if (granted) {
                intent = new Intent(Intent.ACTION_CALL, numberUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The request is answered later: the return below comes first, and a denial or
                // rationale case does nothing, so the caller gets no sign of it.
                TKPermission.with(activity)
                        .permissions(new String[]{"android.permission.CALL_PHONE"})
                        .request(new IPermissionCallback() {
                            @Override
                            public void onGrant() {
                                intent = new Intent(Intent.ACTION_CALL, numberUri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }

                            @Override
                            public void needShowRationale(List<String> permissions) {
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                            }
                        });
            }

        }

        // Also returned for any callType other than 0 or 1, which starts nothing.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

}
