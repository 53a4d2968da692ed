// Stand-in for the UnionPay payment plugin's countdown widget (com.unionpay.mobile.android, served by no registry):
// the handler it takes the remaining seconds (message 0) and the end of the countdown (message 1) on.
package com.unionpay.mobile.android.widgets;

import android.os.Handler;
import android.os.Looper;

public class ao {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler b(ao widget) {
        return widget.handler;
    }
}
