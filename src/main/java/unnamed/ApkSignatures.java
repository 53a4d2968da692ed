/*
 * Reads signing certificates in two ways: from an APK file on disk, by opening it as a JAR and
 * taking the certificate attached to its AndroidManifest.xml entry, and from the running app,
 * through PackageManager's signature list. Both paths end in toHex, over either the raw
 * certificate encoding or its SHA-1 digest, so results are lowercase hex. Failures are printed and
 * turned into an empty string or null rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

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

public class ApkSignatures {

    /**
     * 获取apk文件的包信息
     *
     * @param context context
     * @param apkFile apk文件
     * @return 包信息
     */
    public static PackageInfo getArchiveInfo(Context context, File apkFile) {
        // A missing file or context gives null; otherwise PackageManager parses the archive with
        // the flag value passed as-is.
        if(apkFile == null || !apkFile.exists() || context == null){
            return null;
        }
        return context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 16512);
    }

    /**
     * 获取APK的数字签名信息
     *
     * @param apkFile apk文件
     * @return 数字签名信息
     */
    public static String getCertificateHex(File apkFile) {
        if(apkFile == null || !apkFile.exists())
            return "";

        // An unsigned or unreadable APK gives null here, which becomes an empty string, the same
        // result as a missing file.
        byte[] signature = readManifestCertificate(apkFile);
        return signature != null ? toHex(signature) : "";
    }

    public static String toHex(byte[] data) {
        final char[] DIGITS_LOWER =
                {   '0', '1', '2', '3', '4', '5',
                        '6', '7', '8', '9', 'a', 'b',
                        'c', 'd', 'e', 'f' };

        final int l = data.length;

        final char[] out = new char[l << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The byte widens to a sign-extended int, so the mask is what keeps each index in
            // 0..15; byte 0xA7 gives indexes 10 and 7, writing "a7". Output is twice the input
            // length.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }

        return new String(out);
    }

    public static final String MANIFEST_FILE_NAME = "AndroidManifest.xml";

    /**
     * 读取APK中AndroidManifest.xml的签名证书
     *
     * @param digitalSign apk文件
     * @return byte[] 证书的编码内容
     */
    public static byte[] readManifestCertificate(File digitalSign) {
        JarFile jarFile = null;
        try {
            // JarFile verifies the JAR signature data as entries are read, which is what attaches
            // certificates to an entry.
            jarFile = new JarFile(digitalSign);

            // 获得AndroidManifest对应的Entry
            JarEntry jarEntry = jarFile.getJarEntry(MANIFEST_FILE_NAME);
            if (jarEntry == null) return null;

            // 读取AndroidManifest对象的内容，以保证已经加载，并得到证书
            InputStream is = jarFile.getInputStream(jarEntry);
            if (is == null) return null;
            byte[] buffer = new byte[1024 * 4];
            //noinspection StatementWithEmptyBody
            while (is.read(buffer, 0, buffer.length) != -1) {
            }

            // 返回证书内容
            Certificate[] certs = jarEntry.getCertificates();
            if (certs != null && certs.length > 0) {
                // Only the first of the entry's certificates is returned; an unsigned entry falls
                // through to the final return null.
                return certs[0].getEncoded();
            }
        } catch (IOException e){
            e.printStackTrace();
        } catch (CertificateEncodingException e){
            e.printStackTrace();
        } finally {
            if (jarFile != null)
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    public static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * 计算指定apk签名证书的SHA1摘要
     *
     * @param file 文件
     * @return String 摘要的十六进制字符串
     */
    public static String getFileSha1(File file) {
        if(file == null || !file.exists()) return "";

        byte[] sign = readManifestCertificate(file);
        if (sign == null)
            return "";
        else {
            try {
                // The digest covers the certificate's encoded bytes, not the APK file, so two APKs
                // signed with the same certificate give the same 40-character result.
                MessageDigest messageDigest = MessageDigest.getInstance(SHA1_ALGORITHM);
                messageDigest.update(sign);
                return toHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean isSignatureValid(Context context) {
        // Exact, case-sensitive match against toHex's lowercase output; any failure below yields
        // an empty string, which never matches.
        return "77f14aeabb5620a3b98bc0008dc4e4650ec61f35".equals(getSignatureSha1(context));
    }

    public static String getSignatureSha1(Context context) {
        if (context == null) return "";

        try {
            // Only the first signature is used; a null signatures array surfaces as the
            // NullPointerException caught below.
            Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The signature bytes are parsed as an X.509 certificate, and its encoded form is what
            // gets hashed.
            X509Certificate cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
            MessageDigest messageDigest = MessageDigest.getInstance(SHA1_ALGORITHM);
            messageDigest.update(cert.getEncoded());

            return toHex(messageDigest.digest());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

}
