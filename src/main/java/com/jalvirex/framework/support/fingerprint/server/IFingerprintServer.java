/*
 * Contract for fingerprint support and enrollment checks, change detection against recorded ids,
 * and starting or cancelling authentication.
 */
package com.jalvirex.framework.support.fingerprint.server;

/**
 * 指纹认证服务
 */
public interface IFingerprintServer {

    /** 设备是否支持指纹 */
    boolean isHardwareSupported();

    /** 系统中是否已录入指纹 */
    boolean isHasEnrolledFingerprints();

    /** 同isHasEnrolledFingerprints，未录入时由默认处理器提示 */
    boolean isHasEnrolledFingerprintsWithTip();

    /** 当前系统指纹的ids */
    String getSysFingerprintIds();

    /** 系统指纹与开通时记录的是否不同 */
    boolean isFingerprintChanged();

    /** 是否已开通指纹认证 */
    boolean isOpenFingerprintAuth();

    void authFingerprint(FingerprintResultListener fingerprintListener);

    /**
     * Variant that lets the caller intercept fingerprint events before the default processor
     * handles them.
     */
    void authFingerprint(FingerprintResultListener fingerprintListener, IFingerEventIntercept fingerEventIntercept);

    void cancelAuthFingerprint();

    /** 清除本地记录的开通指纹ids */
    void clearLocalAuthFingerprintIds();
}
