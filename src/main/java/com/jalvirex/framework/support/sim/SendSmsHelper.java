/*
 * Sends SMS messages in three ways: by opening the system composer for the user to confirm, by
 * launching SmsTempActivity for a result, or directly through SmsManager. The direct path can
 * report progress to an OnSendStateListener by registering sent and delivery broadcast receivers
 * whose PendingIntents are passed with each part sent. A permission wrapper first asks for
 * SEND_SMS from the current activity before taking the direct path. One shared instance is reached
 * through getInstance.
 */
package com.jalvirex.framework.support.sim;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.jalvirex.framework.support.TKFrameworkSupport;
import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.jalvirex.framework.support.grand.TKPermission;

import java.util.List;

public class SendSmsHelper {

    /**
     * The nested class is initialized only when INSTANCE is first read, so the class loader
     * creates the instance lazily without explicit locking.
     */
    public static class HOLDER {
        public static SendSmsHelper INSTANCE = new SendSmsHelper();
    }

    public static SendSmsHelper getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * 跳转系统短信界面发送短信
     *
     * @param phone
     * @param content
     */
    public void systemSendSMS(String phone, String content) {
        // The smsto: URI and sms_body extra prefill recipient and text; the user still sends from
        // the composer, so no result or status reaches this code.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        //从 Application 启动 Activity 需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", content);
        TKFrameworkSupport.getInstance().getApplication().startActivity(intent);
    }

    /**
     * 系统发短信用以返回回调联系
     *
     * @param activity
     * @param phone
     * @param content
     * @param paramExt
     */
    public void systemSendSMSForResult(Activity activity, String phone, String content, String paramExt) {
        // A null activity is ignored without error; the outcome arrives in that activity's
        // onActivityResult with request code 199.
        if (activity != null) {
            Intent intent = new Intent(activity, SmsTempActivity.class);
            intent.putExtra("telNo", phone);
            intent.putExtra("content", content);
            intent.putExtra("paramExt", paramExt);
            activity.startActivityForResult(intent, 199);
        }
    }


    /**
     * 自动发送短信
     *
     * @param phone
     * @param content
     */
    public void autoSendSMS(String phone, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits text too long for one SMS; each part goes out as its own message
        // with no sent or delivery tracking.
        List<String> contents = smsManager.divideMessage(content);
        for (String sms : contents) {
            smsManager.sendTextMessage(phone, null, sms, null, null);
        }
    }

    /**
     * 获取权限后发送短信
     *
     * @param phone
     * @param smsMsg
     * @param listener 短信发送状态回调
     */
    public void autoSendSMSForGetPermission(final String phone, final String smsMsg, final OnSendStateListener listener) {
        // Both the permission check and the request use the activity that is current at call time.
        Activity activity = JalvirexInitializer.getInstance().getCurActivity();
        if (TKPermission.isGranted(Manifest.permission.SEND_SMS, activity)) {
            autoSendSMS(phone, smsMsg, listener);

        } else {
            // onNorPermiss fires before the request dialog, even if the user then grants; onGrant
            // runs the send with the same listener, while denial or a rationale request triggers
            // no further callback.
            if (listener != null) {
                listener.onNorPermiss();
            }
            TKPermission.with(activity).permissions(new String[]{Manifest.permission.SEND_SMS}).request(new IPermissionCallback() {
                @Override
                public void onGrant() {
                    autoSendSMS(phone, smsMsg, listener);
                }

                @Override
                public void onDenied(List<String> permissions) {

                }

                @Override
                public void needShowRationale(List<String> permissions) {

                }
            });
        }
    }

    /**
     * 自动发送短信
     *
     * @param phone    手机号码
     * @param content  发送内容
     * @param listener 状态回调
     */
    public void autoSendSMS(final String phone, final String content, final OnSendStateListener listener) {
        SmsManager smsManager = SmsManager.getDefault();
        List<String> contents = smsManager.divideMessage(content);
        // The action string ties this PendingIntent to the receiver registered below with a filter
        // on the same action.
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // One PendingIntent is shared by every part, so a multi-part message may report onSucceed
        // or onFailed once per part.
        PendingIntent sentPI = PendingIntent.getBroadcast(JalvirexInitializer.getInstance().getContext(), 0, sentIntent, 0);
        //注册发送短信结果广播
        JalvirexInitializer.getInstance().getContext().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Other failure codes, such as RESULT_ERROR_NO_SERVICE, match no case and produce
                // no callback.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        //成功
                        if (listener != null) {
                            listener.onSucceed();
                        }
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE: //失败
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU: {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        break;
                    }
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        // Delivery reports use the same pairing of action string and receiver filter.
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(JalvirexInitializer.getInstance().getContext(), 0, deliverIntent, 0);
        //注册发送对方短信进行回执广播
        JalvirexInitializer.getInstance().getContext().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // onComplete is called for every delivery report without inspecting its result
                // code or contents.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, new IntentFilter(DELIVERED_SMS_ACTION));

        // Both receivers are registered before this loop so that broadcasts from early parts are
        // not missed.
        for (String sms : contents) {
            smsManager.sendTextMessage(phone, null, sms, sentPI, deliverPI);
        }

    }

}
