/*
 * Drives the panel with scene2d actions and its own timer. setMode and setPaused only change the
 * mode and queue moves. act advances the slide and counts the time shown, and draw renders the
 * texture while it is shown or still moving.
 */
package app.ludo;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The panel that covers the board while the connection is lost. setMode slides it in, setPaused
 * slides it out again; if it stays up for a turn's 23 s, the listener is told once.
 */
public class ReconnectOverlay extends Actor {

    public enum Mode {
        Reconnect, Hidden
    }

    public interface Listener {
        void onOverlayExpired();
    }

    private static final float EXPIRY = 23f;
    private static final float SLIDE = 0.3f;

    private final Viewport viewport;
    private final Texture texture;
    private final Sound sound;
    private Listener listener;
    private Mode mode = Mode.Hidden;
    private float shownFor;
    /**
     * Where the panel sat before it was first shown; setPaused moves it back to this x.
     */
    private float hiddenX;

    public ReconnectOverlay(Viewport viewport, Texture texture, Sound sound) {
        this.viewport = viewport;
        this.texture = texture;
        this.sound = sound;
    }

    public void setOverlayListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the overlay; immediate skips the slide and the sound.
     */
    public void setMode(Mode mode, boolean immediate) {
        // Recorded only when coming from Hidden, so calling setMode again while shown keeps the
        // original x instead of the centred one.
        if (this.mode == Mode.Hidden) {
            hiddenX = getX();
        }
        this.mode = mode;
        // Each call restarts the expiry timer.
        shownFor = 0;
        // Centres the texture: an 800-wide world and a 400-wide texture give x = 200.
        float x = (viewport.getWorldWidth() - texture.getWidth()) / 2f;
        float y = (viewport.getWorldHeight() - texture.getHeight()) / 2f;
        // Drops any slide still running, so an interrupted slide-out does not keep moving
        // afterwards.
        clearActions();
        if (immediate) {
            setPosition(x, y);
        } else {
            if (sound != null) {
                sound.play();
            }
            addAction(Actions.moveTo(x, y, SLIDE));
        }
    }

    /**
     * The connection is back: hides the overlay; immediate skips the slide.
     */
    public void setPaused(boolean immediate) {
        if (mode == Mode.Hidden) {
            return;
        }
        mode = Mode.Hidden;
        clearActions();
        if (immediate) {
            setX(hiddenX);
        } else {
            // Only x is restored; y stays where the panel was centred.
            addAction(Actions.moveTo(hiddenX, getY(), SLIDE));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The timer stops at EXPIRY, so the listener fires once per showing, on the first frame at
        // or past 23 s.
        if (mode != Mode.Hidden && shownFor < EXPIRY) {
            shownFor += delta;
            if (shownFor >= EXPIRY && listener != null) {
                listener.onOverlayExpired();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Still drawn after setPaused while its slide-out action runs.
        if (mode != Mode.Hidden || hasActions()) {
            batch.draw(texture, getX(), getY());
        }
    }
}
