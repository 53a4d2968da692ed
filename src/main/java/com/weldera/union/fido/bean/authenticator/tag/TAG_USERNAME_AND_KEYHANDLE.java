/*
 * Plain holder for a user name and key handle pair, with its tag kept in cmd.
 */
package com.weldera.union.fido.bean.authenticator.tag;

/**
 * 用户名与密钥句柄(0x3802：0x2806 用户名，0x2801 密钥句柄)
 */
public class TAG_USERNAME_AND_KEYHANDLE {
    public short cmd = (short) 0x3802;
    public String userName;
    public String keyHandle;
}
