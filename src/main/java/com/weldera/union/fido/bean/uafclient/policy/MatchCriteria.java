/*
 * Plain data holder for the conditions an authenticator must meet. It has list fields for
 * identifiers, algorithms, assertion schemes, attestation types and extensions, and numeric fields
 * for verification, protection, attachment, display and version. Every field is public and also
 * has a getter/setter pair that reads or stores it directly, with no checks or copying, so both
 * access paths see the same state.
 */
package com.weldera.union.fido.bean.uafclient.policy;

import com.weldera.union.fido.bean.Extension;
import java.util.List;

/**
 * 认证器匹配条件，各项为空表示不限
 */
public class MatchCriteria {
    /** 认证器 AAID 列表 */
    public List<String> aaid;
    /** 厂商 id 列表 */
    public List<String> vendorID;
    /** 密钥 id 列表 */
    public List<String> keyIDs;
    /** 用户验证方式 */
    public long userVerification;
    /** 密钥保护方式 */
    public int keyProtection;
    /** 匹配器保护方式 */
    public int matcherProtection;
    /** 连接方式 */
    public long attachmentHint;
    /** 交易确认显示 */
    public int tcDisplay;
    /** 认证算法 */
    public List<Integer> authenticationAlgorithms;
    /** 断言格式 */
    public List<String> assertionSchemes;
    /** 证明类型 */
    public List<Integer> attestationTypes;
    /** 认证器版本 */
    public int authenticatorVersion;
    /** 扩展 */
    public List<Extension> exts;

    /**
     * Returns the stored list itself, so edits made through the result change this object. The
     * result is null when the field was never set.
     */
    public List<String> getAaid() {
        return aaid;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setAaid(List<String> aaid) {
        this.aaid = aaid;
    }

    public List<String> getVendorID() {
        return vendorID;
    }

    public void setVendorID(List<String> vendorID) {
        this.vendorID = vendorID;
    }

    public List<String> getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(List<String> keyIDs) {
        this.keyIDs = keyIDs;
    }

    /**
     * userVerification and attachmentHint are long, while the other flag fields are int. A field
     * that was never set reads 0, which looks the same as an explicit 0.
     */
    public long getUserVerification() {
        return userVerification;
    }

    public void setUserVerification(long userVerification) {
        this.userVerification = userVerification;
    }

    public int getKeyProtection() {
        return keyProtection;
    }

    public void setKeyProtection(int keyProtection) {
        this.keyProtection = keyProtection;
    }

    public int getMatcherProtection() {
        return matcherProtection;
    }

    public void setMatcherProtection(int matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public long getAttachmentHint() {
        return attachmentHint;
    }

    public void setAttachmentHint(long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public int getTcDisplay() {
        return tcDisplay;
    }

    public void setTcDisplay(int tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public List<Integer> getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public void setAuthenticationAlgorithms(List<Integer> authenticationAlgorithms) {
        this.authenticationAlgorithms = authenticationAlgorithms;
    }

    public List<String> getAssertionSchemes() {
        return assertionSchemes;
    }

    public void setAssertionSchemes(List<String> assertionSchemes) {
        this.assertionSchemes = assertionSchemes;
    }

    public List<Integer> getAttestationTypes() {
        return attestationTypes;
    }

    public void setAttestationTypes(List<Integer> attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public int getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticatorVersion(int authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    /**
     * Like the other list accessors, this returns the stored list itself rather than a copy.
     */
    public List<Extension> getExts() {
        return exts;
    }

    public void setExts(List<Extension> exts) {
        this.exts = exts;
    }
}
