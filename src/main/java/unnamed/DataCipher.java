/*
 * Runs DES in ECB mode without padding through the JCE Cipher API, writing the result back into
 * the caller's array. Every crypt call reads the key that the constructor or setKey stored. Both
 * methods are synchronized, so each call uses one key throughout. All four wrapper methods lead
 * into crypt.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密（ECB），在原数组上就地处理。只处理完整的8字节块，不足8字节的尾部保持不变，
 * 所以加密前后长度不变。密钥取前8字节，不足时补0。
 */
public class DataCipher {

    public static final int BLOCK_SIZE = 8;

    private byte[] key = new byte[BLOCK_SIZE];

    public DataCipher(byte[] key) {
        setKey(key);
    }

    public synchronized void setKey(byte[] key) {
        // Writes into a fresh array, so later changes to the caller's array never alter the stored
        // key.
        byte[] k = new byte[BLOCK_SIZE];
        if (key != null) {
            System.arraycopy(key, 0, k, 0, Math.min(key.length, BLOCK_SIZE));
        }
        this.key = k;
    }

    /**
     * 就地加密或解密data中从offset起的length字节
     * @param encrypt true为加密，false为解密
     */
    public synchronized void crypt(byte[] data, int offset, int length, boolean encrypt) {
        // An invalid range returns silently and leaves data untouched.
        if (data == null || offset < 0 || length <= 0 || offset + length > data.length) {
            return;
        }
        // Rounds down to whole blocks. For example, length 20 gives 16 and leaves the last 4 bytes
        // as they were, while length 7 gives 0 and returns.
        int blockLength = length - length % BLOCK_SIZE;
        if (blockLength <= 0) {
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            byte[] out = cipher.doFinal(data, offset, blockLength);
            // The copy back happens only after doFinal succeeds, so a failure that is logged below
            // leaves data unchanged.
            System.arraycopy(out, 0, data, offset, blockLength);
        } catch (GeneralSecurityException e) {
            AppLogger.logException(e);
        }
    }

    public void crypt(byte[] data, int length, boolean encrypt) {
        crypt(data, 0, length, encrypt);
    }

    public void process(byte[] data, int offset, int length, boolean encrypt) {
        crypt(data, offset, length, encrypt);
    }

    /**
     * The direction follows the encrypt flag exactly as in crypt, so passing true encrypts.
     */
    public void decrypt(byte[] data, int offset, int length, boolean encrypt) {
        crypt(data, offset, length, encrypt);
    }

    public void transform(byte[] data, int length, boolean encrypt) {
        crypt(data, 0, length, encrypt);
    }
}
