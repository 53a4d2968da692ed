/*
 * Decides whether a TLS server's certificate chain is accepted by checking its leaf certificate
 * against a list of pinned certificates and, when none matches, falling back to the platform's
 * default X.509 trust manager. The pinned list either comes from the caller or is parsed as X.509
 * from files in the app's assets, skipping any that fail to open or parse. Client checks and
 * accepted issuers go to the default trust manager, which is built from the system key store when
 * the object is constructed.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @描述： 设置证书校验规则
 **/
public class PinnedTrustManager implements X509TrustManager {

    /**
     * Platform trust manager that judges every server chain the pinned list does not accept.
     */
    public X509TrustManager defaultTrustManager;
    /**
     * May be null or empty, and then server checks rely on the default trust manager alone.
     */
    public List<X509Certificate> pinnedCertificates;

    public PinnedTrustManager(List<X509Certificate> pinnedCertificates) {
        defaultTrustManager = createDefaultTrustManager();
        this.pinnedCertificates = pinnedCertificates;
    }

    public void setPinnedCertificates(List<X509Certificate> pinnedCertificates) {
        this.pinnedCertificates = pinnedCertificates;
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A pinned match returns without running the default checks, so a chain the system would
        // reject is still accepted when its leaf matches a pin.
        if (isPinned(chain, authType)) {
            return;
        }
        defaultTrustManager.checkServerTrusted(chain, authType);

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    public PinnedTrustManager(Context context, String[] certAssetPaths) {
        defaultTrustManager = createDefaultTrustManager();
        pinnedCertificates = loadCertificates(context, certAssetPaths);
    }

    private List<X509Certificate> loadCertificates(Context context, String[] certAssetPaths) {

        List<X509Certificate> pinnedCertificates = new ArrayList<>();

        // A null context, null paths or zero paths give an empty list rather than an exception.
        if (context == null || certAssetPaths == null || certAssetPaths.length <= 0) {
            return pinnedCertificates;
        }

        for (String certAssetPath : certAssetPaths) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(certAssetPath);
                X509Certificate certificate = (X509Certificate) CertificateFactory
                        .getInstance("X.509")
                        .generateCertificate(inputStream);
                pinnedCertificates.add(certificate);
            } catch (IOException | CertificateException e) {
                // A missing or malformed asset is logged and skipped, so the list can be shorter
                // than the paths given.
                e.printStackTrace();
            } finally {

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pinnedCertificates;
    }

    private X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            instance.init((KeyStore) null);
            TrustManager[] trustManagers = instance.getTrustManagers();
            // Exactly one X.509 trust manager is expected, and anything else aborts construction
            // with an exception.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            // Algorithm or key store failures become an AssertionError with no message or cause.
            throw new AssertionError();
        }
    }

    private boolean isPinned(X509Certificate[] chain, String authType) {
        // No pins or an empty chain counts as not pinned, leaving the decision to the default
        // manager.
        if (pinnedCertificates == null || pinnedCertificates.size() <= 0 || chain.length == 0) {
            return false;
        }
        // Only the server's own certificate counts: it must be a pinned one or be signed by one
        X509Certificate certificate = chain[0];
        for (X509Certificate pinnedCertificate : pinnedCertificates) {
            try {
                // An identical certificate matches directly. Otherwise it matches when its
                // signature verifies against the pinned certificate's public key. Either way it
                // must be within its validity period.
                if (!pinnedCertificate.equals(certificate)) {
                    certificate.verify(pinnedCertificate.getPublicKey());
                }
                certificate.checkValidity();
                return true;
            } catch (Exception e) {
                // A failed signature or validity check only moves on to the next pin; with two
                // pins, failing the first and matching the second still returns true.
                e.printStackTrace();
            }
        }
        return false;
    }
}
