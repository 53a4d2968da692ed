package com.jalvirex.base.security.sm4;

public class SM4_Context {
    public Object isPadding;
    public Object mode;
}
