/*
 * Encodes and decodes a reset response that carries only a status. Bytes 0-1 hold the command code
 * and 2-3 the length, followed by a status item of tag 0x2808, length 2 and value, ten bytes in
 * all.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

/*** 0x3606  复位*/
public final class ResetResponse extends ResponseBase {

    public short commandCode = 0x3606;
    public short status = 0;

    /**
     * Status is read from bytes 8-9 only when the tag at 4-5 is 0x2808; otherwise status keeps its
     * current value. The length fields are not checked.
     */
    @Override
    public void deserialize(byte[] bytes) {
        int start = 0;
        int end = 2;
        this.commandCode = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
        start = 4;
        end = 6;
        int id = FidoUtils.readLittleEndianShort(bytes, start, end);
        if (0x2808 == id) {
            start = 8;
            end = 10;
            this.status = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
        }
    }

    @Override
    public byte[] serialize() {
        byte[] destByte = new byte[0x20];
        // commandCode
        int bufIndex = 0;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.commandCode);
        // Status
        bufIndex = bufIndex + 4;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2808);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x0002);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.status);
        bufIndex = bufIndex + 2;
        // The length covers the six status bytes after the header, so bytes 2-3 hold 6.
        FidoUtils.writeLittleEndianShort(destByte, 2, bufIndex - 4);
        byte[] _newByte = new byte[bufIndex];
        System.arraycopy(destByte, 0, _newByte, 0, bufIndex);
        return _newByte;
    }
}
