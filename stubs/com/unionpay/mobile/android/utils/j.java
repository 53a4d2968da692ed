// Stand-in for the UnionPay payment plugin's log helper (com.unionpay.mobile.android, served by no registry):
// writes the plugin's messages to the Android log.
package com.unionpay.mobile.android.utils;

import android.util.Log;

public final class j {

    private j() {
    }

    public static void c(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
