package com.jalvirex.android.tkhybridsdk.event;

public class TKLoginEvent {
    public String encrypt_mode;
    public String loginType;
    public String mode;
    public Object getAccount() {
        return null;
    }
    public Object getEncrypt_mode() {
        return null;
    }
    public Object getExtParams() {
        return null;
    }
    public Object getLoginType() {
        return null;
    }
    public Object getMode() {
        return null;
    }
    public Object getPassword() {
        return null;
    }
    public void setEncrypt_mode(String p0) {
        this.encrypt_mode = p0;
    }
    public com.jalvirex.android.tkhybridsdk.event.TKLoginEvent setLoginType(String p0) {
        this.loginType = p0;
        return null;
    }
    public void setMode(String p0) {
        this.mode = p0;
    }
}
