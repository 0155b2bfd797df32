/*
 * Draws a player's avatar as a scene2d actor: a circular picture with a frame, a countdown ring
 * and, while selected, a downloaded image, a caption and up to three lit stars. initAvatar rounds
 * the given texture and, when a URL is set, starts a background thread. That thread fetches an
 * image over HTTPS, crops it square and posts it to the render thread, where it is rounded and
 * replaces the avatar texture. startCountdown builds a 23-second turn whose rotation and
 * green-to-red color draw renders as a shrinking arc, plus a sound at 21 s and, for remote
 * players, a timer that reports expiry through the AvatarDownloader.
 */
package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.evvodor.comm.Game;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.Pool;

public class ProfileAvatarActor extends Actor implements Pool.Poolable {

    /**
     * Created by startCountdown only for remote players. It is cancelled by stopAnimation or by
     * its own task when it fires.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Number of lit stars drawn while selected: 3 or more lights all three slots, 0 or less lights
     * none.
     */
    private int stars = 3;
    private boolean spinning = false;


    /**
     * startCountdown reuses this while it is non-null and adds new child actions to it.
     * stopAnimation detaches it and clears the field, so the next countdown builds a new one.
     */
    private ParallelAction rotationAction;

    /**
     * Shown below the avatar only while selected. roundedTexture is the circular picture drawn
     * every frame; initAvatar and a finished download replace it.
     */
    private Texture remoteTexture;
    private Texture roundedTexture;
    private String caption;
    private String url;

    /**
     * Animates its own Color instance rather than the actor's. draw reads that color for the arc
     * whenever rotation lies strictly between 0 and 360.
     */
    private ColorAction colorAction;

    Pool<MoveToAction> moveAnimation = new Pool<MoveToAction>() {
        @Override
        protected MoveToAction newObject() {
            return new MoveToAction();
        }
    };

    /**
     * When set, draw adds the remote image, caption and stars, and the green highlight disc is not
     * drawn.
     */
    private boolean selected = false;

    /**
     * download receives the id passed to initAvatar, cut to 15 characters, and returns image bytes
     * or null. onExpired is called from the Timer thread, not the render thread, when a remote
     * player's 23 seconds run out.
     */
    public interface AvatarDownloader {
        byte[] download(String id);
        void onExpired();
    }
    private AvatarDownloader downloader;

    private boolean hidden;

    private final Viewport viewport;
    private final Texture frameTexture;
    private final BitmapFont font;
    private float captionWidth;
    private boolean highlighted;
    private final Sound sound;

    /**
     * font must be assigned before initAvatar, which sets its color and measures the caption with
     * it. downloader is still null here, so the byte download in initAvatar runs only on later
     * setImage calls after setDownloader.
     */
    public ProfileAvatarActor(Viewport viewport, Texture roundedTexture, Texture frameTexture, Texture captionBackground, String caption, ShapeRenderer shapeRenderer, String url, BitmapFont font, String id, Sound sound, Texture starOn, Texture starOff) {
        setColor(1f, 1f, 1f, 1f);

        this.viewport = viewport;
        this.font = font;
        this.shapeRenderer = shapeRenderer;

        this.frameTexture = frameTexture;
        this.captionBackground = captionBackground;

        this.sound = sound;

        this.starOn = starOn;
        this.starOff = starOff;

        initAvatar(roundedTexture, url, id, caption);
    }

    private final Texture starOn;
    private final Texture starOff;

    /**
     * The measured width is used in draw to centre the caption.
     */
    private float measureTextWidth(BitmapFont font, String text) {
        GlyphLayout layout = new GlyphLayout();
        layout.setText(font, text);
        return layout.width;
    }

    private final Texture captionBackground;

    private void initAvatar(Texture roundedTexture, String url, String id, String caption) {
        TextureData textureData = roundedTexture.getTextureData();
        // prepare must run before consumePixmap. disposePixmap then reports whether this code owns
        // the pixmap and must free it.
        textureData.prepare();
        Pixmap pixmap = textureData.consumePixmap();
        Pixmap rounded = makeRounded(pixmap);
        // Releases the previous avatar texture, which matters when setImage reuses this actor.
        if (this.roundedTexture != null) {
            this.roundedTexture.dispose();
        }
        this.roundedTexture = new Texture(rounded);
        // makeRounded returns its input when the image is not square, so the result is freed only
        // when it is a separate pixmap.
        if (rounded != pixmap) {
            rounded.dispose();
        }
        if (textureData.disposePixmap()) {
            pixmap.dispose();
        }
        this.roundedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        this.url = url;
        // Ids longer than 15 characters are cut to their first 15 before being passed to the
        // downloader.
        if (id.length() > 15) {
            id = id.substring(0, 15);
        }

        font.setColor(Color.WHITE);
        this.caption = caption;
        if (this.caption != null) {
            captionWidth = measureTextWidth(font, this.caption);
        }

        if (this.url != null) {
            // The download finishes later and replaces the rounded texture created above on the
            // render thread.
            startDownload();
        }

        if (downloader != null) {
            byte[] imageBytes = downloader.download(id);
            if (imageBytes != null) {
                Pixmap pixmap2 = new Pixmap(imageBytes, 0, imageBytes.length);
                if (remoteTexture != null) {
                    remoteTexture.dispose();
                }
                remoteTexture = new Texture(pixmap2);
                pixmap2.dispose();
                remoteTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
        }
    }

    void startDownload() {
        new Thread(new Runnable() {
            // Returns the number of bytes read, or 0 on any failure. That includes an exception
            // while connecting or reading, and a URL that does not open an HttpsURLConnection,
            // since the failing cast is caught as well.
            private int fetchBytes(byte[] bytes, String url) {
                InputStream inputStream = null;
                try {
                    URL fileUrl = new URL(url);
                    HttpsURLConnection connection = (HttpsURLConnection) fileUrl.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(true);
                    connection.connect();

                    inputStream = connection.getInputStream();
                    int index = 0;
                    while (true) {
                        int remaining = bytes.length - index;
                        // A response that fills the buffer does not fit, which counts as a failure.
                        if (remaining == 0) {
                            return 0;
                        }
                        // read may return fewer bytes than asked, so the loop continues from the
                        // new index until the stream ends.
                        int length = inputStream.read(bytes, index, remaining);
                        if (length == -1) {
                            break;
                        }
                        index  += length;
                    }
                    return index;
                } catch (Exception ignored) {
                    return 0;
                } finally {
                    // Runs on every path, including the early returns; closeQuietly accepts the
                    // null stream left when the connection fails.
                    StreamUtils.closeQuietly(inputStream);
                }
            }

            @Override
            public void run() {
                // The response must be smaller than this 200 * 1024 = 204800 byte buffer.
                byte[] bytes = new byte[200 * 1024];
                int read = fetchBytes(bytes, url);
                if (read != 0) {
                    // Decoding runs on this worker thread; only Texture creation needs the render
                    // thread's GL context.
                    Pixmap pixmap = new Pixmap(bytes, 0, read);
                    int w = pixmap.getWidth();
                    int h = pixmap.getHeight();
                    final int s = Math.min(w, h);
                    // Crop the downloaded image to a centered square
                    final Pixmap square = new Pixmap(s, s, pixmap.getFormat());
                    // For a 300x200 image s is 200 and the source rectangle starts at x 50, y 0,
                    // keeping the middle 200x200.
                    square.drawPixmap(pixmap, 0, 0, (w - s) / 2, (h - s) / 2, s, s);
                    pixmap.dispose();
                    // Texture work is posted to the render thread. roundedTexture was set by
                    // initAvatar before this thread started, so it is non-null there.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final Pixmap rounded = makeRounded(square);
                            roundedTexture.dispose();
                            roundedTexture = new Texture(rounded);
                            // square is s by s, so makeRounded returned a separate pixmap, and
                            // both are freed after the texture is built.
                            rounded.dispose();
                            square.dispose();
                            roundedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * stopTimer cancels the pending expiry so onExpired is not called. immediate false also resets
     * rotation to 0 and detaches the countdown actions, which hides the ring because draw shows it
     * only for rotations strictly between 0 and 360.
     */
    public void stopAnimation(boolean immediate, boolean stopTimer) {
        if (stopTimer && timer != null) {
            timerTask.cancel();
            timer.cancel();
        }

        if (!immediate) {
            setRotation(0);
            if (rotationAction != null) {
                removeAction(rotationAction);
                rotationAction = null;
            }
        }
    }

    /**
     * Keeps each pixel whose x, y lies closer than w/2 to the point (w/2, w/2) and writes 0, a
     * transparent RGBA8888 value, elsewhere. For w 64 the radius is 32: pixel (0,0) is about 45.3
     * away and cleared, while pixel (32,32) is kept.
     */
    public Pixmap makeRounded(Pixmap pixmap) {
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();
        Pixmap roundedPixmap = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
        if (w != h) {
            Gdx.app.log("error", "Cannot create round image if width != height");
            roundedPixmap.dispose();
            return pixmap;
        }

        final double radius = w / 2.0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.sqrt((radius - x) * (radius - x) + (radius - y) * (radius - y)) < radius) {
                    roundedPixmap.drawPixel(x, y, pixmap.getPixel(x, y));
                } else {
                    roundedPixmap.drawPixel(x, y, 0);
                }
            }
        }
        Gdx.app.log("info", "pixmal rounded!");
        return roundedPixmap;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDownloader(AvatarDownloader downloader) {
        this.downloader = downloader;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void startCountdown(long startTime, boolean timerOn, boolean paused, boolean remotePlayer) {
        // Measuring from startTime lets a countdown resumed mid-turn pick up at the right point in
        // every action below.
        long elapsedMillis = Calendar.getInstance().getTimeInMillis() - startTime;
        float timeElapsedInSeconds = elapsedMillis / 1000f;

        if (remotePlayer && downloader != null && timerOn) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Cancels the task and its Timer before reporting, so onExpired runs once and
                    // the timer thread ends.
                    timerTask.cancel();
                    timer.cancel();
                    downloader.onExpired();
                }
            };
            // Fires 23 s after startTime: started 5000 ms ago, it is scheduled in 18000 ms, and an
            // overdue turn fires at once because of the clamp to 0.
            long delay = 23 * 1000 - elapsedMillis;
            timer.schedule(timerTask, delay < 0 ? 0 : delay);
        }

        if (!paused) {
            if (rotationAction == null) {
                // Overrides act only to clear spinning each frame before running the child actions
                // side by side.
                rotationAction = new ParallelAction() {
                    @Override
                    public boolean act(float delta) {
                        spinning = false;
                        return super.act(delta);
                    }
                };
            }

            RotateToAction animate = new RotateToAction();
            animate.setRotation(360f);
            // Starting at the elapsed time, the first act jumps part way: from rotation 0 with 5 s
            // elapsed it reaches 360 * 5 / 23, about 78 degrees.
            animate.setTime(timeElapsedInSeconds);
            animate.setDuration(23f);

            rotationAction.addAction(animate);

            if (colorAction == null) {
                colorAction = new ColorAction();
            } else {
                colorAction.reset();
            }

            // ColorAction changes the Color given to setColor in place, so a copy keeps the shared
            // Color.GREEN constant unchanged.
            colorAction.setColor(new Color(Color.GREEN));
            colorAction.setEndColor(new Color(Color.RED));
            colorAction.setTime(timeElapsedInSeconds);
            colorAction.setDuration(23f);

            rotationAction.addAction(colorAction);
            // The sound callback is only queued while fewer than 19 s have elapsed, and later
            // calls skip it. It plays only when Game.soundOn is set.
            if (19f > timeElapsedInSeconds) {
                SequenceAction sequenceAction = new SequenceAction();
                DelayAction delayAction = new DelayAction();
                // The delay ends 21 s into the turn, so with 10 s elapsed the sound plays 11 s
                // later. Between 19 and 21 s elapsed, no sound is queued.
                delayAction.setTime(timeElapsedInSeconds);
                delayAction.setDuration(21f);
                sequenceAction.addAction(delayAction);
                CallbackAction callbackAction = new CallbackAction();
                callbackAction.setCallback(new CallbackAction.Callback() {
                    @Override
                    public void onFire() {

                        if (Game.soundOn) {
                            sound.play();
                        }


                    }
                });
                sequenceAction.addAction(callbackAction);
                rotationAction.addAction(sequenceAction);
            }




            addAction(rotationAction);
        }
    }

    public void setImage(Texture roundedTexture, String url, String id, String caption) {
        // Runs the full setup again: it disposes the previous avatar texture and, when a URL is
        // given, starts another download.
        initAvatar(roundedTexture, url, id, caption);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    private final ShapeRenderer shapeRenderer;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (hidden) {
            return;
        }
        // ShapeRenderer and Batch cannot draw at the same time, so the batch is ended for the ring
        // and begun again for the textures.
        shapeRenderer.setProjectionMatrix(this.viewport.getCamera().combined);
        batch.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // A highlighted, unselected avatar gets a full green disc. Otherwise a spinning one gets a
        // white disc under a colored slice starting at 90 degrees, whose sweep shrinks as rotation
        // grows: at rotation 90 it covers 270 degrees.
        if (selected != true && highlighted) {
            shapeRenderer.setColor(Color.GREEN);
            shapeRenderer.arc(getX(), getY(), 38, 90, 360);
        } else if (getRotation() > 0 && getRotation() < 360) {
            shapeRenderer.setColor(Color.WHITE);
            shapeRenderer.arc(getX(), getY(), 39, 90, 360);
            shapeRenderer.setColor(colorAction.getColor());
            shapeRenderer.arc(getX(), getY(), 38.2f, 90, 360 - getRotation());
        }

        shapeRenderer.end();
        batch.begin();
        // The avatar is centred on the actor's position at 64x64, and the frame is one unit larger
        // on every side.
        batch.draw(roundedTexture, getX() - 32, getY() - 32, 64, 64);
        batch.draw(frameTexture, getX() - 33, getY() - 33, 66, 66);

        if (selected) {
            if (remoteTexture != null) {
                // Centred horizontally under the avatar, 75 units below the actor's position.
                batch.draw(remoteTexture, getX() - (remoteTexture.getWidth() / 2), getY() - 75);
            }
            if (caption != null) {
                // Right of x 270 the caption sits 63 units to the right, otherwise 63 to the left.
                // At x 300 the background's left edge is 300 + 63 - 32 = 331.
                final int dx = getX() > 270 ? -63 : 63;
                batch.draw(captionBackground,
                        getX() - dx - 32,
                        getY() - 32, 63, 63);
                font.draw(batch,
                        caption,
                        getX() - dx - captionWidth / 2, getY() + 5);
            }
            final Texture onStar1 = stars >= 1 ? starOn : starOff;
            final Texture onStar2 = stars >= 2 ? starOn : starOff;
            final Texture onStar3 = stars >= 3 ? starOn : starOff;

            // Three 20x20 slots, 25 units apart, above the avatar.
            batch.draw(onStar1, getX() - 35, getY() + 40, 20, 20);
            batch.draw(onStar2, getX() - 10, getY() + 40, 20, 20);
            batch.draw(onStar3, getX() + 15, getY() + 40, 20, 20);
        }
    }

    @Override
    public void reset() {
        // Clears the queued actions, so a pooled instance starts without the previous countdown's
        // rotation, color or sound.
        if (getActions() != null) {

            getActions().clear();
        }



    }


}
