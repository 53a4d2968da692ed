package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 载入 RSA 公钥（Base64 文本，可带 PEM 的 "-----" 首尾行）后用它加密，加密见 {@link RsaCipher}。
 */
public class RsaEncryptor extends RsaCipher {

    /**
     * 载入 Base64 编码的公钥文本
     */
    public void loadPublicKey(String publicKeyText) {
        setPublicKey(stripPemLines(publicKeyText));
    }

    /**
     * 从流中读入公钥文本，跳过 PEM 首尾行
     */
    public void loadPublicKey(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.startsWith("-")) {
                sb.append(line.trim());
            }
        }
        setPublicKey(sb.toString());
    }

    private static String stripPemLines(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("[\r\n]+")) {
            if (!line.startsWith("-")) {
                sb.append(line.trim());
            }
        }
        return sb.toString();
    }
}
