/*
 * Builds an index key from text, e.g. "中A1" becomes "za1"; null or empty input gives "#".
 */
package com.jalvirex.plugextensionmodule.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 取字符串各字的拼音首字母(小写)，非汉字原样保留
 */
public class FirstLetterUtil {

    public static String getFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "#";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            // pinyin4j returns null for characters with no pinyin reading, which sends them to the
            // lower-case branch; for characters with several readings only the first is used.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                builder.append(pinyin[0].charAt(0));
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }
}
