/*
 * Recognises client action URLs and splits caret-separated key=value text into a map.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class UrlParamParser {

    public static final String CLIENT_HTML = "client.html";

    public static final String ACTION = "action";

    public static boolean isClientActionUrl(String str) {
        // Returns true only when the text contains both "client.html" and "action" somewhere, in
        // any order.
        return (str == null || !str.contains(CLIENT_HTML) || str.indexOf("action") < 0) ? false : true;
    }

    public static Map<String, String> parseUrlParams(String str) {
        // Empty or null input returns null rather than an empty map.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map<String, String> hashMap = new HashMap<>();
        // Pairs are separated by '^' and split at the first '='. For example, "a=1^b=x=y^c" gives
        // a→1 and b→x=y, and c is dropped because it has no '='. A repeated key keeps its last
        // value.
        String[] split = StringUtils2.split(str, "^");
        for (int i = 0; i < split.length; i++) {
            int indexOf = split[i].indexOf("=");
            if (indexOf != -1) {
                hashMap.put(split[i].substring(0, indexOf), split[i].substring(indexOf + 1, split[i].length()));
            }
        }
        return hashMap;
    }
}
