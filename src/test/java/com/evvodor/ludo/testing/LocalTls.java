/*
 * Builds an SSLContext for a loopback HTTPS server. It runs the JDK's keytool to make a fresh
 * self-signed RSA key in a temporary PKCS12 file, then loads it. The same key store serves both as
 * the server's key and as the only trust anchor. A client using this context trusts the
 * certificate, while one using platform defaults does not.
 */
package com.evvodor.ludo.testing;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS for a local HTTPS server on 127.0.0.1: a key that keytool makes for the test, trusted by this
 * context alone.
 */
public final class LocalTls {
    private LocalTls() {
    }

    public static SSLContext context() throws Exception {
        // nanoTime in the file name keeps separate calls from writing to the same file.
        File store = new File(System.getProperty("java.io.tmpdir"), "local" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1").inheritIO().start();
        // The test fails unless keytool exits with 0. inheritIO sends keytool's output to the test
        // log.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance(store, "secret".toCharArray());
        // The file is deleted once loaded, and the keys stay in the in-memory KeyStore.
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        // For a PKCS12 store, keytool protects the key with the store password, so "secret"
        // unlocks both.
        kmf.init(keys, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // Trusting this same store makes the self-signed certificate the only certificate
        // accepted.
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        // null lets JSSE pick its default SecureRandom.
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }
}
