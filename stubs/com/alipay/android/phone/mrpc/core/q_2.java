package com.alipay.android.phone.mrpc.core;

/**
 * Stands in for the Alipay mobile RPC's request worker: the request it runs.
 */
public class q_2 {
    private final t request;

    public q_2(t request) {
        this.request = request;
    }

    public t a() {
        return request;
    }
}
