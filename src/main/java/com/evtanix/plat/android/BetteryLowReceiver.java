/*
 * Responds to the system low-battery broadcast by reading a saved automatic-mode setting and, when
 * it is on or has never been saved, asking the middleware to stop real-time data requests.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;

public class BetteryLowReceiver extends BroadcastReceiver {
    /**
     * Preference key, read from the electric_setting.dat preferences file.
     */
    public static String ISAUTOMATIC = "isautomatic";
    @Override
    public void onReceive(Context context, Intent intent) {
        String actionStr = intent.getAction();
        if (Intent.ACTION_BATTERY_LOW.equals(actionStr)) {
            SharedPreferences sp = context.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
            if (sp == null) {
                return;
            }
            // Defaults to true, so real-time data is stopped unless the setting was saved as
            // false.
            boolean isauto = sp.getBoolean(ISAUTOMATIC, true);
            if (isauto) {
                Logger2.log("dianliang", "true");
            } else {
                Logger2.log("dianliang", "false");
            }

            if (isauto) {
                Logger2.log("dianliang", "jinrusdidianliangkongzhi");
                MiddlewareProxy.requestStopRealTimeData();
            }
        }

    }

}
