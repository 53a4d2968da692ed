/*
 * Plain record of one authenticator key: the aaid and keyID that identify it, a keyData string and
 * the SM2 private and public key strings. Several accessors are aliases, so setKeyID and setKeyId
 * share keyID, and the Sm2, Sm2...Key and plain Private or Public forms all read or write the same
 * two SM2 fields.
 */
package com.weldera.union.fido.bean.storage;

/**
 * 认证器密钥记录：aaid、keyID 与 SM2 密钥对(base64)
 */
public class KeyRecord {
    private String aaid;
    private String keyID;
    private String keyData;
    private String sm2Private;
    private String sm2Public;

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    /** 同 setKeyID */
    public void setKeyId(String keyId) {
        this.keyID = keyId;
    }

    public String getKeyData() {
        return keyData;
    }

    public void setKeyData(String keyData) {
        this.keyData = keyData;
    }

    public String getSm2Private() {
        return sm2Private;
    }

    public void setSm2Private(String sm2Private) {
        this.sm2Private = sm2Private;
    }

    public String getSm2Public() {
        return sm2Public;
    }

    public void setSm2Public(String sm2Public) {
        this.sm2Public = sm2Public;
    }

    /** 同 getSm2Private */
    public String getSm2PrivateKey() {
        return sm2Private;
    }

    /** 同 getSm2Public */
    public String getSm2PublicKey() {
        return sm2Public;
    }

    /** 同 getSm2Private */
    public String getPrivateKey() {
        return sm2Private;
    }

    /** 同 setSm2Private */
    public void setPrivateKey(String privateKey) {
        this.sm2Private = privateKey;
    }

    /** 同 getSm2Public */
    public String getPublicKey() {
        return sm2Public;
    }

    /** 同 setSm2Public */
    public void setPublicKey(String publicKey) {
        this.sm2Public = publicKey;
    }
}
