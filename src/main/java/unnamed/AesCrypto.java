/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, Base64-encodes the ciphertext and
 * URL-encodes it so it can be sent as the sign query parameter of a sign or questionnaire URL.
 * Decryption reverses the Base64 and AES steps. The URL builders and main all go through
 * encryptWithDefault, which passes its second argument to encrypt as the key and DEFAULT_KEY as
 * the IV. main is a command-line entry that either encrypts and URL-encodes its argument, or
 * URL-decodes and decrypts it.
 */
package unnamed;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可直接编译并运行，使用方法：<br>
 * 1. 加密：java AesCrypto [参数]<br>
 * 2. 解密：java AesCrypto {base64后的密文} 1
 */
public class AesCrypto {
    /**
     * Used as the CBC IV by both *WithDefault methods, and also as the key wherever the callers
     * here pass it. CBC needs a 16-byte IV, so this string must encode to 16 bytes or cipher.init
     * throws.
     */
    public static String DEFAULT_KEY = "YOUR_AES_KEY_16B";

    /**
     * A null baseUrl returns only the URL-encoded ciphertext. Otherwise a slash is added when
     * missing, so base "api" becomes "api/sign?sign=" followed by the encoded text.
     */
    public static String buildSignUrl(String params, String baseUrl) throws Exception {
        String encrypt = encryptWithDefault(params, DEFAULT_KEY);
        String urlEncoded = URLEncoder.encode(encrypt, "UTF-8");
        if (baseUrl == null) {
            return urlEncoded;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        if (!baseUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append("sign?sign=").append(urlEncoded);
        return sb.toString();
    }

    /**
     * Same steps as buildSignUrl; only the appended path differs.
     */
    public static String buildQuestionnaireUrl(String params, String baseUrl) throws Exception {
        String encrypt = encryptWithDefault(params, DEFAULT_KEY);
        String urlEncoded = URLEncoder.encode(encrypt, "UTF-8");
        if (baseUrl == null) {
            return urlEncoded;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        if (!baseUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append("questionnaire?sign=").append(urlEncoded);
        return sb.toString();
    }

    public static String encryptWithDefault(String content, String json) throws Exception {
        return encrypt(content, json, DEFAULT_KEY);
    }

    public static String decryptWithDefault(String content, String json) throws Exception {
        return decrypt(content, json, DEFAULT_KEY);
    }

    /**
     * Any exception from a wrong key, IV, padding or Base64 input is caught and returned as null,
     * so callers must check for null rather than rely on the declared throws.
     */
    public static String decrypt(String content, String key, String iv) throws Exception {
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            // Base64 is decoded before the cipher runs, which undoes the last step of encrypt; the
            // plaintext bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike decrypt, exceptions propagate from here. The key bytes come from the platform default
     * charset, while decrypt reads them as ASCII.
     */
    public static String encrypt(String json, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] enc = cipher.doFinal(json.getBytes("utf-8"));
        // Base64.DEFAULT inserts newlines into the output, and the URL builders then
        // percent-encode these along with '+', '/' and '='.
        return Base64.encodeToString(enc, Base64.DEFAULT);
    }

    /**
     * @param args [0]内容；[1]表示加/解密，非1表示加密
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0)
            return;
        String param = args[0];
        // isEncrypt is false only when a second argument equal to "1" is given. For example
        // {"x","1"} decrypts, while {"x"} or {"x","0"} encrypts.
        boolean isEncrypt = args.length >= 2 ? "1".equals(args[1]) == false : true;
        if (isEncrypt) {
            System.out.println("Encrypt param:\n" + param + "\n");
            String encrypt = encryptWithDefault(param, DEFAULT_KEY);
            String urlEncoded = URLEncoder.encode(encrypt, "UTF-8");
            System.out.println("Encrypt result:\n" + urlEncoded);
        } else {
            System.out.println("Decrypt param:\n" + param + "\n");
            // The input is expected in the URL-encoded form that the encrypt branch prints, so it
            // is URL-decoded before the Base64 and AES steps.
            String urlDecoded = URLDecoder.decode(param, "UTF-8");
            String decoded = decryptWithDefault(urlDecoded, DEFAULT_KEY);
            // Prints "null" when decryption failed, because decrypt turns every error into null.
            System.out.println("Decrypt result:\n" + decoded);
        }
    }
}
