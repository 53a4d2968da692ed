/*
 * Holds four TLS channel binding values as strings. Each field is public and has a getter and
 * setter that read or write it with no checks.
 */
package com.weldera.union.fido.bean.uafclient.tls;

/**
 * TLS 通道绑定信息
 */
public class ChannelBinding {
    /** 服务器证书哈希 */
    public String serverEndPoint;
    /** 服务器证书 */
    public String tlsServerCertificate;
    /** TLS unique */
    public String tlsUnique;
    /** 通道标识公钥 */
    public String cid_pubkey;

    public String getServerEndPoint() {
        return serverEndPoint;
    }

    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    public String getTlsUnique() {
        return tlsUnique;
    }

    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    /**
     * The accessor names keep the field's underscore, so getCid_pubkey and setCid_pubkey pair with
     * cid_pubkey.
     */
    public String getCid_pubkey() {
        return cid_pubkey;
    }

    public void setCid_pubkey(String cid_pubkey) {
        this.cid_pubkey = cid_pubkey;
    }
}
