package com.jalvirex.framework.support.fingerprint.server;

/**
 * 当前业务类型
 */
public enum BusinessType {
    /**
     * Set on the listener by TkFingerprintLocalServer.openFingerprint before authentication
     * starts.
     */
    LOCAL_OPEN,//本地开通
    /**
     * Set on the listener by TkFingerprintAuthServer.authFingerprint before authentication starts.
     */
    AUTH; //认证
}
