/*
 * Encodes and decodes a client-information request. The layout is a 4-byte header of command code
 * and length, a mandatory control-byte item, then up to four string items for app ID, challenge,
 * origin and token binding, each written as tag, two-byte length and bytes. serialize skips blank
 * strings and patches the header length last. deserialize expects the items in that same order and
 * checks each tag only once, so an item out of order is not read.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

public final class ClientInfoRequest extends RequestBase {

    public short commandCode = 0x3404;
    /** 1 BYTE FLAG 8 1 */
    public byte controlByte = 0x0;
    public String appId;
    public String challenge;
    public String origin;
    public String tokenBinding;

    /**
     * Writes into a 0x800 buffer, so the whole request must fit in 2048 bytes. String lengths are
     * byte counts from getBytes() in the platform default charset. Example: the control byte plus
     * appId "abc" gives 4 + 5 + 7 = 16 bytes, with a length field of 12.
     */
    @Override
    public byte[] serialize() {
        byte[] destByte = new byte[0x800];
        // COMMAND  byte[0-1]
        int bufIndex = 0;
        // commandCode
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.commandCode);
        // CONTROLBYTE
        bufIndex = bufIndex + 4;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x280d);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x0001);
        bufIndex = bufIndex + 2;
        destByte[bufIndex] = this.controlByte;
        bufIndex++;
        // APPID
        if (FidoUtils.isNotBlank(this.appId)) {
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2804);
            bufIndex = bufIndex + 2;
            int appIdLen = this.appId.getBytes().length;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, appIdLen);
            bufIndex = bufIndex + 2;
            FidoUtils.copyStringBytes(destByte, bufIndex,  bufIndex + appIdLen, this.appId);
            bufIndex = bufIndex + appIdLen;
        }
        // CHALLENGE
        if (FidoUtils.isNotBlank(this.challenge)) {
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2e09);
            bufIndex = bufIndex + 2;
            int challengeLen = this.challenge.getBytes().length;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, challengeLen);
            bufIndex = bufIndex + 2;
            FidoUtils.copyStringBytes(destByte, bufIndex, bufIndex + challengeLen, this.challenge);
            bufIndex = bufIndex + challengeLen;
        }
        //ORIGIN
        if (FidoUtils.isNotBlank(this.origin)) {
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2805);
            bufIndex = bufIndex + 2;
            int originLen = this.origin.getBytes().length;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, originLen);
            bufIndex = bufIndex + 2;
            FidoUtils.copyStringBytes(destByte, bufIndex, bufIndex + originLen, this.origin);
            bufIndex = bufIndex + originLen;
        }
        //token binding
        if (FidoUtils.isNotBlank(this.tokenBinding)) {
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2812);
            bufIndex = bufIndex + 2;
            int tokenBindingLen = this.tokenBinding.getBytes().length;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, tokenBindingLen);
            bufIndex = bufIndex + 2;
            FidoUtils.copyStringBytes(destByte, bufIndex, bufIndex + tokenBindingLen, this.tokenBinding);
            bufIndex = bufIndex + tokenBindingLen;
        }
        // 修正发送的传输长度
        FidoUtils.writeLittleEndianShort(destByte, 2, bufIndex - 4);
        byte[] _newDestByte = new byte[bufIndex];
        System.arraycopy(destByte, 0, _newDestByte, 0, bufIndex);
        return _newDestByte;
    }

    /**
     * Moves a start/end window over two-byte fields. A field whose tag is missing keeps its
     * previous value and leaves the window on that tag, so the next expected tag is tested at the
     * same place.
     */
    @Override
    public void deserialize(byte[] bytes) {
        // COMMAND  Byte 0-1
        int start = 0;
        int end = 2;
        this.commandCode = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
        // CONTROLBYTE Byte 4-5
        start = 4;
        end = 6;
        int id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // The control item spans the tag at 4-5, the length at 6-7 and the byte at 8, so the next
        // tag is read at 9-10.
        if (0x280d == id) {
            end = start + 5;
            this.controlByte = bytes[start + 4];
            start = end;
            end = start + 2;
        } else {
            start = 4;
            end = 6;
        }
        // APPID
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // With appId "abc", the length is at 11-12, the text at 13-15 and the next tag at 16-17.
        if (0x2804 == id) {
            start = end;
            end = start + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            this.appId = FidoUtils.bytesRangeToString(bytes, end, end + len);
            start = end + len;
            end = start + 2;
        }
        // Challenge
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        if (0x2e09 == id) {
            start = end;
            end = start + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            this.challenge = FidoUtils.bytesRangeToString(bytes, end, end + len);
            start = end + len;
            end = start + 2;
        }
        //origin
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        if (0x2805 == id) {
            start = end;
            end = start + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            this.origin = FidoUtils.bytesRangeToString(bytes, end, end + len);
            start = end + len;
            end = start + 2;
        }
        //token binding
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // Token binding is the last item, so the window is not advanced after it and any trailing
        // bytes are ignored.
        if (0x2812 == id) {
            start = end;
            end = start + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            this.tokenBinding = FidoUtils.bytesRangeToString(bytes, end, end + len);
        }
    }

}
