/*
 * Helpers for Android signing certificates. They read archive metadata from an APK file and hash
 * the running app's first signing certificate with SHA-1 to compare with a fixed hex constant.
 * They also pull the first certificate from an APK's manifest entry to hash or hex-encode it.
 * Failures are printed and turned into an empty string or null instead of being thrown. toHex is
 * the shared lower-case hex encoder.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.evtanix.lib.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * APK 签名相关工具类
 */
public class SignatureUtils {
    /**
     * Lower-case hex, the form toHex produces, so isSignatureValid can compare it with plain
     * equals.
     */
    public static final String EXPECTED_CERT_HASH = "77f14aeabb5620a3b98bc0008dc4e4650ec61f35";
    public static final String MANIFEST_NAME = "AndroidManifest.xml";
    public static final String ALGORITHM_SHA1 = "SHA-1";

    /**
     * 获取 apk 包信息
     */
    public static PackageInfo getArchiveInfo(File file) {
        // A null or missing file yields null. Otherwise the package manager parses the archive
        // without installing it and returns null if parsing fails.
        if (file != null && file.exists()) {
            final PackageManager packageManager = Utils.getContext()
                    .getPackageManager();
            // 获取 PackageInfo
            PackageInfo packageInfo = packageManager
                    .getPackageArchiveInfo(file.getAbsolutePath(),
                            PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);
            return packageInfo;
        }
        return null;
    }

    /**
     * 检查客户端安装包签名.
     *
     * @return true 签名通过, false 签名验证失败.
     */
    public static boolean isSignatureValid() {
        String signature = getSignatureSha1();
        // getSignatureSha1 returns an empty string on failure, which never equals the constant, so
        // a failed lookup counts as invalid.
        if (signature.equals(EXPECTED_CERT_HASH)) {
            return true;
        }

        return false;
    }

    public static String getSignatureSha1() {
        PackageManager packageManager = Utils.getContext()
                .getPackageManager();
        try {
            // 获取 PackageInfo
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(Utils.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used; any further signers are ignored.
            Signature[] sigs = packageInfo.signatures;

            // 使用第一个证书
            final Signature sig = sigs[0];
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    sig.toByteArray());
            // The signature bytes are parsed as an X.509 certificate and its encoded form is
            // hashed. This gives a 20-byte SHA-1 digest, which toHex turns into 40 characters.
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(bais);
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_SHA1);
            md.update(cert.getEncoded());
            byte[] byteDigest = md.digest();
            String hex = toHex(byteDigest);
            return hex;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same hash as getSignatureSha1, but taken from the manifest entry's certificate in an APK on
     * disk. Returns an empty string when the file, entry or certificate is missing.
     */
    public static String getFileSha1(File file) {
        String hex = "";
        if (file != null && file.exists()) {

            byte[] certByteArray = getCertificateBytes(file);
            if (certByteArray != null) {
                try {
                    MessageDigest md = MessageDigest
                            .getInstance(ALGORITHM_SHA1);
                    md.update(certByteArray);
                    byte[] byteDigest = md.digest();
                    hex = toHex(byteDigest);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }
        return hex;
    }

    public static byte[] getCertificateBytes(File file) {
        JarFile jarFile = null;
        InputStream ins = null;
        try {
            jarFile = new JarFile(file);
            JarEntry je = jarFile.getJarEntry(MANIFEST_NAME);
            if (je == null) {
                return null;
            }

            ins = jarFile.getInputStream(je);
            if (ins == null) {
                return null;
            }

            // 读完整个条目后才能取得证书
            byte[] buffer = new byte[4096];
            // The bytes read are discarded; the loop only drives signature verification of the
            // entry.
            while (ins.read(buffer, 0, buffer.length) != -1) {
                ;
            }

            // null here means the entry is unsigned. Only the first certificate is returned.
            Certificate[] certs = je.getCertificates();
            if (certs == null || certs.length <= 0) {
                return null;
            }

            Certificate cert = certs[0];
            return cert.getEncoded();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } finally {
            // Closing the jar also closes the entry stream opened from it, so ins needs no close
            // of its own.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Hex of the whole encoded certificate, not of a hash, so the result is far longer than the 40
     * characters from getFileSha1.
     */
    public static String getCertificateHex(File file) {
        String hex = "";
        if (file != null && file.exists()) {
            byte[] certByteArray = getCertificateBytes(file);
            if (certByteArray != null) {
                hex = toHex(certByteArray);
            }
        }
        return hex;
    }

    public static String toHex(byte[] buf) {
        final int length = buf.length;
        // Each byte becomes two nibbles, high nibble first. For example, byte 0xA5 (-91) gives k
        // >> 4 = -6, and -6 & 0xf = 10, then -91 & 0xf = 5. The second loop turns these into "a5".
        char[] out = new char[length * 2];
        for (int i = 0, j = 0, k; i < length; i++) {
            k = buf[i];
            out[j++] = (char) ((k >> 4) & 0xf);
            out[j++] = (char) ((k) & 0xf);
        }
        for (int i = 0; i < out.length; i++) {
            // Values 0 to 9 are shifted onto '0'..'9' and values 10 to 15 onto 'a'..'f'.
            if (out[i] < 10) {
                out[i] += '0';
            } else {
                out[i] += 'a' - 10;
            }
        }
        return new String(out);
    }

}
