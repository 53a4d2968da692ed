/*
 * Converts between text and Base64 in a charset named by the caller, handling the percent escapes
 * %3D, %2F and %2B that stand for =, / and + when Base64 is carried in URLs. The decode methods
 * turn escapes back into Base64 characters with replaceIfContains, decode with Base64Weituo, then
 * build a String in charsetName. They fall back to an empty string when the charset is
 * unsupported. decodeBase64AndEscape runs the other way, escaping the decoded text. extractHtml
 * separately cuts an HTML document out of a body, Base64-decoding the body when it does not itself
 * look like HTML.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.security.Base64;
import com.evtanix.lib.security.Base64Weituo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * charsetname字符集编码工具类
 *
 */
public class CharsetUtil {

    /**
     * 对网址的base64进行转换  =参数转义  +参数转义  /参数转义
     *
     * @param base64UrlSource 转义后的base64字符串
     * @param charsetName     字符集名称
     * @return 解码后的字符串，字符集不支持时返回空串
     */
    public static String decodeUrlBase64(String base64UrlSource, String charsetName) {
        // Null and empty input are returned as they are, so null stays null rather than becoming
        // "".
        if (TextUtils.isEmpty(base64UrlSource)) {
            return base64UrlSource;
        }
        // Both letter cases of each escape are replaced; for example "aGk%3d" and "aGk%3D" both
        // become "aGk=" before decoding.
        base64UrlSource = replaceIfContains(base64UrlSource, "%3D", "=");
        base64UrlSource = replaceIfContains(base64UrlSource, "%3d", "=");
        base64UrlSource = replaceIfContains(base64UrlSource, "%2F", "/");
        base64UrlSource = replaceIfContains(base64UrlSource, "%2f", "/");
        base64UrlSource = replaceIfContains(base64UrlSource, "%2B", "+");
        base64UrlSource = replaceIfContains(base64UrlSource, "%2b", "+");
        byte[] bytes = Base64Weituo.decode(base64UrlSource, 0);
        String decode;
        try {
            decode = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decode = "";
        }
        return decode;
    }

    public static String decodeEscapedBase64(String begin, String charsetName) {
        if (TextUtils.isEmpty(begin)) {
            return begin;
        }
        // Only upper-case escapes are replaced here, so a lower-case "%3d" reaches the decoder
        // unchanged.
        begin = replaceIfContains(begin, "%3D", "=");
        begin = replaceIfContains(begin, "%2F", "/");
        begin = replaceIfContains(begin, "%2B", "+");
        byte[] bytes = Base64Weituo.decode(begin, 0);
        String decode;
        try {
            decode = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decode = "";
        }
        return decode;
    }

    public static String decodeBase64AndEscape(String sourceData, String charsetName) {
        if (TextUtils.isEmpty(sourceData)) {
            return sourceData;
        }
        // sourceData.getBytes() uses the platform default charset; charsetName applies only to the
        // decoded bytes.
        byte[] bytes = Base64Weituo.decode(sourceData.getBytes(), 0);
        String result;
        try {
            result = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        // Escaping runs on the decoded text, not on the Base64 input; for example a decoded "a=b"
        // becomes "a%3Db".
        result = replaceIfContains(result, "=", "%3D");
        result = replaceIfContains(result, "/", "%2F");
        result = replaceIfContains(result, "+", "%2B");
        return result;
    }

    /**
     * 按字符集取字节后做base64编码，字符集不支持时返回空串
     */
    public static String encodeBase64(String sourceData, String charsetName) {
        if (TextUtils.isEmpty(sourceData)) {
            return sourceData;
        }
        try {
            return Base64Weituo.encodeToString(sourceData.getBytes(charsetName), 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 若包含则替换
     *
     * @param source   原字符串
     * @param oldValue 老的值
     * @param newValue 新的值
     * @return 替换后的字符串
     */
    public static String replaceIfContains(String source, String oldValue, String newValue) {
        // A null source throws NullPointerException. replace swaps every literal occurrence, not
        // just the first.
        if (source.contains(oldValue)) {
            source = source.replace(oldValue, newValue);
        }
        return source;
    }

    /**
     * 获取html字符串，原文不是html时尝试按base64解码
     *
     * @param originBody 原始html
     */
    public static String extractHtml(String originBody) {
        if (TextUtils.isEmpty(originBody)) {
            return "";
        }
        // 7 is the length of "</html>". For "<html>x</html>tail", the tag starts at 7 and the end
        // index is 14, which keeps "<html>x</html>". A tag at index 0 is not counted, because the
        // test is > 0.
        int endIndex = originBody.indexOf("</html>");
        if (endIndex > 0) {
            return StringUtils2.substring(originBody, 0, endIndex + 7);
        }
        if (originBody.indexOf("htm") > 0) {
            return originBody;
        } else {
            // If decoding throws, bytes stays empty and result stays "". Neither check then
            // matches, and the original body is returned.
            byte[] bytes = new byte[0];
            try {
                bytes = Base64.decode(originBody, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = "";
            try {
                result = new String(bytes, Charset.forName("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int resultEndIndex = result.indexOf("</html>");
            if (resultEndIndex > 0) {
                return StringUtils2.substring(result, 0, resultEndIndex + 7);
            }
            if (result.indexOf("htm") > 0) {
                return result;
            }
        }
        return originBody;
    }
}
