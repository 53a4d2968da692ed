/*
 * Encodes and decodes a fixed nine-byte verify request: command code, length 5, and a control-byte
 * item of tag 0x280d, length 1 and value.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

public final class VerifyRequest extends RequestBase {

    public short commandCode = 0x3406;
    public byte controlByte = 0;

    @Override
    public byte[] serialize() {
        byte[] destByte = new byte[0x20];
        int _pos = 0;
        //command_code  0-1
        FidoUtils.writeLittleEndianShort(destByte, _pos, this.commandCode);
        //control byte
        _pos = _pos + 4;
        FidoUtils.writeLittleEndianShort(destByte, _pos, 0x280d);
        _pos = _pos + 2;
        FidoUtils.writeLittleEndianShort(destByte, _pos, 0x0001);
        _pos = _pos + 2;
        // The control byte lands at offset 8. The size is fixed, so the length is the constant 5:
        // tag 2, length 2 and the one byte.
        destByte[_pos] = this.controlByte;
        // 总长度
        FidoUtils.writeLittleEndianShort(destByte, 2, 5);
        byte[] _destByte = new byte[9];
        System.arraycopy(destByte, 0, _destByte, 0, 9);
        return _destByte;
    }

    /**
     * Reads the control byte from offset 8 only when the tag at 4-5 is 0x280d; otherwise the
     * current value stays.
     */
    @Override
    public void deserialize(byte[] bytes) {
        //Command Code 2+2
        int _pos = 0;
        this.commandCode = (short) FidoUtils.readLittleEndianShort(bytes, _pos, _pos + 2);
        //control byte
        _pos = _pos + 4;
        int _temp = FidoUtils.readLittleEndianShort(bytes, _pos, _pos + 2);
        if (0x280d == _temp) {
            this.controlByte = bytes[_pos + 4];
        }
    }
}
