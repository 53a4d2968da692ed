package com.alipay.android.phone.mrpc.core;

/**
 * Stands in for the Alipay mobile RPC's HTTP client that runs the request tasks.
 */
public class l {
}
