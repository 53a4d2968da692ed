/*
 * An event with fixed type code 0 that carries login parameters, all strings: login type, mode,
 * encryption mode, account and password. Each setter returns this, so one chain can build it, as
 * in new TKLoginEvent().setAccount(a).setPassword(p).
 */
package com.jalvirex.android.tkhybridsdk.event;

import com.jalvirex.android.basemodule.base.TkBaseEvent;

/**
 * H5 请求登录(事件类型 0)
 */
public class TKLoginEvent extends TkBaseEvent {
    /**
     * getEventType returns this value. It differs from the 4, 6 and 7 used by TKAliPayEvent,
     * TKH5Back2MainEvent and TKH5MsgEvent.
     */
    public static final int EVENT_TYPE = 0;

    /** 登录类型 */
    private String loginType;
    /** 登录方式 */
    private String mode;
    /** 加密方式 */
    private String encrypt_mode;
    /** 账号 */
    private String account;
    /** 密码 */
    private String password;

    @Override
    public int getEventType() {
        return EVENT_TYPE;
    }

    public String getLoginType() {
        return loginType;
    }

    public TKLoginEvent setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public TKLoginEvent setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getEncrypt_mode() {
        return encrypt_mode;
    }

    public TKLoginEvent setEncrypt_mode(String encrypt_mode) {
        this.encrypt_mode = encrypt_mode;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public TKLoginEvent setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public TKLoginEvent setPassword(String password) {
        this.password = password;
        return this;
    }
}
