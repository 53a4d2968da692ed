package com.evtanix.zzyq.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.evtanix.zzyq.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of text for the SDK's server: RSA/ECB/PKCS1Padding in blocks of at most
 * (key bytes - 11), the joined cipher text Base64 (no wrap). The public key (X.509, Base64) is read
 * from the config key {@link #CONFIG_PUBLIC_KEY}.
 */
public final class RSAUtils {

    public static final String CONFIG_PUBLIC_KEY = "rsaPublicKey";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAUtils() {
    }

    /** Encrypts with the configured key; returns "" when there is no key or encryption fails. */
    public static String encrypt(String plain) {
        return encrypt(plain, ConfigManager.getInstance().getConfig(CONFIG_PUBLIC_KEY));
    }

    public static String encrypt(String plain, String base64PublicKey) {
        if (plain == null || TextUtils.isEmpty(base64PublicKey)) {
            return "";
        }
        try {
            PublicKey key = getPublicKey(base64PublicKey);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int keyBytes = (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
            int block = keyBytes - 11;
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            HxZzyqLogUtil.error("RSAUtils", "encrypt failed: " + e);
            return "";
        }
    }

    public static PublicKey getPublicKey(String base64PublicKey) throws Exception {
        byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
