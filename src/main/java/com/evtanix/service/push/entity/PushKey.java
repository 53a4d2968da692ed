/*
 * Value object that pairs one push vendor, EMUI or MIUI, with the app id and app key registered
 * for it, and is serializable.
 */
package com.evtanix.service.push.entity;

import java.io.Serializable;

/**
 * 初始化Push相关的信息，主要是注册各厂商反馈的Key
 */
public final class PushKey implements Serializable {
    /**
     * 不同推送Push服务商的枚举
     *
     * EMUI 华为手机
     * MIUI 小米
     */
    public enum VENDOR {EMUI, MIUI,}

    public String APP_ID;
    public String APP_KEY;
    public VENDOR vendor;

    public PushKey(VENDOR vendor, String APP_ID, String APP_KEY) {
        this.vendor = vendor;
        this.APP_ID = APP_ID;
        this.APP_KEY = APP_KEY;
    }

    @Override
    public String toString() {
        // vendor.name() throws NullPointerException if vendor is null, while a null id or key
        // simply prints as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("APP_ID={").append(APP_ID).append("}")
                .append(",APP_KEY={").append(APP_KEY).append("}")
                .append(",vendor={").append(vendor.name()).append(" }");
        return builder.toString();
    }
}
