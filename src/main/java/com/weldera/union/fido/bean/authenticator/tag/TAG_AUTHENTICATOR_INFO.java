/*
 * Decodes one authenticator information record from the bare TLV items inside a 0x3811 tag, so the
 * caller strips that outer tag first. Single-valued tags overwrite their field, while 0x2807
 * attestation types and 0x2812 extension IDs may repeat and are collected in the order met.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证器信息(0x3811 的内容)：序号、AAID、元数据、交易显示方式、断言格式、证明类型与扩展
 */
public class TAG_AUTHENTICATOR_INFO {
    public byte authenticatorIndex;
    public String aaid;
    public TAG_AUTHENTICATOR_METADATA authenticatorMetadata;
    public String tcDisplayContentType;
    public List<TAG_TC_DISPLAY_PNG_CHARACTERISTICS> tcDisplayPNGCharacteristics;
    public String assertionScheme;
    public List<Short> attestationType;
    public List<String> supportedExtensionID;

    /**
     * 解析 0x3811 标签的值(不含标签与长度)
     */
    public void deserialize(byte[] data) {
        // Both lists are replaced on each call so repeated tags from an earlier record are not
        // kept.
        attestationType = new ArrayList<Short>();
        supportedExtensionID = new ArrayList<String>();
        for (UafTlv.Item item : UafTlv.read(data, 0, data.length)) {
            switch (item.tag) {
                case 0x280D:
                    authenticatorIndex = item.value.length > 0 ? item.value[0] : 0;
                    break;
                case 0x2E0B:
                    aaid = item.string();
                    break;
                case 0x2809:
                    // Values shorter than the 15 bytes TAG_AUTHENTICATOR_METADATA.parse reads are
                    // skipped, leaving authenticatorMetadata as it was, which is null on a fresh
                    // object.
                    if (item.value.length >= 15) {
                        authenticatorMetadata = new TAG_AUTHENTICATOR_METADATA();
                        authenticatorMetadata.parse(item);
                    }
                    break;
                case 0x280C:
                    tcDisplayContentType = item.string();
                    break;
                case 0x280A:
                    assertionScheme = item.string();
                    break;
                case 0x2807:
                    // Each attestation type is two little-endian bytes at the start of its own
                    // tag.
                    attestationType.add((short) item.u16(0));
                    break;
                case 0x2812:
                    supportedExtensionID.add(item.string());
                    break;
                default:
                    break;
            }
        }
    }
}
