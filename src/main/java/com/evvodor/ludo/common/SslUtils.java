/*
 * Builds TLS settings for network clients. getSocketFactory turns a PEM certificate stored under
 * the "extraCA" setting into an SSLSocketFactory that trusts only that certificate, and caches it
 * for the process. createPlatformTrustClient builds an OkHttp client whose trust and hostname
 * checks are handed to the platform defaults. Both wrap any failure in a RuntimeException.
 */
package com.evvodor.ludo.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

public abstract class SslUtils {
    /**
     * Holds the factory from the first successful getSocketFactory call; nothing shown resets it,
     * so a later change to "extraCA" is picked up only in a new process.
     */
    private static SSLSocketFactory cachedSocketFactory;

    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            // The cache is checked before settings are read, so once it is set the context
            // argument is ignored.
            if (cachedSocketFactory != null) {
                return cachedSocketFactory;
            }

            String caPem = SettingsStore.getStringSetting(context,"extraCA");
            // With no stored CA no custom factory is built, and callers get null.
            if (caPem == null) {
                return null;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new ByteArrayInputStream(caPem.getBytes(StandardCharsets.UTF_8));
            Certificate ca;
            try {
                // The PEM text is parsed as one X.509 certificate; text that does not parse throws
                // a CertificateException, which ends up wrapped in a RuntimeException below.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore, so the entry added next is
            // its only trust anchor.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses the TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so this context offers no client certificate.
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            cachedSocketFactory = sslContext.getSocketFactory();
            return cachedSocketFactory;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static OkHttpClient createPlatformTrustClient() {
        try {
            // The platform's trust store decides which certificates are trusted.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory use the system's default trust anchors.
            tmf.init((KeyStore) null);
            // If the first manager is not an X509TrustManager, this cast throws and the exception
            // is wrapped below.
            final X509TrustManager platform = (X509TrustManager) tmf.getTrustManagers()[0];
            // Each check is passed unchanged to the platform manager, so certificates are accepted
            // or rejected exactly as the system decides.
            final TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }

            } };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // OkHttp takes the trust manager that backs the socket factory, so the same wrapper
            // instance is passed to keep the two consistent.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0])
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Hostnames are matched against the certificate's names by OkHttp's
                            // standard verifier.
                            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                        }
                    })
                    .build();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
