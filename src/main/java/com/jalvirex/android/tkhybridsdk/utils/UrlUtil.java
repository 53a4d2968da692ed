/*
 * Reads one query parameter from a URL string by plain text splitting, without decoding.
 */
package com.jalvirex.android.tkhybridsdk.utils;

public class UrlUtil {

    /**
     * 获取地址里某个参数的值
     */
    public static String getValueByName(String url, String name) {
        String value = "";
        // Without '?', i is -1 and the whole url is scanned. The first "name=" pair wins, so
        // "a?x=1&y=2#z" with "y" gives "2", and no match gives "".
        int i = url.indexOf("?"); //得到参数的开始位置,我们是以该符号做为分割的
        String str = url.substring(i + 1);
        int h = str.indexOf("#");
        if (h >= 0) {
            str = str.substring(0, h);
        }
        String arr[] = str.split("&");
        for (String s : arr) {
            if (s.startsWith(name + "=")) {
                value = s.substring(name.length() + 1);
                break;
            }
        }
        return value;
    }
}
