// Stand-in for the UnionPay statistics agent's device information helper (com.unionpay.sdk, served by no
// registry): the device values the agent reports, model, system version and device id, in that order.
package com.unionpay.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class ai {

    private ai() {
    }

    public static String[] b(Context context) {
        return new String[] {Build.MODEL, Build.VERSION.RELEASE,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)};
    }
}
