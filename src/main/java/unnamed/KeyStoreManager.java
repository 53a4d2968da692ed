/*
 * Wraps the Android Keystore to encrypt and decrypt small byte arrays with an RSA key pair stored
 * under an alias the caller chooses, and creates the pair on first use. A single instance is built
 * when the nested holder class is first used, and its constructor loads the keystore. The encrypt
 * and decrypt methods reload the keystore if it is still null, make sure the alias exists, and
 * then cache the public or private key together with its alias, so repeat calls for the same alias
 * skip the lookup. Every failure is caught inside the class, so callers get null or false instead
 * of an exception.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * 密钥管理器
 * <p>
 * 使用Android Keystore生成/获取密钥，使用RSA非对称方式加解密
 */
public class KeyStoreManager {

    /**
     * Null until initKeyStore gets an instance; each method that reads it first retries
     * initKeyStore while it is null.
     */
    public volatile KeyStore keyStore;
    public volatile PublicKey publicKey;
    public volatile Key privateKey;
    /**
     * These aliases name the entries the cached keys came from. A request for any other alias
     * forces a fresh keystore lookup, which replaces the cached key.
     */
    private volatile String publicKeyAlias;
    private volatile String privateKeyAlias;

    private KeyStoreManager() {
        // The keystore is loaded once at construction, so the first encrypt or decrypt call
        // normally skips the reload.
        initKeyStore();
    }

    public static class Holder {
        public static KeyStoreManager INSTANCE = new KeyStoreManager();
    }

    public static synchronized KeyStoreManager getInstance() {
        // The holder's static initializer runs the private constructor once, on first access.
        return Holder.INSTANCE;
    }

    public void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before containsAlias, getKey or getCertificate will work.
            // This provider is loaded with no input stream.
            keyStore.load(null);
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (CertificateException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Generates an RSA key pair inside the Android Keystore under the alias, with a self-signed
     * certificate valid from now for 999 years. For example, if it is created in year N, the
     * certificate expires in year N+999. Any error is swallowed, so a failed generation only shows
     * up later as a missing key or certificate.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void createKey(Context context, String alias) {
        try {
            final KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 999);
            AlgorithmParameterSpec keyPairGeneratorSpec;
            // KeyGenParameterSpec exists only from API 23. That spec limits the key to encrypt and
            // decrypt with PKCS#1 padding, which matches the RSA/ECB/PKCS1Padding transformation
            // used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //处理6.0以上密钥生成器
                keyPairGeneratorSpec = new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setCertificateNotBefore(start.getTime())
                        .setCertificateNotAfter(end.getTime())
                        .build();
                keyPairGenerator.initialize(keyPairGeneratorSpec);
            } else {
                //处理6.0以下密钥生成器
                keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=" + alias))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                // Legacy path: the certificate gets subject CN=<alias> and the fixed serial number
                // 10. The context is needed only on this path, for its application context.
                keyPairGenerator.initialize(keyPairGeneratorSpec);
            }
            // The returned pair is discarded, because the provider stores it under the alias and
            // later reads go through getKey and getCertificate.
            keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (NoSuchProviderException e) {
            e.getMessage();
        } catch (InvalidAlgorithmParameterException e) {
            e.getMessage();
        } catch (IllegalStateException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 是否存在key
     *
     * @param alias rsa key alias
     * @return true存在   false不存在或异常
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasKey(String alias) {
        boolean flag = false;
        // Retries the load so a failed constructor attempt can recover.
        if (keyStore == null) {
            initKeyStore();
        }
        if (keyStore == null) {
            return false;
        }
        try {
            // containsAlias throws if the store is not loaded, and the catch leaves flag false.
            flag = keyStore.containsAlias(alias);
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return flag;
    }

    /**
     * Decrypts a PKCS#1 RSA ciphertext with the private key for the alias. If the alias is absent,
     * it first creates a new pair, but decrypting with that new key then fails and null is
     * returned. The method is synchronized so the cached privateKey and privateKeyAlias always
     * change together.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public synchronized byte[] decrypt(Context context, String alias, byte[] cipherTextArray) {
        if (keyStore == null) {
            initKeyStore();
        }
        if (keyStore == null || cipherTextArray == null) {
            return null;
        }
        if (!hasKey(alias)) {
            createKey(context, alias);
        }
        byte[] res = null;
        try {
            // The private key is fetched once and then reused on later calls for the same alias.
            // AndroidKeyStore entries take a null password.
            if (privateKey == null || !alias.equals(privateKeyAlias)) {
                //获取私钥
                privateKey = keyStore.getKey(alias, null);
                // If getKey returns null, the alias is still recorded and privateKey stays null,
                // so the next call fetches again and Cipher.init fails into the catch-all.
                privateKeyAlias = alias;
            }
            // The transformation must match the one in encrypt. The ciphertext must be exactly one
            // modulus long, or doFinal throws and null is returned.
            final Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            input.init(Cipher.DECRYPT_MODE, privateKey);
            res = input.doFinal(cipherTextArray);
        } catch (UnrecoverableEntryException e) {
            e.getMessage();
        } catch (BadPaddingException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (InvalidKeyException e) {
            e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.getMessage();
        } catch (IllegalBlockSizeException e) {
            e.getMessage();
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return res;
    }

    /**
     * Encrypts with the certificate's public key for the alias, creating the pair first if it is
     * missing. The result can be read back only through decrypt with the same alias while that
     * entry exists.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public synchronized byte[] encrypt(Context context, String alias, byte[] inputArray) {
        if (keyStore == null) {
            initKeyStore();
        }
        if (keyStore == null || inputArray == null) {
            return null;
        }
        if (!hasKey(alias)) {
            createKey(context, alias);
        }
        byte[] res = null;
        try {
            if (publicKey == null || !alias.equals(publicKeyAlias)) {
                // The Android Keystore exposes the public key through the certificate.
                // getCertificate returns null for an unknown alias, and the resulting
                // NullPointerException is caught below.
                publicKey = keyStore.getCertificate(alias).getPublicKey();
                publicKeyAlias = alias;
            }
            final Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            input.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding allows at most the modulus size minus 11 bytes of input. For
            // example, a 2048-bit key accepts up to 245 bytes. Longer input throws
            // IllegalBlockSizeException, and the method returns null.
            res = input.doFinal(inputArray);
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.getMessage();
        } catch (InvalidKeyException e) {
            e.getMessage();
        } catch (BadPaddingException e) {
            e.getMessage();
        } catch (IllegalBlockSizeException e) {
            e.getMessage();
        } catch (NullPointerException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return res;
    }
}
