/*
 * Shows a toast with the outcome of an SMS send. When a broadcast with the send action arrives,
 * the receiver stores the context, reads the result code attached to the broadcast, maps it to a
 * message and displays it. Codes not listed trigger a SIM check through the middleware's current
 * activity.
 */
package com.evtanix.plat.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evtanix.middleware.MiddlewareProxy;

public class SMSReceiver extends BroadcastReceiver {
	public Context context;
	public static String SMS_SEND_ACTIOIN = "HEXIN_SMS_SEND_ACTIOIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Kept in a field because smsStates reads it for the toast, so it must be set before that
        // call.
        this.context = context;
        if (action.equals(SMS_SEND_ACTIOIN)) {
        	smsStates();
        }
    }
    
    private void smsStates() {
        String toastMessage = "";
        try {
            // This is the code the sender attached to this broadcast, such as Activity.RESULT_OK
            // (-1) when the message went out.
            final int resultCode = this.getResultCode();
            switch (resultCode) {
                case Activity.RESULT_OK:
                    toastMessage = "信息已发送";
                    break;
                // Generic failure and radio off share one failure message.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    toastMessage = "发送短信失败";
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    toastMessage = "RESULT_ERROR_NULL_PDU";
                    break;
                default:
                	// Any result code not listed falls here; a missing SIM gets its own text,
                	// otherwise a generic failure message shows.
                	if(!hasSimCard()) {
                		toastMessage = "无SIM卡,请插入SIM卡后重试.";
                	} else {
                		toastMessage = "发送短信失败";
                	}
                	
                    break;
            }
        } catch (final Exception e) {
            toastMessage = "发送短信失败!";
            e.printStackTrace();
        }
        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
    }
    
    
    public boolean hasSimCard() {
    	
    	Activity activity = MiddlewareProxy.getActivity();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        
        // Only an absent SIM counts as missing; locked or unknown states return true.
        return simState != TelephonyManager.SIM_STATE_ABSENT;
    }
}
