/*
 * Listens for one broadcast action. When it arrives, it restarts socket speed testing for the push
 * site named in the intent's name extra, so that a site can be chosen again. Any other action, or
 * a missing action, is ignored.
 */
package com.android.jalvirex.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.speed.SpeedHelper;
import com.android.jalvirex.framework.util.Log;

/**
 * 参数：
 * 1 发送者固定传入com.android.jalvirex.HQ_PUSH_ADDRESS_EXCEPTION
 * 2 发送者可以通过传入name 标示域名
 */
public class TkFrameBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.isEmpty(action))
            return;

        switch (action){
            case "com.android.jalvirex.HQ_PUSH_ADDRESS_EXCEPTION":
                //重新站点测速，使得当前站点连接异常结束掉后重新测速连接
                String pushAddressName = intent.getStringExtra("name");
                Log.d("Socket测速:URL_NAME:"+pushAddressName+",行情推送的站点触发重新站点测速，并且最终会重新站点选择！！");
                SpeedHelper.startSpeedSocket(pushAddressName, null, false);
                break;
        }
    }
}
