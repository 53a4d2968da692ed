/*
 * Base for responses: deserialize does nothing and serialize returns null unless a subclass
 * overrides them.
 */
package com.weldera.union.fido.bean.authenticator.command;

public class ResponseBase {

    public short cmd;
    public short statusCode;

    public void deserialize(byte[] bytes) {

    }

    public byte[] serialize() {
        return null;
    }


}
