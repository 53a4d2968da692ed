/*
 * Hashes a string's UTF-8 bytes with MD5, SHA-1 or SHA-256, chosen by an int type, and returns the
 * result as hex text from SignatureUtils.toHex.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文本摘要，结果为小写十六进制。类型 1：MD5，2：SHA-1，3：SHA-256。
 */
public class DigestHelper {

    public static final int TYPE_MD5 = 1;
    public static final int TYPE_SHA1 = 2;
    public static final int TYPE_SHA256 = 3;

    /**
     * @return 摘要的十六进制文本；text 为 null 或类型不认识时为 null
     */
    public static String digest(String text, int type) {
        if (text == null) {
            return null;
        }
        String algorithm;
        // An unknown type code, such as 0 or 4, returns null before any digest is created.
        switch (type) {
            case TYPE_MD5:
                algorithm = "MD5";
                break;
            case TYPE_SHA1:
                algorithm = "SHA-1";
                break;
            case TYPE_SHA256:
                algorithm = "SHA-256";
                break;
            default:
                return null;
        }
        // Failures are logged and fall through to null, so null means a null text, an unknown
        // type, or a lookup or encoding error.
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Encoding as UTF-8 keeps the digest independent of the device's default charset.
            return SignatureUtils.toHex(md.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            Logger2.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            Logger2.printStackTrace(e);
        }
        return null;
    }
}
