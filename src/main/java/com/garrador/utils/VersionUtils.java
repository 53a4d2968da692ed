/*
 * Returns a fixed product identifier string that nothing here computes or changes.
 */
package com.garrador.utils;

/**
 * 活体检测模块的产品标识，授权校验时使用
 */
public class VersionUtils {

    private static final String PRODUCT_ID = "garrador";

    public static String getProductID() {
        return PRODUCT_ID;
    }
}
