/*
 * Non-instantiable helper that hashes a string's UTF-8 bytes with MD5 and compares the hex digest
 * to an expected value.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5校验
 */
public class Md5Verifier {

    private Md5Verifier() {
    }

    /**
     * 内容的md5（十六进制）与给定值相同时返回true，不区分大小写
     */
    public static boolean verify(String content, String md5) {
        if (content == null || md5 == null) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff turns negative bytes into 0 to 255, and %02x pads each one to
                // two lowercase digits, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            // Surrounding whitespace in md5 is trimmed before the comparison.
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (java.io.UnsupportedEncodingException e) {
            return false;
        }
    }
}
