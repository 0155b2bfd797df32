package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evvodor.ludo.common.SslUtils;
import com.evvodor.ludo.testing.LocalTls;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Request;

/**
 * HTTPS requests against a local server whose own certificate only this test trusts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpsRequestTest {
    private HttpsServer server;
    private SSLContext local;
    /**
     * Saved before any test changes the process-wide default, and restored in stopServer.
     */
    private final SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();

    @Before
    public void startServer() throws Exception {
        local = LocalTls.context();

        // Port 0 picks a free port, and url reads the real port back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(local));
        // Every path gets the same answer, so the "/missing" path in url yields a 404 that has a
        // body.
        server.createContext("/", exchange -> {
            byte[] body = "no such page".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(platform);
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/missing";
    }

    @Test
    public void anErrorStatusComesBackWithItsBody() throws Exception {
        // The test relies on HttpGetRequest using HttpsURLConnection's default factory, so that it
        // trusts the local certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(local.getSocketFactory());
        HttpResponse response = new HttpGetRequest(url(), new HashMap()).execute();
        // code and body are read by reflection under these exact field names, so renaming those
        // fields breaks this test.
        assertEquals(404, (int) ReflectionHelpers.getField(response, "code"));
        assertEquals("no such page", ReflectionHelpers.getField(response, "body"));
    }

    @Test
    public void theClientRefusesACertificateThePlatformDoesNotTrust() {
        Request request = new Request.Builder().url(url()).build();
        // This test leaves the default factory alone, and the client trusts only the platform's
        // certificates, so the handshake fails before any request is sent.
        assertThrows(SSLHandshakeException.class, () -> SslUtils.createPlatformTrustClient().newCall(request).execute());
    }
}
