/*
 * Builds the TLS settings for HTTPS clients: an SSLSocketFactory paired with the X509TrustManager
 * that validates its connections. Every createSslParams* method calls createSslParamsFull. That
 * method loads an optional client key store through loadKeyManagers and builds trust from
 * caller-supplied certificate streams through createTrustManagers, or else uses the platform's
 * default trust store. It then initializes a TLS SSLContext with exactly one trust manager. The
 * resulting factory is wrapped in TlsSocketFactory, so each socket it creates also enables TLSv1.1
 * and TLSv1.2 where the socket supports them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 管理证书
 */
public class SslUtils {
    /**
     * 使用系统默认的证书校验
     * <p>
     * X509TrustManager
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            // The platform trust manager is looked up again on every check. If none can be
            // obtained, a CertificateException is thrown, so the chain is rejected.
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields an
            // empty issuer array.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };

    public static HostnameVerifier allowAllHostnames = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Reads HttpsURLConnection's default verifier at call time, so a later
            // setDefaultHostnameVerifier changes what this instance accepts.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Turns both failures, a missing algorithm or no X509 manager among the defaults, into
     * CertificateException so the trust checks above can propagate them.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            X509TrustManager manager = systemDefaultTrustManager();
            if (manager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * The type Ssl params.
     */
    public static class SslParams {
        /**
         * The Ssl socket factory.
         */
        public SSLSocketFactory socketFactory;
        /**
         * The Trust manager.
         */
        public X509TrustManager trustManager;
    }

    /**
     * Create ssl params ssl params.
     * @return the ssl params
     */
    public static SslParams createSslParams() {
        // Passes an empty array rather than null, so createTrustManagers returns null and
        // createSslParamsFull falls back to system default trust.
        return createSslParamsFull(null, null, null, new InputStream[0]);
    }

    /**
     * Returns null when no streams are given or when anything fails; failures are logged. The
     * finally block closes every non-null stream, including after a failure, so callers must not
     * reuse them.
     */
    public static TrustManager[] createTrustManagers(InputStream... certificates) {
        try {
            if (certificates != null && certificates.length > 0) {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initializes an empty in-memory key store; entries cannot be set
                // before a store is loaded.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases follow argument order: three streams are stored as "0", "1" and "2".
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }
                // The factory is initialized only with the certificates loaded above, so system
                // CAs are not included in this trust.
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            if (certificates != null) {
                for (InputStream certificate : certificates) {
                    if (certificate != null) {
                        try {
                            certificate.close();
                        } catch (IOException e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }
            }
        }
        // Null covers both "no certificates" and "loading failed"; createSslParamsFull tells them
        // apart by checking the certificates length.
        return null;
    }

    /**
     * Create ssl params with trust ssl params.
     * @param trustManager the trust manager
     * @return the ssl params
     */
    public static SslParams createSslParamsWithTrust(X509TrustManager trustManager) {
        // The omitted varargs become an empty array, so with a null trustManager this falls back
        // to system default trust.
        return createSslParamsFull(trustManager, null, null);
    }

    /**
     * Create ssl params with certs ssl params.
     * @param certificates the certificates
     * @return the ssl params
     */
    public static SslParams createSslParamsWithCerts(InputStream... certificates) {
        return createSslParamsFull(null, null, null, certificates);
    }


    /**
     * Create ssl params with key and certs ssl params.
     * @param bksFile                the bks file
     * @param password               the password
     * @param certificates           the certificates
     * @return the ssl params
     */
    public static SslParams createSslParamsWithKeyAndCerts(InputStream bksFile, String password, InputStream... certificates) {
        return createSslParamsFull(null, bksFile, password, certificates);
    }

    /**
     * Create ssl params with key and trust ssl params.
     * @param bksFile                the bks file
     * @param password               the password
     * @param trustManager           the trust manager
     * @return the ssl params
     */
    public static SslParams createSslParamsWithKeyAndTrust(InputStream bksFile, String password, X509TrustManager trustManager) {
        return createSslParamsFull(trustManager, bksFile, password);
    }


    /**
     * Create ssl params full ssl params.
     *
     * @param trustManager           the trust manager
     * @param bksFile                the bks file
     * @param password               the password
     * @param certificates           the certificates
     * @return the ssl params
     */
    public static SslParams createSslParamsFull(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SslParams sslParams = new SslParams();
        try {
            // Null key managers (no store or a failed load) are passed to SSLContext.init, which
            // then uses its default key managers.
            KeyManager[] keyManagers = loadKeyManagers(bksFile, password);
            // This runs even when an explicit trustManager is given, so the certificate streams
            // are still consumed and closed.
            TrustManager[] trustManagers = createTrustManagers(certificates);
            // An explicit trustManager takes precedence over any certificates that were passed.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else if (certificates != null && certificates.length > 0) {
                    // Unreadable certificates throw here rather than falling back to system CAs.
                    // Only an empty or null certificates argument takes the default branch.
                    throw new IllegalArgumentException("The given certificates could not be loaded");
                } else {
                    // 未提供证书时使用系统默认的证书校验
                    trustManager = systemDefaultTrustManager();
                }
            }

            // A single-element array ensures the context validates with the same manager that is
            // returned in sslParams.trustManager.
            TrustManager[] trustManagerArray = new TrustManager[1];
            trustManagerArray[0] = trustManager;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagerArray, null);

            // Wrapping adjusts the protocol versions on each socket; the cipher suites come
            // unchanged from the context's own factory.
            sslParams.socketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
            sslParams.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return sslParams;
    }

    private static X509TrustManager systemDefaultTrustManager() throws NoSuchAlgorithmException {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            // Can return null if the platform offers no X509TrustManager; platformTrustManager
            // converts that case into an exception.
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null when either argument is null or loading fails; failures are logged. One
     * password unlocks both the store and its private keys. The BKS type must be offered by an
     * installed provider, or KeyStore.getInstance throws and null results.
     */
    public static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        KeyManager[] result = null;
        if (bksFile == null || password == null) {
            return result;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            result = keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return result;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if the array holds none.
     */
    public static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
    /**
     * 包装系统的 SSLSocketFactory，创建的每个 SSLSocket 都打开其支持的 TLSv1.1 / TLSv1.2
     */
    public static class TlsSocketFactory extends SSLSocketFactory {
        /**
         * These are only added to a socket's enabled protocols, never removed, so protocols the
         * socket already had stay enabled.
         */
        public static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};
        /**
         * Does all socket creation and cipher-suite reporting; this class only post-processes the
         * sockets it returns.
         */
        public final SSLSocketFactory delegate;

        public TlsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public java.net.Socket createSocket(java.net.Socket s, String host, int port, boolean autoClose) throws IOException {
            // Layers TLS over the existing socket s; autoClose decides whether closing the TLS
            // socket also closes s.
            return enableTls(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public java.net.Socket createSocket(String host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public java.net.Socket createSocket(String host, int port, java.net.InetAddress localHost, int localPort) throws IOException {
            return enableTls(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public java.net.Socket createSocket(java.net.InetAddress host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public java.net.Socket createSocket(java.net.InetAddress address, int port, java.net.InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Non-SSL sockets are returned unchanged. Example: enabled {TLSv1}, supported {TLSv1,
         * TLSv1.1, TLSv1.2} gives {TLSv1, TLSv1.1, TLSv1.2}. If only TLSv1.2 is supported, only
         * that one is added.
         */
        public static java.net.Socket enableTls(java.net.Socket socket) {
            if (socket instanceof javax.net.ssl.SSLSocket) {
                javax.net.ssl.SSLSocket sslSocket = (javax.net.ssl.SSLSocket) socket;
                // LinkedHashSet keeps the existing order first and ignores a protocol that is
                // already enabled, so nothing is listed twice.
                java.util.Set<String> protocols = new java.util.LinkedHashSet<String>(java.util.Arrays.asList(sslSocket.getEnabledProtocols()));
                java.util.List<String> supported = java.util.Arrays.asList(sslSocket.getSupportedProtocols());
                for (String protocol : TLS_PROTOCOLS) {
                    // Only supported protocols are added, because setEnabledProtocols rejects
                    // names the socket does not support.
                    if (supported.contains(protocol)) {
                        protocols.add(protocol);
                    }
                }
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
            return socket;
        }
    }
}
