/*
 * Base for requests: deserialize stores the first two bytes as cmd, and serialize returns null
 * unless a subclass overrides it.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

public class RequestBase {
    public short cmd;

    public void deserialize(byte[] bytes) {
        int start = 0;
        int end = 2;
        this.cmd = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
    }

    public byte[] serialize() {
        return null;
    }
}
