package com.alipay.android.phone.mrpc.core;

/**
 * Stands in for the Alipay mobile RPC's HTTP response.
 */
public class u {
}
