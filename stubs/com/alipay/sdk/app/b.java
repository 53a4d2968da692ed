// Stand-in for the Alipay SDK's payment waiter (com.alipay.sdk, served by no registry). The Alipay service is not
// reached from this build: when the wait is ended (b), the payment ends cancelled (resultStatus 6001).
package com.alipay.sdk.app;

public class b {

    private static final String STATUS_CANCELLED = "6001";

    private String resultStatus;

    /** Ends the payment wait; the payment was not made. */
    public static void b(b waiter) {
        waiter.resultStatus = STATUS_CANCELLED;
    }
}
