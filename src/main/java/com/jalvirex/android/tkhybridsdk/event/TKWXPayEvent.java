/*
 * Carries an H5 payment request as an event of type 3, holding partner id, prepay id, nonce,
 * timestamp, package value and sign as Strings. The setters chain and store values as given;
 * nothing here builds, signs or checks them.
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求微信支付(事件类型 3)
 */
public class TKWXPayEvent extends TkBaseEvent {
    public static final int EVENT_TYPE = 3;

    /** 商户号 */
    private String partnerId;
    /** 预支付单号 */
    private String prepayId;
    /** 随机串 */
    private String nonceStr;
    /** 时间戳 */
    private String timeStamp;
    /** 扩展字段 */
    private String packageValue;
    /** 签名 */
    private String sign;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public TKWXPayEvent setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public TKWXPayEvent setPrepayId(String prepayId) {
        this.prepayId = prepayId;
        return this;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public TKWXPayEvent setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
        return this;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * The timestamp is kept as a String, so its format is whatever the sender passed; no numeric
     * conversion happens here.
     */
    public TKWXPayEvent setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public TKWXPayEvent setPackageValue(String packageValue) {
        this.packageValue = packageValue;
        return this;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The sign is stored as received and is not recomputed against the other fields.
     */
    public TKWXPayEvent setSign(String sign) {
        this.sign = sign;
        return this;
    }
}
