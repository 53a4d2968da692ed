package com.android.jalvirex.framework.util;

/**
 * 框架常量
 */
public class Constant {

    /**
     * 本地数据加密(AES-128)的密钥，16 字节
     */
    public static final String AES_KEY = "jalvirexStorage1";
}
