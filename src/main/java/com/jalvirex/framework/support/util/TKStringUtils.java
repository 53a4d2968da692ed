package com.jalvirex.framework.support.util;

/**
 * 字符串工具
 */
public class TKStringUtils {

    /**
     * 去掉空格、回车、换行与制表符，null 为空串
     */
    public static String replaceBlank(String text) {
        // Every whitespace character goes, e.g. "a b\n\tc" becomes "abc".
        return text == null ? "" : text.replaceAll("\\s*|\t|\r|\n", "");
    }
}
