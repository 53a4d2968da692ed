/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key and the
 * initialization vector are passed as strings, and their raw bytes are used directly.
 */
package com.baidu.location.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	public static final String ALGORITHM = "AES";
	public static final String TRANSFORMATION = ALGORITHM + "/CBC/PKCS5Padding";

	public static byte[] decrypt(String ivSpes, String key, byte[] data)
			throws Exception {
		SecretKey sk = new SecretKeySpec(key.getBytes(), ALGORITHM);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// CBC needs an IV of exactly 16 bytes, and AES needs a key of 16, 24 or 32 bytes; any
		// other length makes init throw. The same holds in encrypt.
		IvParameterSpec params = new IvParameterSpec(ivSpes.getBytes());
		
		cipher.init(Cipher.DECRYPT_MODE, sk, params);
		data = cipher.doFinal(data);

		return data;
	}

	public static byte[] encrypt(String ivSpes, String key, byte[] data)
			throws Exception {
		SecretKey sk = new SecretKeySpec(key.getBytes(), ALGORITHM);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		IvParameterSpec params = new IvParameterSpec(ivSpes.getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, sk, params);
		data = cipher.doFinal(data);
		return data;
	}
}
