/*
 * Decrypts and encrypts byte arrays with AES in CBC mode with PKCS5 padding, using a
 * caller-supplied key and the same constant IV in both directions. decrypt runs its input through
 * SecureTokenCipher.fromHex before the cipher, and encrypt runs the cipher output through
 * SecureTokenCipher.toHex, so each method reverses the other's outer step. Both return null for a
 * null argument or any failure.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher2 implements CipherEngine<byte[]> {

    @Override
    public byte[] decrypt(byte[] val1, byte[] val2) {
        byte[] secure_token = val1;
        byte[] secure_key = val2;
        byte[] result = null;
        if (secure_token != null && secure_key != null) {
            try {
                Cipher ims = Cipher.getInstance("AES/CBC/PKCS5Padding");
                String iv = "0102030405060708";
                IvParameterSpec ivps = new IvParameterSpec(iv.getBytes());
                // A key that is not 16, 24 or 32 bytes long makes init throw, and the catch turns
                // that into a null result.
                SecretKeySpec ks = new SecretKeySpec(secure_key, "AES");
                ims.init(Cipher.DECRYPT_MODE, ks, ivps);
                result = ims.doFinal(SecureTokenCipher.fromHex(secure_token));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    @Override
    public Object encrypt(Object val1, Object val2) {
        byte[] data = (byte[]) val1;
        byte[] secure_key = (byte[]) val2;
        byte[] result = null;
        if (data != null && secure_key != null) {
            try {
                Cipher ims = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // This IV must match the one in decrypt byte for byte, or the output of encrypt
                // cannot be decrypted.
                String iv = "0102030405060708";
                IvParameterSpec ivps = new IvParameterSpec(iv.getBytes());
                SecretKeySpec ks = new SecretKeySpec(secure_key, "AES");
                ims.init(Cipher.ENCRYPT_MODE, ks, ivps);
                result = SecureTokenCipher.toHex(ims.doFinal(data));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

}
