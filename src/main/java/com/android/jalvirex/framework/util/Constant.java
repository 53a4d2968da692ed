package com.android.jalvirex.framework.util;

public class Constant {
    public static byte[] AES_KEY;
}
