/*
 * Encodes and decodes a little-endian tag-length-value response message. Its header is a 2-byte
 * command code followed by a 2-byte length of everything after the first 4 bytes. serialize writes
 * the status tag 0x2808 and the flag tag 0x280e, then one 0x3811 block per non-null authenticator
 * entry; each block is built in its own scratch buffer and copied out trimmed. deserialize walks
 * the same layout, treats status and flag as optional, and stops at the first tag that is not
 * 0x3811. It hands each entry body to TAG_AUTHENTICATOR_INFO.deserialize, so that method must read
 * the inner tag layout written here.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.bean.authenticator.tag.TAG_AUTHENTICATOR_INFO;
import com.weldera.union.fido.bean.authenticator.tag.TAG_TC_DISPLAY_PNG_CHARACTERISTICS;
import com.weldera.union.fido.util.FidoUtils;

import java.util.ArrayList;
import java.util.List;

public final class AuthenticatorListResponse extends ResponseBase {

    /**
     * Default command code; deserialize overwrites it with bytes 0-1, and serialize writes it back
     * at offset 0.
     */
    public short commandCode = (short) 0x3601;
    /**
     * deserialize leaves this at its previous value when no 0x2808 tag sits at offset 4; serialize
     * writes it in every message.
     */
    public short status = 0;
    /** flag byte 1*/
    public byte flag = 0;
    /**
     * deserialize replaces this with a new list each time; serialize skips null elements and
     * writes a single empty 0x3811 tag when the list is null or empty.
     */
    public List<TAG_AUTHENTICATOR_INFO> authenticatorInfos;

    @Override
    public void deserialize(byte[] bytes) {
        // start and end form a half-open byte window for each 2-byte read; bytes 2-3 hold the body
        // length and are skipped here.
        int start = 0;
        int end = 2;
        this.commandCode = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
        start = 4;
        end = 6;
        int id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // Status TLV: tag at 4, length at 6, value at 8. The length field is taken to be 2 rather
        // than read, so the next tag is read at offset 10.
        if (0x2808 == id) {
            start = 8;
            end = 10;
            this.status = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
            start = 10;
            end = 12;
        } else {
            // Without a status tag the window stays on offset 4, so the same tag is checked again
            // as a possible flag tag.
            start = 4;
            end = 6;
        }
        // FLAG
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // Flag TLV: skips the 2-byte length and takes one byte. With a status tag present, the
        // flag tag is at 10, its length at 12, the flag at 14, and the next tag is read from
        // 15-16.
        if (0x280e == id) {
            start = end + 2;
            end = start + 1;
            this.flag = bytes[end - 1];
            start = end;
            end = start + 2;
        }
        //TAG_AUTHENTICATOR_INFO
        this.authenticatorInfos = new ArrayList<>();
        // Each 0x3811 entry is a tag, a 2-byte length, then that many bytes of nested
        // authenticator data; any other tag ends the loop, so trailing tags are ignored.
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        while (0x3811 == id) {
            // Moves the window from the tag to its length field.
            start += 2;
            end += 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            // 空内容时跳过
            if (len <= 0) {
                start = end;
                end = start + 2;
                id = FidoUtils.readLittleEndianShort(bytes, start, end);
                continue;
            }
            byte[] _destByte = new byte[len];
            // The nested body starts right after the length field; System.arraycopy throws if len
            // runs past the end of bytes.
            System.arraycopy(bytes, end, _destByte, 0, len);
            TAG_AUTHENTICATOR_INFO temp = new TAG_AUTHENTICATOR_INFO();
            temp.deserialize(_destByte);
            this.authenticatorInfos.add(temp);
            // The next tag follows the body. For example, a first entry whose tag is at 15 has its
            // body at 19, and a 40-byte body puts the next tag at 59.
            start = end + len;
            end = start + 2;
            id = FidoUtils.readLittleEndianShort(bytes, start, end);
        }
    }

    @Override
    public byte[] serialize() {
        // 最大字节长度
        byte[] destByte = new byte[0x800];
        int bufIndex = 0;
        // COMMAND_CODE
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.commandCode);
        // STATUS_CODE
        bufIndex = bufIndex + 4;
        // Status is written as tag 0x2808, length 2, then the value, bringing bufIndex to 10.
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2808);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x0002);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.status);
        bufIndex = bufIndex + 2;
        // flag
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x280e);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x0001);
        bufIndex = bufIndex + 2;
        destByte[bufIndex] = this.flag;
        bufIndex++;
        // TAG_AUTHENTICATOR_INFO
        if (FidoUtils.isNotEmptyList(this.authenticatorInfos)) {
            for (int i = 0; i < this.authenticatorInfos.size(); i++) {
                TAG_AUTHENTICATOR_INFO info = this.authenticatorInfos.get(i);
                if (info == null) {
                    continue;
                }
                // Each entry gets a 1024-byte scratch buffer, so its length is known before its
                // 0x3811 header is written.
                byte[] _authenticatorInfo = new byte[0x400];
                int infoIndex = 0;
                // TAG
                FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x280d);
                infoIndex = infoIndex + 2;
                FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x0001);
                infoIndex = infoIndex + 2;
                _authenticatorInfo[infoIndex] = info.authenticatorIndex;
                infoIndex++;
                //AAID
                if (FidoUtils.isNotBlank(info.aaid)) {
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x2e0b);
                    infoIndex = infoIndex + 2;
                    // Lengths come from String.getBytes() with the platform default charset, so
                    // they count bytes, not characters.
                    int aaidLen = info.aaid.getBytes().length;
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, aaidLen);
                    infoIndex = infoIndex + 2;
                    FidoUtils.copyStringBytes(_authenticatorInfo, infoIndex, infoIndex + aaidLen, info.aaid);
                    infoIndex = infoIndex + aaidLen;
                }
                //TAG_AUTHENTICATOR_METADATA
                FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x2809);
                infoIndex = infoIndex + 2;
                if (null != info.authenticatorMetadata) {
                    byte[] _authenticatorMeta = new byte[0x80];
                    // Packed metadata layout: type short at 0, maxKeyHandles byte at 2,
                    // userVerification int at 3-6, then four shorts at 7, 9, 11 and 13, ending at
                    // 15 bytes. Only these 15 bytes of the 128-byte buffer are copied out.
                    FidoUtils.writeLittleEndianShort(_authenticatorMeta, 0, info.authenticatorMetadata.authenticatorType);
                    _authenticatorMeta[2] = info.authenticatorMetadata.maxKeyHandles;
                    FidoUtils.writeLittleEndianInt(_authenticatorMeta, 3, info.authenticatorMetadata.userVerification);
                    FidoUtils.writeLittleEndianShort(_authenticatorMeta, 7, info.authenticatorMetadata.keyProtection);
                    FidoUtils.writeLittleEndianShort(_authenticatorMeta, 9, info.authenticatorMetadata.matcherProtection);
                    FidoUtils.writeLittleEndianShort(_authenticatorMeta, 11, info.authenticatorMetadata.tcDisplay);
                    FidoUtils.writeLittleEndianShort(_authenticatorMeta, 13, info.authenticatorMetadata.authenticationAlg);
                    byte[] _temp = new byte[15];
                    System.arraycopy(_authenticatorMeta, 0, _temp, 0, 15);
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x000f);
                    infoIndex = infoIndex + 2;
                    System.arraycopy(_temp, 0, _authenticatorInfo, infoIndex, _temp.length);
                    infoIndex = infoIndex + _temp.length;
                } else {
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x0000);
                    infoIndex = infoIndex + 2;
                }
                //content_type 默认空
                if (FidoUtils.isNotBlank(info.tcDisplayContentType)) {
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x280c);
                    infoIndex = infoIndex + 2;
                    int contentTypeLen = info.tcDisplayContentType.getBytes().length;
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, contentTypeLen);
                    infoIndex = infoIndex + 2;
                    FidoUtils.copyStringBytes(_authenticatorInfo, infoIndex, infoIndex + contentTypeLen, info.tcDisplayContentType);
                    infoIndex = infoIndex + contentTypeLen;
                }
                // TAG_PNG_CHARACTERISTICS 默认空
                if (FidoUtils.isNotEmptyList(info.tcDisplayPNGCharacteristics)) {
                    for (int j = 0; j < info.tcDisplayPNGCharacteristics.size(); j++) {
                        TAG_TC_DISPLAY_PNG_CHARACTERISTICS temp = info.tcDisplayPNGCharacteristics.get(j);
                        if (temp == null) {
                            continue;
                        }
                        // Each PNG entry is built in 13 fixed bytes plus 6 per palette entry.
                        byte[] _png = new byte[13 + 6 * (null != temp.plte ? temp.plte.size() : 0)];
                        int _pngIndex = 0;
                        // W number 4
                        FidoUtils.writeLittleEndianInt(_png, 0, temp.width);
                        _pngIndex = _pngIndex + 4;
                        // H number 4
                        FidoUtils.writeLittleEndianInt(_png, _pngIndex, temp.height);
                        _pngIndex = _pngIndex + 4;
                        // bit_depth  1
                        _png[_pngIndex] = temp.bitDepth;
                        _pngIndex++;
                        // type_Color 1
                        _png[_pngIndex] = temp.colorType;
                        _pngIndex++;
                        // COMPRESSTYPE 1
                        _png[_pngIndex] = temp.compression;
                        _pngIndex++;
                        // FILTER 1
                        _png[_pngIndex] = temp.filter;
                        _pngIndex++;
                        // INTERLACE 1
                        _png[_pngIndex] = temp.interlace;
                        _pngIndex++;
                        //Palette contains 1 or more palette entry structs (TAG_PNG_PALETTE_ENTRY). 默认空
                        if (null != temp.plte && temp.plte.size() > 0) {
                            for (com.weldera.union.fido.bean.authenticator.PaletteEntry entry : temp.plte) {
                                // red 2
                                FidoUtils.writeLittleEndianShort(_png, _pngIndex, entry.getRed());
                                _pngIndex = _pngIndex + 2;
                                // green 2
                                FidoUtils.writeLittleEndianShort(_png, _pngIndex, entry.getGreen());
                                _pngIndex = _pngIndex + 2;
                                // blue 2
                                FidoUtils.writeLittleEndianShort(_png, _pngIndex, entry.getBlue());
                                _pngIndex = _pngIndex + 2;
                            }
                        }
                        // 提取出 byte[]
                        byte[] _newPng = new byte[_pngIndex];
                        System.arraycopy(_png, 0, _newPng, 0, _pngIndex);
                        // TAG
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x280b);
                        infoIndex = infoIndex + 2;
                        int _pngLen = _newPng.length;
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, _pngLen);
                        infoIndex = infoIndex + 2;
                        System.arraycopy(_newPng, 0, _authenticatorInfo, infoIndex, _pngLen);
                        infoIndex = infoIndex + _pngLen;

                    }
                } else {
                    // With a null or empty PNG list, an empty 0x280b tag of length 0 is still
                    // written.
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x280b);
                    infoIndex = infoIndex + 2;
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0);
                    infoIndex = infoIndex + 2;
                }
                // AssertionScheme
                if (FidoUtils.isNotBlank(info.assertionScheme)) {
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x280a);
                    infoIndex = infoIndex + 2;
                    int _aasLen = info.assertionScheme.getBytes().length;
                    FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, _aasLen);
                    infoIndex = infoIndex + 2;
                    FidoUtils.copyStringBytes(_authenticatorInfo, infoIndex, infoIndex + _aasLen, info.assertionScheme);
                    infoIndex = infoIndex + _aasLen;
                }
                // AttestationType
                if (FidoUtils.isNotEmptyList(info.attestationType)) {
                    for (int k = 0; k < info.attestationType.size(); k++) {
                        // TAG_ATTESTATION  2 byte
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x2807);
                        infoIndex = infoIndex + 2;
                        // len 2 byte
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x0002);
                        infoIndex = infoIndex + 2;
                        Short _int = info.attestationType.get(k);
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, _int.shortValue());
                        infoIndex = infoIndex + 2;
                    }
                }
                // supportedExTensionID
                if (FidoUtils.isNotEmptyList(info.supportedExtensionID)) {
                    for (int k = 0; k < info.supportedExtensionID.size(); k++) {
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, 0x2812);
                        infoIndex = infoIndex + 2;
                        String _s = info.supportedExtensionID.get(k);
                        int _sLen = _s.getBytes().length;
                        FidoUtils.writeLittleEndianShort(_authenticatorInfo, infoIndex, _sLen);
                        infoIndex = infoIndex + 2;
                        FidoUtils.copyStringBytes(_authenticatorInfo, infoIndex, infoIndex + _sLen, _s);
                        infoIndex = infoIndex + _sLen;
                    }
                }
                // The trimmed entry body becomes the value of a 0x3811 TLV in the outer buffer,
                // adding 4 header bytes plus infoIndex to bufIndex.
                byte[] _newAuthenticatorInfo = new byte[infoIndex];
                System.arraycopy(_authenticatorInfo, 0, _newAuthenticatorInfo, 0, infoIndex);
                FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x3811);
                bufIndex = bufIndex + 2;
                int _infoLen = _newAuthenticatorInfo.length;
                FidoUtils.writeLittleEndianShort(destByte, bufIndex, _infoLen);
                bufIndex = bufIndex + 2;
                System.arraycopy(_newAuthenticatorInfo, 0, destByte, bufIndex, _infoLen);
                bufIndex = bufIndex + _infoLen;
            }
        } else {
            // A null or empty list still writes one 0x3811 tag with length 0, which deserialize
            // skips.
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x3811);
            bufIndex = bufIndex + 2;
            int _infoLen = 0;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, _infoLen);
            bufIndex = bufIndex + 2;
        }
        // 修正发送的传输长度
        FidoUtils.writeLittleEndianShort(destByte, 2, bufIndex - 4);
        // Copies only the used bytes, so the caller gets an array exactly bufIndex long.
        byte[] _newDestByte = new byte[bufIndex];
        System.arraycopy(destByte, 0, _newDestByte, 0, bufIndex);
        return _newDestByte;
    }
}
