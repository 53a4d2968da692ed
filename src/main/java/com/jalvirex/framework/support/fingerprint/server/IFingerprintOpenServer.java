/*
 * Contract for checking, opening and closing fingerprint use per business, with an optional
 * interceptor when opening.
 */
package com.jalvirex.framework.support.fingerprint.server;

/**
 * 按业务开通/关闭指纹的服务
 */
public interface IFingerprintOpenServer {

    /** 当前业务是否已开通指纹 */
    boolean isHasOpenFingerprint();

    /** 关闭当前业务的指纹 */
    void closeFingerprint();

    void openFingerprint(FingerprintOpenResultListener fingerprintListener);

    void openFingerprint(FingerprintOpenResultListener openResultListener, IFingerEventIntercept fingerEventIntercept);
}
