/*
 * Builds and reads the key registration data record as UAF TLV through UafTlv: serialize packs the
 * assertion info and counters into fixed-size little-endian blobs and wraps every field in one
 * outer 0x3E03 tag, and parse reverses that. The uvi is written as an extension with a fixed ID,
 * but parse does not read extensions, so uvi is never set by parse.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import java.util.List;

/**
 * 注册的密钥数据 KRD(0x3E03)：AAID、断言信息、挑战摘要、keyID、计数器、公钥，用户验证索引 uvi 作为扩展
 */
public class TAG_UAFV1_KRD {
    public short cmd = (short) 0x3E03;
    public static final String UVI_EXTENSION_ID = "fido.uaf.uvi";

    public String aaid;
    public int authenticatorVersion;
    public int authenticationMode;
    public int signatureAlgAndEncoding;
    public int publicKeyAlgAndEncoding;
    public byte[] finalChallenge;
    public String keyID;
    public int signCounter;
    public int regCounter;
    public byte[] publicKey;
    public String uvi;

    public byte[] serialize() {
        // Assertion info is 7 bytes: version 2, mode 1, signature algorithm 2, public key
        // algorithm 2, each little-endian; parse reads them back at offsets 0, 2, 3 and 5.
        UafTlv.Writer info = new UafTlv.Writer().shortValue(authenticatorVersion).byteValue(authenticationMode)
                .shortValue(signatureAlgAndEncoding).shortValue(publicKeyAlgAndEncoding);
        // Counters are 8 bytes, sign counter then registration counter, matching u32(0) and u32(4)
        // in parse.
        UafTlv.Writer counters = new UafTlv.Writer().intValue(signCounter).intValue(regCounter);
        UafTlv.Writer body = new UafTlv.Writer()
                .tag(0x2E0B, aaid)
                .tag(0x2E0E, info.toByteArray())
                .tag(0x2E0A, finalChallenge)
                .tag(0x2E09, keyID)
                .tag(0x2E0D, counters.toByteArray())
                .tag(0x2E0C, publicKey);
        if (uvi != null) {
            TAG_EXTENSION extension = new TAG_EXTENSION();
            extension.id = UVI_EXTENSION_ID;
            extension.data = uvi;
            body.bytes(extension.serialize());
        }
        return body.wrap(cmd);
    }

    /**
     * 解析 serialize 的结果(含 0x3E03 外层标签)
     */
    public void parse(byte[] buffer) {
        // Masking turns the short into a non-negative int so it compares equal to tags read from
        // the stream, which always lie in 0 to 0xFFFF.
        List<UafTlv.Item> items = UafTlv.readWrapped(buffer, cmd & 0xffff);
        for (UafTlv.Item item : items) {
            switch (item.tag) {
                case 0x2E0B:
                    aaid = item.string();
                    break;
                case 0x2E0E:
                    authenticatorVersion = item.u16(0);
                    authenticationMode = item.value[2] & 0xff;
                    signatureAlgAndEncoding = item.u16(3);
                    publicKeyAlgAndEncoding = item.u16(5);
                    break;
                case 0x2E0A:
                    finalChallenge = item.value;
                    break;
                case 0x2E09:
                    keyID = item.string();
                    break;
                case 0x2E0D:
                    signCounter = item.u32(0);
                    regCounter = item.u32(4);
                    break;
                case 0x2E0C:
                    publicKey = item.value;
                    break;
                default:
                    break;
            }
        }
    }
}
