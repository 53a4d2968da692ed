/*
 * Gathers static key helpers for the authenticator. RSA 2048 signing keys are created in
 * AndroidKeyStore under the keyId alias, through KeyGenParameterSpec from API 23 or
 * KeyPairGeneratorSpec below that. generateP10 signs a PKCS#10 request with the new private key
 * through CertRequestBuilder and CryptoTools. Key handles are length-prefixed fields wrapped by
 * CryptoTools AES under a fixed alias and unwrapped by decodeKeyHandle. Access tokens and UVIs are
 * SHA-256 hex digests of concatenated strings.
 */
package com.weldera.union.fido.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.weldera.union.fido.bean.Version;
import com.weldera.union.fido.bean.authenticator.KeyHandleInfo;
import com.weldera.union.fido.util.asn1.x500.X500Name;
import com.weldera.union.fido.util.csr.CertRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

/**
 * 密钥相关工具：AAID 厂商号、协议版本、AndroidKeyStore 中的 RSA 密钥与 P10 证书请求、密钥句柄、访问令牌与 UVI
 */
public final class KeyUtils {

    /**
     * AAID 形如 "004B#0001"，'#' 前为厂商号；不含 '#' 时返回原值
     */
    public static String getVendorId(String aaid) {
        // Null in gives null out. An empty string, or one starting with '#', yields an empty
        // string.
        if (aaid == null) {
            return null;
        }
        int index = aaid.indexOf('#');
        return index < 0 ? aaid : aaid.substring(0, index);
    }

    /**
     * 本客户端支持的 UAF 协议版本 1.0
     */
    public static Version getVersion() {
        Version version = new Version();
        version.major = 1;
        version.minor = 0;
        return version;
    }

    /**
     * 以 keyId 为别名在 AndroidKeyStore 生成 RSA 密钥对(签名无需用户验证，之后由 getKeyPair 取回)，
     * 生成主题为 CN=subjectName 的 PKCS#10 请求并用该私钥签名
     *
     * @return 请求的 base64(DEFAULT)
     */
    public static String generateP10(String subjectName, String keyId, Context context, byte[] challenge) throws Exception {
        // The key is generated first so its public key can go into the request. The subject passed
        // to the generator is used only below API 23.
        KeyPair keyPair = generateKeyPair(keyId, context, challenge, "CN=" + subjectName);
        CertRequestBuilder requestBuilder = new CertRequestBuilder("SHA256withRSA", new X500Name("CN=" + subjectName), keyPair.getPublic());
        // The signature covers the DER CertificationRequestInfo. Without this step, getEncoded
        // would return null.
        requestBuilder.setSignature(CryptoTools.sign(keyPair.getPrivate(), "SHA256withRSA", requestBuilder.getDataToSign()));
        // DEFAULT flags insert a line break every 76 characters. The output is ASCII, so the
        // platform charset reads it the same way.
        return new String(Base64.encode(requestBuilder.getEncoded(), Base64.DEFAULT));
    }

    /**
     * 以 keyId 为别名在 AndroidKeyStore 生成 RSA 2048 签名密钥对(无需用户验证)，失败时为 null
     *
     * @param challenge 证明挑战(API 24 起)，可为 null
     */
    public static KeyPair generateKeyPair(String keyId, Context context, byte[] challenge) {
        try {
            // The subject defaults to CN=keyId. Any exception is printed and turned into null.
            return generateKeyPair(keyId, context, challenge, "CN=" + keyId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static KeyPair generateKeyPair(String keyId, Context context, byte[] challenge, String subject) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        // On API 23 and above, the key is limited to signing with SHA-256 or no digest and PKCS#1
        // padding, so other signature schemes fail with it.
        if (Build.VERSION.SDK_INT >= 23) {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyId, KeyProperties.PURPOSE_SIGN);
            builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_NONE);
            builder.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
            builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setAttestationChallenge(challenge);
            }
            kpg.initialize(builder.build());
        } else {
            // Below API 23 the generator needs a certificate validity window: here it runs from
            // now to 100 years on, with serial 1.
            Calendar now = new GregorianCalendar();
            Calendar finish = new GregorianCalendar();
            finish.add(Calendar.YEAR, 100);
            kpg.initialize(new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(keyId)
                    .setSubject(new X500Principal(subject))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(now.getTime())
                    .setEndDate(finish.getTime())
                    .build());
        }
        return kpg.generateKeyPair();
    }

    /**
     * 取回 AndroidKeyStore 中别名为 keyId 的密钥对，没有时为 null
     */
    public static KeyPair getKeyPair(String keyId) {
        return CryptoTools.loadKeyPair(keyId);
    }

    /**
     * 由调用方的 KHAccessToken 与 AppID 派生认证器使用的访问令牌：SHA-256(AppID + token) 的十六进制
     */
    public static String deriveAccessToken(String khAccessToken, String appID) {
        // A null token counts as empty, so the result is SHA-256 of appID alone. A null appID is
        // added as the text "null" by string concatenation.
        return CryptoTools.sha256Hex(appID + (khAccessToken == null ? "" : khAccessToken));
    }

    /**
     * RSA 公钥的 PKCS#1 RSAPublicKey DER 编码(2048 位时 270 字节)，用于 KRD 的公钥
     */
    public static byte[] encodePublicKey(KeyPair keyPair) {
        try {
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            // A non-RSA key throws ClassCastException and a null keyPair throws
            // NullPointerException; both are caught below and return null.
            return new org.bouncycastle.asn1.pkcs.RSAPublicKey(publicKey.getModulus(), publicKey.getPublicExponent()).getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 包装密钥句柄的 AndroidKeyStore AES 密钥别名(前 16 字符兼作 IV) */
    private static final String KEY_HANDLE_WRAP_KEY = "fidoKeyHandleWrapKey";

    /**
     * 密钥句柄：访问令牌、私钥标识、用户名依次写为"2 字节小端长度 + 内容"，再以 AES 包装并 base64 编码；
     * 同一内容得到同一句柄，失败时为空串
     */
    public static String encodeKeyHandle(KeyHandleInfo info) {
        // A field given as null is written with length 0, the same as an empty field.
        byte[][] fields = {FidoUtils.toBytesIfNotBlank(info.khAccessToken),
                FidoUtils.toBytesIfNotBlank(info.privateKey), FidoUtils.toBytesIfNotBlank(info.userName)};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] field : fields) {
            int len = field == null ? 0 : field.length;
            // The low byte goes first, then the high byte: a 300-byte field gets the prefix 0x2C
            // 0x01. Only the low 16 bits of the length are written.
            out.write(len & 0xFF);
            out.write((len >> 8) & 0xFF);
            if (field != null) {
                out.write(field, 0, len);
            }
        }
        return CryptoTools.encryptAes(KEY_HANDLE_WRAP_KEY, out.toByteArray());
    }

    /**
     * 解开 encodeKeyHandle 生成的密钥句柄，不是本认证器的句柄时为 null
     */
    public static KeyHandleInfo decodeKeyHandle(Context context, String keyHandle) {
        // A blank handle skips decryption. A null result from decryptAes also returns null.
        byte[] data = FidoUtils.isNotBlank(keyHandle) ? CryptoTools.decryptAes(KEY_HANDLE_WRAP_KEY, keyHandle) : null;
        if (data == null) {
            return null;
        }
        try {
            KeyHandleInfo info = new KeyHandleInfo();
            // parse signals malformed content with IllegalArgumentException, which maps to null
            // like a foreign handle.
            info.parse(data);
            return info;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用户验证索引：keyID 与已录入指纹信息(clientData)的 SHA-256 十六进制，录入变化时随之改变
     */
    public static String computeUvi(String keyID, String clientData) {
        // The two strings are joined with no separator before hashing.
        return CryptoTools.sha256Hex(keyID + clientData);
    }
}
