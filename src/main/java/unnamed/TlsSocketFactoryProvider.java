/*
 * Builds TLS socket factories and SSL contexts from certificates and keystores given as strings,
 * files or streams. The init methods parse X.509 certificates into an in-memory keystore, build
 * trust managers from it and store the resulting factory in socketFactory. getSocketFactory
 * returns that field, or else a lazily created factory from a TLS context with the platform
 * defaults. The static createSslContext methods instead return a context that also carries client
 * key managers, for connections where the client presents its own certificate.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TlsSocketFactoryProvider {

    /**
     * Filled on the first call to getDefaultSocketFactory and reused on later calls.
     */
    public static SSLSocketFactory defaultSocketFactory;

    /**
     * 获取缺省的SSLSocketFactory
     */
    private synchronized SSLSocketFactory getDefaultSocketFactory() {
        if (defaultSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // With all arguments null, the context uses the platform's default key managers,
                // trust managers and random source.
                context.init(null, null, null);
                defaultSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new AssertionError(); // The system has no TLS. Just give
                // up.
            }
        }
        return defaultSocketFactory;
    }


    /**
     * 创建tcp套接字
     */
    public SSLSocketFactory socketFactory;

    /**
     * 设置ssl tcp的套接字工厂
     */
    public void setSocketFactory(SSLSocketFactory socketFactory) {
        // Setting null makes getSocketFactory fall back to the default factory.
        this.socketFactory = socketFactory;
    }

    /**
     * 从trustCert可信证书和passwd密码加载完整的keyStore
     *
     * @param trustCert
     *            可信证书
     * @param passwd
     *            密码
     * @return 返回keyStore
     */
    public static KeyStore loadKeyStore(InputStream trustCert, String passwd,
        String format) throws Exception {
        // The stream is closed only after a successful load. passwd must not be null, because
        // toCharArray is called on it.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(trustCert, passwd.toCharArray());
        trustCert.close();
        return keyStore;

    }

    /**
     * 使用keystore文件创建{@link SSLContext} 对象
     */
    public static SSLContext createSslContextWithTrust(InputStream instr,
        String clientPass, InputStream caInputStream, String caPass)
        throws Exception {
        // 管理器工厂
        KeyManagerFactory keyManagerFactory = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // 获取密钥链管理器
        KeyStore clientKeyStore = loadKeyStore(instr, clientPass, "");
        // The client password both opens the keystore and unlocks the private keys in it.
        keyManagerFactory.init(clientKeyStore, clientPass.toCharArray());
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore caKeyStore = loadKeyStore(caInputStream, caPass, "");
        trustManagerFactory.init(caKeyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        KeyStore sKeyt = clientKeyStore;
        CertificateFactory certificateFactory = CertificateFactory
            .getInstance("X.509");
        // Takes the certificate stored under the first alias of the CA keystore. An empty store
        // makes nextElement throw NoSuchElementException.
        X509Certificate ca = (X509Certificate) caKeyStore
            .getCertificate(caKeyStore.aliases().nextElement());
        // sKeyt is the same object as clientKeyStore, so this adds a "ca" entry to the client
        // keystore.
        sKeyt.setCertificateEntry("ca", ca);
        // A null random source makes the context use its provider's default SecureRandom.
        sslContext.init(keyManagerFactory.getKeyManagers(),
            trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }

    /**
     * 从字符串初始化
     */
    public void initFromStrings(String... caCerts) {
        // Each string must hold one certificate's text. Its bytes are taken in the default charset
        // and parsed by initFromStreams.
        InputStream[] inputStreams = new InputStream[caCerts.length];
        for (int i = 0; i < caCerts.length; i++) {
            ByteArrayInputStream bais = new ByteArrayInputStream(
                caCerts[i].getBytes());
            inputStreams[i] = bais;
        }
        initFromStreams(inputStreams);

    }

    /**
     * 得到鉴定的sslcontext instance
     */
    public static SSLContext createSslContext(InputStream bks,
        InputStream clientKey, String clientPass, InputStream ksBks) throws Exception {

        SSLContext ctx = null;

        try {
            // 获取证书工厂实例
            CertificateFactory certificateFactory = CertificateFactory
                .getInstance("X.509");
            // 获取默认类型的KeyStore
            KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty trust store. It later holds the CA from bks under "ca"
            // and the certificate from ksBks under "server", so both act as trust anchors for tmf.
            caKs.load(null);

            // 使用证书工厂生成X509证书
            X509Certificate ca = (X509Certificate) certificateFactory
                .generateCertificate(bks);
            // 在key store加入证书
            caKs.setCertificateEntry("ca", ca);
            // close ca
            IoUtils.close(bks);

            // 获取密钥管理工厂, 使用客户端keyStore初始化
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            // 初始化SSL协议
            ctx = SSLContext.getInstance("TLS");
            // 获取默认的算法
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            // 得到证书管理工厂
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // 初始化密钥库
            KeyStore ksBksStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // The same client password opens this keystore and, on the next line, recovers its
            // keys.
            ksBksStore.load(clientKey, clientPass.toCharArray());
            kmf.init(ksBksStore, clientPass.toCharArray());
            // 得到证书
            X509Certificate cf = (X509Certificate) certificateFactory.generateCertificate(ksBks);
            // 加入证书到密钥库
            caKs.setCertificateEntry("server", cf);
            // 信任的管理者
            tmf.init(caKs);
            // 关闭
            IoUtils.close(clientKey, ksBks);

            // 初始化sslContext
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());


        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so any context a caller receives has been
            // fully initialized.
            throw e;
        } finally {
            IoUtils.close(bks, clientKey);

        }
        return ctx;
    }


    /**
     * 从证书输入流初始化SSL
     */
    public void initFromStreams(InputStream... caCertStreams) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int i = 0;
            for (InputStream cert : caCertStreams) {
                X509Certificate ca = (X509Certificate) cf
                    .generateCertificate(cert);
                // Certificates are named alias0, alias1 and so on in argument order, so each one
                // gets a distinct alias.
                keyStore.setCertificateEntry("alias" + i++, ca);
            }
            // Asks for the provider named AndroidOpenSSL. If it is absent, getInstance throws and
            // the catch leaves socketFactory unchanged.
            SSLContext sslContext = SSLContext.getInstance("TLS",
                "AndroidOpenSSL");
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // On any failure socketFactory keeps its earlier value, null at first, and
            // getSocketFactory then falls back to the default factory.
            e.printStackTrace();
        } finally {
            // close inputStreams
            IoUtils.close(caCertStreams);
        }

    }

    /**
     * 从文件初始化
     */
    public void initFromFiles(String... caCertPaths) {
        FileInputStream[] inputStreams = new FileInputStream[caCertPaths.length];
        for (int i = 0; i < caCertPaths.length; i++) {
            File file = new File(caCertPaths[i]);
            // A missing file, or one that fails to open, leaves a null entry in the array passed
            // on to initFromStreams.
            if (file.exists()) {
                try {
                    inputStreams[i] = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        initFromStreams(inputStreams);
    }

    public SSLSocketFactory getSocketFactory() {
        // With no custom factory set, or after a failed init, the shared default factory is
        // returned.
        if (socketFactory == null) {
            return getDefaultSocketFactory();
        }
        return socketFactory;
    }

}
