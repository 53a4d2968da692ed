// Stand-in for the Alipay SDK's action kinds (com.alipay.sdk.protocol.a_2, served by no registry).
package com.alipay.sdk.protocol;

public enum a_2 {
    WapPay
}
