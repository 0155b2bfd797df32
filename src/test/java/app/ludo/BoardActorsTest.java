package app.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.evvodor.ludo.testing.LocalTls;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The board's actors on libGDX's headless classes, with a GL that draws nothing, frames of 0.5 s
 * and runnables that run where they are posted.
 */
public class BoardActorsTest {
    private static final List<Object> drawn = new ArrayList<>();
    private static Texture avatar;

    @SuppressWarnings("unchecked")
    private static <T> T standIn(Class<T> type) {
        // Each call is answered by method name and return type: equals compares identity, int
        // gives 0, float gives 0.5 (so a frame's delta time is 0.5 s), boolean gives false, Color
        // gives a fresh Color, and anything else gives null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Running a posted runnable on the calling thread lets work that actors hand to the
            // render thread finish before the call returns.
            if (method.getName().equals("postRunnable")) ((Runnable) args[0]).run();
            if (method.getName().equals("draw")) drawn.add(args[0]);
            Class<?> r = method.getReturnType();
            return method.getName().equals("equals") ? proxy == args[0] : r == int.class ? 0
                    : r == float.class ? 0.5f : r == boolean.class ? false : r == Color.class ? new Color() : null;
        });
    }

    @BeforeClass
    public static void headless() {
        // The natives must be loaded before the Texture below is created.
        GdxNativesLoader.load();
        Gdx.app = standIn(Application.class);
        Gdx.graphics = standIn(Graphics.class);
        Gdx.gl = Gdx.gl20 = standIn(GL20.class);
        Gdx.files = new HeadlessFiles();
        // A plain FileHandle path resolves against the working directory, so the tests must run
        // from the module root for this image to be found.
        avatar = new Texture(new FileHandle("src/main/assets/avatars/a201.png"));
    }

    @Test
    public void aCountdownStartedAgainAfterItsTimeoutTimesOutAgain() {
        CountdownRing ring = new CountdownRing(null, null);
        // A one-element array, so the listener lambda can increment the count.
        int[] timeouts = {0};
        ring.setListener(() -> timeouts[0]++);
        for (int round = 1; round <= 2; round++) {
            ring.startCountdown();
            // After a large step of 13 and then a step of 0, the count must have gone up by
            // exactly one, on the first round and again on the restarted second round.
            ring.act(13);
            ring.act(0);
            assertEquals(round, timeouts[0]);
        }
    }

    @Test
    public void aSecondAnimationInTheBubbleStartsAtItsFirstFrame() {
        // Two distinct region objects on the same texture, so assertSame can tell which frame was
        // drawn.
        TextureRegion first = new TextureRegion(avatar), last = new TextureRegion(avatar);
        Animation<TextureRegion> animation = new Animation<>(1, first, last);
        SpeechBubble bubble = new SpeechBubble(null, new NinePatch(avatar), null, null);
        Batch batch = standIn(Batch.class);
        bubble.playAnimation(animation);
        // Alpha is set to 1 before any draw.
        bubble.getColor().a = 1;
        // With frames of 1 s and the default NORMAL play mode, the animation holds its last frame
        // once its time reaches it, and four draws give it time to get there.
        for (int i = 0; i < 4; i++) {
            bubble.draw(batch, 1);
        }
        assertSame(last, drawn.get(drawn.size() - 1));

        // Playing the same animation again must reset its time, so the next draw shows the first
        // frame and not the held last one.
        bubble.playAnimation(animation);
        bubble.draw(batch, 1);
        assertSame(first, drawn.get(drawn.size() - 1));
    }

    @Test
    public void shapedTextHasNoEdgeSpacesAndALastLetterBeforePunctuationTakesItsFinalForm() {
        PersianTextShaper shaper = new PersianTextShaper();
        // "a b" comes back as "b a", with the word order reversed and no space added at either
        // end.
        assertEquals("b a", shaper.shapeText("a b"));
        // the kaf of "namak" keeps its final form before "!"
        assertEquals("!" + shaper.shapeText("\u0646\u0645\u06A9"), shaper.shapeText("\u0646\u0645\u06A9!"));
    }

    @Test
    public void anAvatarImageLargerThanTheBufferEndsItsDownload() throws Exception {
        SSLContext tls = LocalTls.context();
        // Port 0 makes the server bind any free port, which the URL reads back later.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // The response declares and sends 250 KiB of zero bytes under a 200 status.
            exchange.sendResponseHeaders(200, 250 * 1024);
            exchange.getResponseBody().write(new byte[250 * 1024]);
            exchange.close();
        });
        server.start();
        // The default socket factory is shared by the whole JVM, so it is saved here and restored
        // in finally; the client then trusts the same local context the server uses.
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Threads created inside this group count toward activeCount, so the test can wait for the
        // download to end.
        ThreadGroup downloads = new ThreadGroup("downloads");
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/bob.png";
            new Thread(downloads, () -> new ProfileAvatarActor(null, avatar, avatar, avatar, null, null, url,
                    new BitmapFont(), "bob", null, avatar, avatar)).start();
            // Waits at most 100 × 100 ms = 10 s for every thread in the group to end.
            for (int i = 0; i < 100 && downloads.activeCount() > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, downloads.activeCount());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            server.stop(0);
        }
    }
}
