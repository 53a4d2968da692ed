/*
 * Builds and reads a request that is only a command code and a zero length, four bytes in all.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

/**
 * 只包含命令码、长度为 0 的请求, 默认命令码 0x3401
 */
public final class EmptyRequest extends RequestBase {


    public short commandCode = 0x3401;

    @Override
    public byte[] serialize() {
        byte[] destByte = new byte[4];
        FidoUtils.writeLittleEndianShort(destByte, 0, this.commandCode);
        FidoUtils.writeLittleEndianShort(destByte, 2, 0);
        return destByte;
    }

    /**
     * Only the command code is read; the length at bytes 2-3 is ignored.
     */
    @Override
    public void deserialize(byte[] bytes) {
        this.commandCode = (short) FidoUtils.readLittleEndianShort(bytes, 0, 2);
    }

}
