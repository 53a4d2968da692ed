// Stand-in for the UnionPay payment result (com.unionpay.sdk, served by no registry). The payment service is not
// reached from this build, so every result is unpaid.
package com.unionpay.sdk;

public class t {

    private final boolean paid;

    public t(boolean paid) {
        this.paid = paid;
    }

    /** Whether the payment was made. */
    public boolean b() {
        return paid;
    }
}
