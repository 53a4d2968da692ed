/*
 * Converts any value to an int. Numbers are truncated with intValue, other values are parsed as
 * decimal text, and null or unparseable text gives 0.
 */
package com.obrito.lib.core.uti;

/**
 * 类型转换
 */
public class ConvertUtil {
    /**
     * @return 转换失败时为 0
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
