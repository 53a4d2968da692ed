/*
 * Builds the signed-data record for authentication as UAF TLV inside one outer 0x3E04 tag, with
 * the uvi added as an extension when set; there is no parse counterpart here.
 */
package com.weldera.union.fido.bean.authenticator.tag;

/**
 * 认证时签名的数据(0x3E04)：AAID、断言信息、认证器随机数、挑战摘要、交易摘要、keyID、计数器，uvi 作为扩展
 */
public class TAG_UAFV1_SIGNED_DATA {
    public short cmd = (short) 0x3E04;

    public String aaid;
    public int authenticatorVersion;
    public int authenticationMode;
    public int signatureAlgAndEncoding;
    public byte[] authnrNonce;
    public byte[] finalChallenge;
    public byte[] tcHash;
    public byte[] keyID;
    public int signCounter;
    public String uvi;

    public byte[] serialize() {
        // Assertion info is 5 bytes: version 2, mode 1, signature algorithm 2; unlike the KRD
        // there is no public key algorithm.
        UafTlv.Writer info = new UafTlv.Writer().shortValue(authenticatorVersion).byteValue(authenticationMode)
                .shortValue(signatureAlgAndEncoding);
        // A null tcHash is written as an empty 0x2E10 tag so that tag is always present, while the
        // other null fields are left out.
        UafTlv.Writer body = new UafTlv.Writer()
                .tag(0x2E0B, aaid)
                .tag(0x2E0E, info.toByteArray())
                .tag(0x2E0F, authnrNonce)
                .tag(0x2E0A, finalChallenge)
                .tag(0x2E10, tcHash == null ? new byte[0] : tcHash)
                .tag(0x2E09, keyID)
                .tag(0x2E0D, new UafTlv.Writer().intValue(signCounter).toByteArray());
        if (uvi != null) {
            TAG_EXTENSION extension = new TAG_EXTENSION();
            extension.id = TAG_UAFV1_KRD.UVI_EXTENSION_ID;
            extension.data = uvi;
            body.bytes(extension.serialize());
        }
        return body.wrap(cmd);
    }
}
