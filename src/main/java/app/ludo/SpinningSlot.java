/*
 * Shows a die-like slot that spins to a face from 1 to 6, waits for a touch while Active, and
 * reports the result through SlotListener. spinTo records the old and new face and, unless now is
 * set, adds a half-second double turn during which draw keeps showing the old face. While Active,
 * draw floats an icon next to the slot and, with autoResolve on, draws the CountdownRing that act
 * drives. A touch resolves the slot, and the ring's timeout is passed on to onTimeout. setPosition
 * must run before touches are checked, because it builds the hit bounds.
 */
package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.evvodor.comm.Game;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import model.HelpType;
import com.badlogic.gdx.utils.Pool;

public class SpinningSlot extends Actor implements Pool.Poolable, CountdownRing.TimeoutListener {

	public static enum SlotState {
		Normal, Active, Hidden
	}

	public interface SlotListener {
		void onResolved(HelpType stage);

		void onTimeout();
	}

	private final Texture texture;
	private final Texture icon;
	private final Sound sound;
	private SlotListener listener;
	private SlotState state = SlotState.Normal;
	private float time;
	private final Viewport viewport;
	private final HelpType stage;
	private boolean autoResolve;
	CountdownRing ring;
	private Rectangle hitBounds;
	private boolean spinning;

	public SpinningSlot(Viewport viewport, Texture texture,
			Sound sound, Texture icon, HelpType stage,
			ShapeRenderer shapeRenderer) {

		setColor(1, 1, 1, 1);
		// The slot starts hidden, so draw shows nothing until setState picks another state.
		state = SlotState.Hidden;
		this.viewport = viewport;
		this.texture = texture;
		this.icon = icon;
		this.stage = stage;
		this.sound = sound;
		texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		// The position is still 0, 0 here, so the bounds become -25, -25, 50 by 50; draw uses only
		// the 50 by 50 size.
		setBounds(getX() - 25, getY() - 25, 50, 50);
		ring = new CountdownRing(viewport, shapeRenderer);
		ring.setListener(this);
	}

	int previousValue = 6;
	int value = 6;

	private void notifyResolved() {
		if (listener != null) {
			// Without a listener nothing happens, and the ring keeps running.
			ring.reset();
			listener.onResolved(stage);
		}
	}

	public void setAutoResolve(boolean autoResolve) {
		this.autoResolve = autoResolve;
	}

	public void setListener(SlotListener listener) {
		this.listener = listener;
	}

	public void setState(SlotState state) {
		this.state = state;
		// The ring runs only with autoResolve on; entering Active restarts it from full, and any
		// other state stops it.
		if (autoResolve) {
			if (state == SlotState.Active) {
				ring.startCountdown();
			} else {
				ring.reset();
			}
		}
	}

	@Override
	public void act(float delta) {
		try {
			time += delta;
			super.act(delta);
			// The ring is driven from here, so it counts down only while this slot acts.
			if (ring != null)
				ring.act(delta);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (state == SlotState.Hidden)
			return;

		// each face of the sprite sheet is 50px wide, ordered from 6 down to 1
		int srcX = 0;
		int idleSrcX = 0;
		if (value <= 6 && value >= 1) {
			srcX = (6 - value) * 50;
			idleSrcX = (6 - previousValue) * 50;
		}
		// While rotation is strictly between 0 and 720 the old face shows; for example, going from
		// 6 to 4 draws srcX 0 during the spin and 100 after it.
		if (getRotation() < 720 && getRotation() > 0) {
			srcX = idleSrcX;
		}

		Color ccolor = batch.getColor();
		batch.draw(texture, getX() - 25, getY() - 25,
				getOriginX() + 25, getOriginY() + 25, getWidth(),
				getHeight(), getScaleX(), getScaleY(),
				getRotation(), srcX, 0, 50, 50,
				false, false);

		batch.setColor(ccolor);

		float dy = 40;
		if (getY() > 480)
			dy = -97;

		if (time > 0 && state == SlotState.Active) {
			// The icon bobs up and down by 5 units, one cycle about every 0.63 seconds.
			batch.draw(icon, getX() - 26.5f,
					getY() + dy + (float) Math.sin(time * 10) * 5);
			if (autoResolve) {
				batch.end();
				ring.draw(batch, 1);
				batch.begin();
			}
		}

		if (isTouched() && state == SlotState.Active) {
			// Switching to Normal before notifying means a held touch resolves the slot only once.
			state = SlotState.Normal;
			notifyResolved();
		}
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// hitBounds exists only after setPosition runs, and isTouched relies on it.
		hitBounds = new Rectangle(getX() - 25, getY() - 25, 50, 50);

		// The ring sits 44 units below the slot, or 44 above it when the slot is above y 480.
		float dy = -44;
		if (getY() > 480)
			dy = 44;
		ring.setPosition(getX(), getY() + dy);
	}

	@Override
	public void reset() {
		if (getActions() != null)
			getActions().clear();
	}

	@Override
	public void timeout() {
		if (listener != null) {
			listener.onTimeout();
		}
	}

	public boolean spinTo(int value, boolean now) {
		// The sound plays only when Game.soundOn is set. This method always returns true.
		state = SlotState.Normal;
		if (Game.soundOn) {
			sound.play();
		}

		previousValue = this.value;
		this.value = value;
		if (!now) {
			spinning = true;
			ParallelAction spinSequence = new SequenceAction() {
				@Override
				public boolean act(float delta) {
					spinning = false;
					return super.act(delta);
				}
			};
			RotateToAction spin = new RotateToAction();
			// Two full turns in half a second, then a zero-length snap back to 0 so that draw
			// shows the new face.
			spin.setRotation(720);
			spin.setDuration(0.5f);
			spinSequence.addAction(spin);

			RotateToAction spin2 = new RotateToAction();
			spin2.setRotation(0);
			spin2.setDuration(0);
			spinSequence.addAction(spin2);
			addAction(spinSequence);
		}
		return true;
	}

	public boolean isTouched() {
		if (Gdx.input.isTouched()) {
			Vector2 screen = new Vector2(Gdx.input.getX(),
					Gdx.input.getY());
			Vector2 world = viewport.unproject(screen);
			return hitBounds.contains(world.x, world.y);
		}
		return false;
	}
}
