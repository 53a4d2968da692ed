package com.alipay.android.phone.mrpc.core;

/**
 * Stands in for the Alipay mobile RPC's HTTP request: its transport callback, and whether it was
 * cancelled.
 */
public class t {
    private final Object callback;
    private volatile boolean canceled;

    public t(Object callback) {
        this.callback = callback;
    }

    /** The transport callback, null when nobody listens. */
    public Object f() {
        return callback;
    }

    /** Cancels the request. */
    public void g() {
        canceled = true;
    }

    /** Whether the request was cancelled. */
    public boolean h() {
        return canceled;
    }
}
