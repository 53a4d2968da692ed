package com.weldera.util;

/**
 * 参数检查
 */
public class ITOUtil {

    /**
     * @throws NullPointerException reference 为 null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
