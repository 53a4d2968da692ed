// Stand-in for the UnionPay payment plugin's secure element service connector (com.unionpay.mobile.android, served
// by no registry). No secure element service is present in this build: there is no connected service (b() gives
// null), so a connection wait times out and the connector's handler is told so.
package com.unionpay.mobile.android.utils;

import android.os.Handler;
import android.os.Looper;

public class k {

    /** A connection to the secure element service. */
    public interface Service {
        boolean isConnected();
    }

    private static Service service;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The connected secure element service; null while none is present. */
    public static Service b() {
        return service;
    }

    /** The handler the connector reports connection events to. */
    public static Handler b(k connector) {
        return connector.handler;
    }
}
