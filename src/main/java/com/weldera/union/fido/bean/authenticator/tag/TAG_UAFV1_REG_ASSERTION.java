/*
 * Builds and reads the registration assertion: serialize concatenates the KRD, at most one
 * attestation block and up to three extension blobs inside one outer 0x3E01 tag, each part only
 * when set. parse reads back the KRD and whichever attestation tag is present; extensions are not
 * read back.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import java.util.List;

/**
 * 注册断言(0x3E01)：KRD、证明(完整 0x3E07 或自证 0x3E08)与扩展
 */
public class TAG_UAFV1_REG_ASSERTION {
    public short cmd = (short) 0x3E01;

    public TAG_UAFV1_KRD uafv1Krd;
    public TAG_ATTESTATION_BASIC_FULL attestationBasicFull;
    public TAG_ATTESTATION_BASIC_SURROGATE attestationBasicSurrogate;
    public TAG_EXTENSION extension;
    public TAG_EXTENSION2 extension2;
    public TAG_EXTENSION3 extension3;

    public byte[] serialize() {
        UafTlv.Writer body = new UafTlv.Writer();
        if (uafv1Krd != null) {
            body.bytes(uafv1Krd.serialize());
        }
        // Full attestation wins when both are set, so 0x3E07 and 0x3E08 are never both written.
        if (attestationBasicFull != null) {
            UafTlv.Writer full = new UafTlv.Writer().tag(0x2E06, attestationBasicFull.signature);
            if (attestationBasicFull.certificate != null) {
                for (String certificate : attestationBasicFull.certificate) {
                    // One 0x2E05 tag per certificate, in list order.
                    full.tag(0x2E05, certificate);
                }
            }
            body.bytes(full.wrap(0x3E07));
        } else if (attestationBasicSurrogate != null) {
            body.bytes(new UafTlv.Writer().tag(0x2E06, attestationBasicSurrogate.signature).wrap(0x3E08));
        }
        if (extension != null) {
            body.bytes(extension.serialize());
        }
        if (extension2 != null) {
            body.bytes(extension2.serialize());
        }
        if (extension3 != null) {
            body.bytes(extension3.serialize());
        }
        return body.wrap(cmd);
    }

    /**
     * 解析 serialize 的结果：取出 KRD 与证明
     */
    public void parse(byte[] buffer) {
        List<UafTlv.Item> items = UafTlv.readWrapped(buffer, cmd & 0xffff);
        for (UafTlv.Item item : items) {
            // TAG_UAFV1_KRD.parse expects its own outer tag, so the item is re-encoded with tag
            // and length before being handed over; the attestation parsers take the bare value
            // instead.
            byte[] whole = new UafTlv.Writer().tag(item.tag, item.value).toByteArray();
            if (item.tag == 0x3E03) {
                uafv1Krd = new TAG_UAFV1_KRD();
                uafv1Krd.parse(whole);
            } else if (item.tag == 0x3E07) {
                attestationBasicFull = new TAG_ATTESTATION_BASIC_FULL();
                attestationBasicFull.parse(item.value);
            } else if (item.tag == 0x3E08) {
                attestationBasicSurrogate = new TAG_ATTESTATION_BASIC_SURROGATE();
                attestationBasicSurrogate.parse(item.value);
            }
        }
    }
}
