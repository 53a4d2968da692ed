/*
 * Keeps RSA keys and issued certificates in a private SharedPreferences file, keyed by serial
 * number. setPassword creates a 2048-bit key pair, stores its private key in one pending slot and
 * returns a Base64 PKCS#10 request. saveCert then moves that pending key under the serial, next to
 * the certificate. checkSn and sign read those per-serial entries, so the working order is
 * setPassword, saveCert, then sign.
 */
package com.torvora.app.sjkh.handle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import org.bouncycastle.jce.PKCS10CertificationRequest;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.security.auth.x500.X500Principal;

/**
 * 数字证书：生成密钥对与证书请求，保存下发的证书，用证书对应的私钥签名
 */
public class CertHandle {
    private static final String SP_NAME = "crh_cert";
    /**
     * Holds only the most recent key: a second setPassword before saveCert overwrites it, so the
     * saved certificate must answer the latest request.
     */
    private static final String KEY_PENDING_PRIVATE = "pending_private_key";
    private static final String PREFIX_CERT = "cert_";
    private static final String PREFIX_PRIVATE = "private_";
    /**
     * The same algorithm signs the request and the data in sign.
     */
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    private final SharedPreferences sp;

    public CertHandle(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置证书密码：生成新的密钥对，返回 Base64 的 PKCS#10 证书请求，失败时为空串
     */
    public String setPassword(String pass) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(SIGN_ALGORITHM,
                    new X500Principal("CN=crh"), keyPair.getPublic(), null, keyPair.getPrivate());
            // The private key is stored as Base64 PKCS#8 before the request is returned, so a
            // later saveCert can pair it with the certificate.
            sp.edit().putString(KEY_PENDING_PRIVATE, Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP)).apply();
            return Base64.encodeToString(csr.getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存下发的证书，与最近生成的私钥对应
     */
    public void saveCert(String sn, String cert) {
        // With no pending request this is the empty string, which is stored as the serial's key;
        // sign then returns empty for that serial.
        String privateKey = sp.getString(KEY_PENDING_PRIVATE, "");
        // One edit pairs certificate and key and clears the pending slot, so a second saveCert
        // without a new request stores an empty key.
        sp.edit().putString(PREFIX_CERT + sn, cert)
                .putString(PREFIX_PRIVATE + sn, privateKey)
                .remove(KEY_PENDING_PRIVATE)
                .apply();
    }

    /**
     * @return 证书已保存为 "1"，否则为 "0"
     */
    public String checkSn(String sn) {
        return TextUtils.isEmpty(sp.getString(PREFIX_CERT + sn, "")) ? "0" : "1";
    }

    /**
     * @return Base64 签名，没有证书或失败时为空串
     */
    public String sign(String sn, String data) {
        String encoded = sp.getString(PREFIX_PRIVATE + sn, "");
        if (TextUtils.isEmpty(encoded) || data == null) {
            return "";
        }
        try {
            // Reverses the Base64 PKCS#8 form written by setPassword.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
