// Stand-in for the UnionPay payment result poller (com.unionpay.sdk, served by no registry). The payment service is
// not reached from this build: a query for a trade answers unpaid, so no paid result is ever handed on.
package com.unionpay.sdk;

import android.util.Log;

public class aj {

    /** The last result fetched. */
    public t a;

    /** Whether the polling was stopped. */
    public boolean g;

    /** Queries the result of the trade. */
    public static t a(aj poller, String tradeNo) {
        return new t(false);
    }

    /** Hands on a paid result. */
    public static void a(aj poller, t result) {
        Log.d("UPAgent", "payment result handed on: paid=" + result.b());
    }
}
