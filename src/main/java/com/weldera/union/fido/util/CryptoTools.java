/*
 * Gathers the app's key and crypto helpers: native methods bound from the cnsse library, and Java
 * helpers over AndroidKeyStore for RSA signing keys and alias-based AES keys. encryptAes and
 * decryptAes get their key from getAesKey, which loads the alias key or creates it on first use,
 * and they take the CBC IV from the alias. Below API 23 they fall back to ECB with the PBKDF2 key
 * from deriveFixedAesKey. Many helpers catch exceptions, print them and return null, while
 * createAesKey and generateRsaKeyPair rethrow through sneakyThrow.
 */
package com.weldera.union.fido.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.weldera.union.fido.bean.PrivateKeyResult;
import com.weldera.union.fido.bean.SM2KeyPair;
import com.weldera.union.fido.bean.SM2Signature;
import com.weldera.union.fido.bean.SecCheckResult;
import com.weldera.union.fido.bean.SignResult;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CryptoTools {
    static {
        try {
            // A failed load is only printed, so the class still initialises. Each native method
            // below then throws UnsatisfiedLinkError when called.
            System.loadLibrary("cnsse");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static native SignResult genSign(Context context, String keyID, String algorithm, byte[] digest, byte[] args, int index, byte[] nonce, String opName)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException;

    public static native PrivateKeyResult getPrivateKey(Context context, String keyID, String algorithm, byte[] biometricHandle, byte[] args);

    public native static int verifySign(byte[] publicKey, byte[] msg, byte[] sign);

    /**
     * 公钥加密
     *
     * @param publicKey
     * @param msg
     * @return
     */
    public native static byte[] encryptByPubKey(byte[] publicKey, byte[] msg);

    /**
     * 生成 sm2公私
     *
     * @param keyId
     * @return
     */
    public native static SM2KeyPair genSm2KeyPair(String keyId);

    /**
     * sm2使用私钥签名
     *
     * @param keyID
     * @param prvKey
     * @param pubKey
     * @param digest
     * @return
     */
    public native static SM2Signature genSm2Sign(String keyID, byte[] prvKey, byte[] pubKey, byte[] digest);

    /**
     * 同 genSm2KeyPair(String)，目录取 context 的 files/fidoTable
     */
    public static SM2KeyPair genSm2KeyPair(Context context) {
        return genSm2KeyPair(context.getFilesDir().getPath() + "/fidoTable");
    }

    /**
     * 同 genSm2Sign(String, ...)，目录取 context 的 files/fidoTable
     */
    public static SM2Signature genSm2Sign(Context context, byte[] prvKey, byte[] pubKey, byte[] digest) {
        return genSm2Sign(context.getFilesDir().getPath() + "/fidoTable", prvKey, pubKey, digest);
    }

    public native static SecCheckResult secCheck(Context context, String keyId, Signature signature, String algorithm,
                                                 byte[] msg, byte[] biometricHandle, byte[] args);

    public native static String getPackageName();

    //native
    public native static KeyPair genKeyPair(Context context, String keyId, String algorithm, AlgorithmParameterSpec algParams,
                                            int lockType, String[] strongBoxImei, String[] imsi);

    public native static KeyPair genKeyPair1(Context context, String keyId, String algorithm, X500Principal x500Principal, BigInteger keyLength,
                                             Date from, Date to, int flag);

    /**
     * Removes the alias from AndroidKeyStore; load(null) must run before the store can be read.
     * Any failure is printed and swallowed.
     */
    public static void deleteKey(String alias) {
        try {
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            keyStore.containsAlias(alias);
            keyStore.deleteEntry(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载私钥
     *
     * @param keyId
     * @return
     */
    public static PrivateKey loadPrivateKey(String keyId) {
        PrivateKey privateKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Yields null when the alias is absent or has no private key. A secret-key entry makes
            // the cast throw, and that is caught, so the result is null too.
            privateKey = (PrivateKey) keyStore.getKey(keyId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return privateKey;
    }

    /**
     * 加载 keyPair
     *
     * @param keyId
     * @return
     */
    public static KeyPair loadKeyPair(String keyId) {
        KeyStore keyStore = null;
        KeyPair kp = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyId, null);
            Certificate certificate = keyStore.getCertificate(keyId);
            // The public key comes from the alias's certificate. An alias with no certificate
            // throws NullPointerException here, which is caught, so the result is null.
            PublicKey publicKey = certificate.getPublicKey();
            kp = new KeyPair(publicKey, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kp;
    }

    /**
     * 加载证书链
     *
     * @param keyId
     * @return
     */
    public static Certificate[] loadCertificateChain(String keyId) {
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // Gives null for an unknown alias as well as on any failure.
            return ks.getCertificateChain(keyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建 aes 密钥
     *
     * @param keyId
     * @return
     */
    public static SecretKey createAesKey(String keyId) {
        SecretKey secretKey = null;
        try {
            // Below API 23 nothing is generated and null is returned.
            if (Build.VERSION.SDK_INT >= 23) {
                KeyGenerator keyGenerator = KeyGenerator
                        .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyId,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
                builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
                // The encrypt and decrypt helpers pass their own IV, which the keystore refuses
                // for encryption unless randomized encryption is switched off.
                builder.setRandomizedEncryptionRequired(false);
                builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                keyGenerator.init(builder.build());
                secretKey = keyGenerator.generateKey();
            }
        } catch (Exception e) {
            // Failures leave as an unchecked rethrow of the original exception rather than a null
            // result.
            throw sneakyThrow(e);
        }
        return secretKey;
    }

    /**
     * 加载 aes密钥
     *
     * @param keyId
     * @return
     */
    public static SecretKey getAesKey(String keyId) {
        KeyStore keyStore = null;
        SecretKey secretKey = null;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // The first use of an alias creates its key, so an unknown alias gets a fresh key
                // rather than a lookup failure. Below API 23 the result is null.
                secretKey = (SecretKey) keyStore.getKey(keyId, null);
                if (secretKey == null) {
                    secretKey = createAesKey(keyId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * 摘要
     *
     * @param msg
     * @param algorithm
     * @return
     */
    public static byte[] digest(byte[] msg, String algorithm) {
        byte[] digest = null;
        MessageDigest messageDigest = null;
        try {
            // Gives null when the algorithm name is unknown or msg is null.
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(msg);
            digest = messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digest;
    }

    public static byte[] digest(String msg, String algorithm) {
        // Blank input gives null. Otherwise the bytes come from the platform default charset.
        if (FidoUtils.isNotBlank(msg)) {
            return digest(msg.getBytes(), algorithm);
        }
        return null;
    }

    /**
     * aes 解密
     *
     * @param keyId
     * @param msg
     * @return
     */
    public static byte[] decryptAes(String keyId, String msg) {
        byte[] result = null;
        try {
            SecretKey secretKey;
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= 23) {
                secretKey = getAesKey(keyId);
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // The IV is the first 16 characters of keyId as bytes, so the same id always gives
                // the same IV. An id shorter than 16 characters throws here, and the method
                // returns null.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyId.substring(0, 16).getBytes());
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            } else {
                // Below API 23 the keystore is skipped in favour of ECB with the PBKDF2 key, which
                // needs no IV.
                cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                SecretKey key = deriveFixedAesKey();
                cipher.init(Cipher.DECRYPT_MODE, key);
            }

            // msg is the base64 text produced by encryptAes. Any failure, including bad padding,
            // returns null.
            result = cipher.doFinal(FidoUtils.base64Decode(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sha256
     *
     * @param string
     * @return
     */
    public static String sha256Hex(String string) {
        byte[] hash = null;
        if (FidoUtils.isNotBlank(string)) {
            hash = CryptoTools.digest(string.getBytes(), "SHA256");
        }
        if (hash != null && hash.length > 0) {
            StringBuilder builder = new StringBuilder(hash.length << 1);
            for (byte b : hash) {
                int i = b & 0xFF;
                // Bytes below 0x10 get a leading zero, so every byte gives two lowercase hex
                // digits, e.g. 0x0a gives "0a". A 32-byte digest yields 64 characters.
                if (i < 0x10) builder.append("0");
                builder.append(Integer.toHexString(i));
            }
            return builder.toString();
        }
        // Gives null for blank input or when the digest can't be computed.
        return null;
    }

    /**
     * AES
     *
     * @param keyId
     * @param msg
     * @return
     */
    public static String encryptAes(String keyId, byte[] msg) {
        StringBuffer buffer = new StringBuffer();
        try {
            byte[] result = null;
            SecretKey secretKey;
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= 23) {
                secretKey = getAesKey(keyId);
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // This is the same IV rule as decryptAes, so both sides must use the same keyId of
                // at least 16 characters. With PKCS7 padding, e.g. 20 plaintext bytes pad to 32
                // bytes of ciphertext.
                IvParameterSpec ivParameterSpec = new IvParameterSpec(keyId.substring(0, 16).getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            } else {
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_ECB + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                secretKey = deriveFixedAesKey();
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            result = cipher.doFinal(msg);
            // The output is the ciphertext in base64. On any failure nothing is appended, and an
            // empty string comes back rather than null.
            buffer.append(FidoUtils.base64EncodeBytes(result));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    public static byte[] randomBytes() {
        byte[] bytes = null;
        try {
            byte[] buffer = new byte[8];
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            bytes = secureRandom.generateSeed(8);
            secureRandom.setSeed(bytes);
            secureRandom.nextBytes(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the 8 bytes from generateSeed, or null if the generator can't be obtained.
        return bytes;
    }

    /**
     * 生成 rsa keypair
     *
     * @param keyId
     * @param keyLength
     * @param context
     * @return
     */
    public static KeyPair generateRsaKeyPair(String keyId, int keyLength,
                                             Context context, byte[] challenge) {
        KeyPairGenerator kpg;
        KeyPair kp = null;

        try {
            // From API 23 the key is RSA 2048 for signing, with SHA-256 or no digest and PKCS#1
            // padding, and each use needs user authentication. keyLength does not set the modulus
            // size; when positive it only becomes the authentication validity in seconds.
            if (Build.VERSION.SDK_INT >= 23) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyId, KeyProperties.PURPOSE_SIGN);
                builder.setDigests(KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_NONE);
                builder.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(
                        2048, null));
                builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
                builder.setUserAuthenticationRequired(true);

                if (keyLength > 0) {
                    builder.setUserAuthenticationValidityDurationSeconds(keyLength);
                }

                kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                kpg.initialize(builder.build());
                kp = kpg.generateKeyPair();
            }
            // From API 24 this block runs after the one above and generates again under the same
            // alias, now with the attestation challenge, so its pair replaces the first.
            if (Build.VERSION.SDK_INT >= 24) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyId, KeyProperties.PURPOSE_SIGN);
                builder.setDigests(KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_NONE);
                builder.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(
                        2048, null));
                builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);

                builder.setAttestationChallenge(challenge);
                builder.setUserAuthenticationRequired(true);

                if (keyLength > 0) {
                    builder.setUserAuthenticationValidityDurationSeconds(keyLength);
                }

                kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                kpg.initialize(builder.build());
                kp = kpg.generateKeyPair();
            }

            // API 18 to 22 use the older KeyPairGeneratorSpec. The alias is keyId with a fixed
            // suffix, and the self-signed certificate has subject CN=keyId, serial 1 and a
            // 100-year validity. No user authentication is set on this path.
            if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT < 23) {
                Calendar now = new GregorianCalendar();
                Calendar finish = new GregorianCalendar();
                finish.add(Calendar.YEAR, 100);
                KeyPairGeneratorSpec.Builder builder2 = new KeyPairGeneratorSpec.Builder(
                        context)
                        .setAlias(keyId + "a37gyC49")
                        .setSubject(new X500Principal("CN=" + keyId))
                        .setSerialNumber(java.math.BigInteger.ONE)
                        .setStartDate(now.getTime())
                        .setEndDate(finish.getTime());
                KeyPairGenerator kpg2 = KeyPairGenerator.getInstance("RSA",
                        "AndroidKeyStore");
                kpg2.initialize(builder2.build());
                kp = kpg2.generateKeyPair();
            }

        } catch (Exception e) {
            // Generation errors propagate as unchecked rethrows instead of returning null.
            throw sneakyThrow(e);
        }

        // Below API 18 no branch runs, so kp stays null.
        return kp;
    }

    public static SecretKey deriveFixedAesKey() {
        SecretKey key = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2-HMAC-SHA1 runs over a constant password and salt with 64 iterations and a
            // 128-bit output, so every call and every install derives the same 16-byte AES key.
            KeySpec spec = new PBEKeySpec("mykey".toCharArray(), "key".getBytes(), 64, 128);
            SecretKey tmp = factory.generateSecret(spec);
            byte[] encoded = tmp.getEncoded();
            key = new SecretKeySpec(encoded, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String keyIdentifier(Key key) {
        String keyIdentifier = null;
        byte[] encoded = key.getEncoded();
        if (encoded == null || encoded.length == 0) {
            // keys without an exportable encoding get a random identifier
            keyIdentifier = "TEEPrivateKey" + Math.random();
        } else {
            // Exportable keys map to the base64 of their encoding, so the same key always gives
            // the same identifier. The random branch gives a new value on each call.
            keyIdentifier = FidoUtils.base64EncodeBytes(encoded);
        }


        return keyIdentifier;
    }

    public static byte[] sign(PrivateKey privateKey, String algorithm, byte[] msg) {
        byte[] sign = null;
        try {
            // Returns null below API 18, or when the algorithm is unknown or the key doesn't fit
            // it.
            if (Build.VERSION.SDK_INT >= 18) {
                Signature signature = Signature.getInstance(algorithm);
                signature.initSign(privateKey);
                signature.update(msg);
                sign = signature.sign();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return sign;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generics erase the cast to T, so the checked exception is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler
        // sees the branch end.
        throw (T) throwable;
    }
}
