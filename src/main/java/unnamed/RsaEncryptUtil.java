package unnamed;

import android.util.Base64;

import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用assets中的RSA公钥文件分块加密，结果做Base64编码
 */
public class RsaEncryptUtil {

    /** PKCS#1 填充占用的字节数 */
    private static final int PADDING_LENGTH = 11;

    /**
     * @param src         待加密的数据
     * @param keyFileName assets中的公钥文件名（Base64编码的X.509公钥，可带PEM首尾行）
     * @return Base64编码的密文，数据为空或加密失败时为""
     */
    public static String encrypt(byte[] src, String keyFileName) {
        if (src == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = HexinApplication.getHxApplication().getAssets().open(keyFileName);
            RsaEncryptor keyReader = new RsaEncryptor();
            keyReader.loadPublicKey(in);
            byte[] keyBytes = Base64.decode(keyReader.getPublicKey(), Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int maxBlock = (key.getModulus().bitLength() + 7) / 8 - PADDING_LENGTH;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int index = 0; index < src.length; index += maxBlock) {
                bos.write(cipher.doFinal(src, index, Math.min(maxBlock, src.length - index)));
            }
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Logger2.logError("RsaEncryptUtil", e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
