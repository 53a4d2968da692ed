package com.weldera.union.fido.bean.authenticator.tag;

public class TAG_USERNAME_AND_KEYHANDLE {
    public Object keyHandle;
    public Object userName;
}
