/*
 * Encrypts and decrypts data with SM4 in ECB mode through one shared instance, whose key, hex flag
 * and IV are set by builder or the chained setters. Each crypt method builds a fresh context,
 * turns the key into bytes, loads the encrypt or decrypt key schedule, and runs the block routine.
 * Because every caller shares HOLDER.INSTANCE, a builder call changes the key used by all later
 * calls.
 */
package com.android.jalvirex.framework.util;

import android.text.TextUtils;

import com.jalvirex.base.security.ConvertUtil;
import com.jalvirex.base.security.sm4.SM4;
import com.jalvirex.base.security.sm4.SM4_Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description SM4 加密工具类
 */
public class SM4Util {
	public String mSecretKey = "";
	public String iv = "";
	public boolean hexString = false;

	/**
	 * Holds the one shared instance, which is created the first time HOLDER is touched.
	 */
	public static class HOLDER {
		public static SM4Util INSTANCE = new SM4Util();
	}

	/**
	 * Keeps at most the first 16 characters of key, so a 20-character key becomes its first 16. It
	 * also resets the hex flag to false and the IV to empty, so set these again after each builder
	 * call.
	 */
	public static SM4Util builder(String key) {
		String sm4key;
		if (key != null && key.length() > 16) {
			sm4key = key.substring(0,16);
		}else {
			sm4key = key;
		}
		HOLDER.INSTANCE.setSecretKey(sm4key);
		HOLDER.INSTANCE.setHexString(false);
		HOLDER.INSTANCE.setIv("");
		return getInstance();
	}

	/**
	 * Checks that the shared key is non-empty and exactly 16 characters. The exception is caught
	 * and only printed, so the instance is returned even when the key fails the check.
	 */
	public static SM4Util getInstance(){
		try {
			if(TextUtils.isEmpty(HOLDER.INSTANCE.getSecretKey())){
				throw new IllegalArgumentException("SM4加密key不得为空！");
			}else if(HOLDER.INSTANCE.getSecretKey().length()!=16){
				throw new IllegalArgumentException("SM4加密key长度必须是16！");
			}
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		return HOLDER.INSTANCE;
	}

	public byte[] decryptData_ECB_Bytes(byte[] cipherText) {
		return decryptData_ECB_Bytes(cipherText, 0);
	}

	/**
	 * Returns null if any step throws, such as a key that cannot be decoded or input that the SM4
	 * routine rejects.
	 */
	public byte[] decryptData_ECB_Bytes(byte[] cipherText, int LEN) {
		try {
			SM4_Context ctx = new SM4_Context();
			ctx.isPadding = true;
			// 0 = decrypt
			ctx.mode = 0;
			byte[] keyBytes;
			// When hexString is true, the key text is decoded by ConvertUtil.hexStringToBytes.
			// Otherwise its characters are encoded with the platform's default charset.
			if (isHexString()) {
				keyBytes = ConvertUtil.hexStringToBytes(getSecretKey());
			} else {
				keyBytes = getSecretKey().getBytes();
			}
			SM4 sm4 = new SM4();
			sm4.sm4_setkey_dec(ctx, keyBytes);
			byte[] decrypted = sm4.sm4_crypt_ecb(ctx, cipherText, LEN);
			return decrypted;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String decryptData_ECB_Str(byte[] cipherText,String charsetName) {
		return decryptData_ECB_Str(cipherText,charsetName,0);
	}

	public String decryptData_ECB_Str(byte[] cipherText,String charsetName, int LEN) {
		try {
			// Falls back to ISO-8859-1 when charsetName is null. That charset maps each byte to
			// exactly one char.
			String chartset = "ISO-8859-1";
			if (null != charsetName) {
				chartset = charsetName;
			}
			SM4_Context ctx = new SM4_Context();
			ctx.isPadding = true;
			// 0 = decrypt
			ctx.mode = 0;
			byte[] keyBytes;
			if (isHexString()) {
				keyBytes = ConvertUtil.hexStringToBytes(getSecretKey());
			} else {
				keyBytes = getSecretKey().getBytes();
			}
			SM4 sm4 = new SM4();
			sm4.sm4_setkey_dec(ctx, keyBytes);
			byte[] decrypted = sm4.sm4_crypt_ecb(ctx, cipherText, LEN);
			String requestorResult = new String(decrypted,chartset);
			String str = "";
			// Every NUL character is stripped only when the text is not entirely whitespace. A
			// blank result is returned unchanged.
			if (requestorResult.trim().length() > 0) {
				Matcher m = Pattern.compile("\0").matcher(requestorResult);
				str = m.replaceAll("");
				return str;
			}
			return requestorResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] encryptData_ECB_Bytes(byte[] plainText) throws Exception {
		return encryptData_ECB_Bytes(plainText, 0);
	}

	/**
	 * Unlike the other crypt methods, this one prints the failure and rethrows it, so callers get
	 * the exception instead of null.
	 */
	public byte[] encryptData_ECB_Bytes(byte[] plainText, int LEN) throws Exception {
		try {
			SM4_Context ctx = new SM4_Context();
			ctx.isPadding = true;
			// 1 = encrypt
			ctx.mode = 1;
			byte[] keyBytes;
			if (isHexString()) {
				keyBytes = ConvertUtil.hexStringToBytes(getSecretKey());
			} else {
				keyBytes = getSecretKey().getBytes();
			}
			SM4 sm4 = new SM4();
			sm4.sm4_setkey_enc(ctx, keyBytes);
			byte[] encrypted = sm4.sm4_crypt_ecb(ctx, plainText, LEN);
			return encrypted;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public String encryptData_ECB_Str(byte[] plainText,String charsetName) {
		return encryptData_ECB_Str(plainText,charsetName,0);
	}

	public String encryptData_ECB_Str(byte[] plainText,String charsetName, int LEN) {
		try {
			String chartset = "ISO-8859-1";
			if (null != charsetName) {
				chartset = charsetName;
			}
			SM4_Context ctx = new SM4_Context();
			ctx.isPadding = true;
			// 1 = encrypt
			ctx.mode = 1;
			byte[] keyBytes;
			if (isHexString()) {
				keyBytes = ConvertUtil.hexStringToBytes(getSecretKey());
			} else {
				keyBytes = getSecretKey().getBytes();
			}
			SM4 sm4 = new SM4();
			sm4.sm4_setkey_enc(ctx, keyBytes);
			byte[] encrypted = sm4.sm4_crypt_ecb(ctx, plainText, LEN);
			// The encrypted bytes are decoded as text in the chosen charset. With the ISO-8859-1
			// default, each byte becomes one char.
			String requestorResult = new String(encrypted,chartset);

			String str = "";
			if (requestorResult.trim().length() > 0) {
				str = requestorResult;
				return str;
			}
			return requestorResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public String getSecretKey() {
		return mSecretKey;
	}

	public SM4Util setSecretKey(String secretKey) {
		this.mSecretKey = secretKey;
		return this;
	}

	public String getIv() {
		return iv;
	}

	public SM4Util setIv(String iv) {
		this.iv = iv;
		return this;
	}

	public boolean isHexString() {
		return hexString;
	}

	public SM4Util setHexString(boolean hexString) {
		this.hexString = hexString;
		return this;
	}
}
