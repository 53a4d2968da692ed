/*
 * Builds a FingerprintManager.CryptoObject from an AES/CBC/PKCS7 Cipher whose key lives in
 * AndroidKeyStore under one fixed alias, creating the key on first use. The constructor does all
 * the work and calls the listener synchronously before returning.
 */
package com.jalvirex.framework.support.fingerprint.core;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * 指纹认证用的加密对象：在AndroidKeyStore中生成(或取出)需用户认证的AES密钥，
 * 以它初始化的Cipher包装成CryptoObject。密钥库不可用时构造会抛出异常。
 */
@TargetApi(23)
public class CryptoObjectCreator {

    public static final String KEYSTORE_NAME = "AndroidKeyStore";
    public static final String KEY_NAME = "tk_fingerprint_crypto_key";
    public static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    public interface ICryptoObjectCreateListener {
        void onDataPrepared(FingerprintManager.CryptoObject cryptoObject);
    }

    public FingerprintManager.CryptoObject mCryptoObject;
    public KeyStore mKeyStore;

    public CryptoObjectCreator(ICryptoObjectCreateListener listener) throws Exception {
        mKeyStore = KeyStore.getInstance(KEYSTORE_NAME);
        mKeyStore.load(null);
        // Every instance uses the same alias, so all share one key once it exists.
        Key key = mKeyStore.getKey(KEY_NAME, null);
        if (key == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            key = keyGenerator.generateKey();
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Init can throw, e.g. KeyPermanentlyInvalidatedException after enrolled fingerprints
        // change; the exception leaves the constructor and the listener is not called.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        mCryptoObject = new FingerprintManager.CryptoObject(cipher);
        if (listener != null) {
            listener.onDataPrepared(mCryptoObject);
        }
    }

    public FingerprintManager.CryptoObject getCryptoObject() {
        return mCryptoObject;
    }

    public void onDestroy() {
        // Drops references only; the key stays in the keystore for later instances.
        mCryptoObject = null;
        mKeyStore = null;
    }
}
