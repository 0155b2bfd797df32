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

import assets.AssetHub;
import audio.SoundEffect;
import core.Platform;
import geom.Bounds;
import geom.Point;
import help.HelpType;
import util.ActionPool;

/**
 * Die-style slot that shows a face from 1 to 6 and spins when it changes. While Active it waits
 * for a touch or, with autoResolve, for a countdown.
 */
public class SpinningSlot extends Actor implements ActionPool.AnimationListener, CountdownRing.TimeoutListener {

	public static enum SlotState {
		Normal, Active, Hidden
	}

	public interface SlotListener {
		void onResolved(HelpType model);

		void onTimeout();
	}

	private final Texture texture;
	private final Texture icon;
	private final SoundEffect sound;
	private SlotListener listener;
	private SlotState state = SlotState.Normal;
	private float time;
	private final AssetHub resources;
	private final HelpType model;
	private boolean autoResolve;
	CountdownRing ring;
	private Bounds hitBounds;
	private boolean spinning;

	public SpinningSlot(AssetHub resources, Texture texture,
			SoundEffect sound, Texture icon, HelpType model,
			ShapeRenderer shapeRenderer) {

		P(1, 1, 1, 1);
		state = SlotState.Hidden;
		this.resources = resources;
		this.texture = texture;
		this.icon = icon;
		this.model = model;
		this.sound = sound;
		texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		a1(x0() - 25, z0() - 25, 50, 50);
		ring = new CountdownRing(resources, shapeRenderer);
		ring.setListener(this);
	}

	int previousValue = 6;
	int value = 6;

	private void notifyResolved() {
		if (listener != null) {
			ring.reset();
			listener.onResolved(model);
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
		// The ring is driven only with autoResolve. Otherwise state changes leave it untouched.
		if (autoResolve) {
			if (state == SlotState.Active) {
				ring.startCountdown();
			} else {
				ring.reset();
			}
		}
	}

	@Override
	public void U(float delta) {
		try {
			time += delta;
			super.U(delta);
			if (ring != null)
				ring.U(delta);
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
			// Face 4 gives srcX 100. Values outside 1..6 keep srcX 0, the face for 6.
			srcX = (6 - value) * 50;
			idleSrcX = (6 - previousValue) * 50;
		}
		// The previous face stays visible mid-rotation, and the new one appears only at rest.
		if (q0() < 360 && q0() > 0) {
			srcX = idleSrcX;
		}

		Color ccolor = batch.w();
		batch.draw(texture, x0() - 25, z0() - 25,
				m0() + 25, n0() + 25, w0(),
				k0(), r0(), s0(),
				q0(), srcX, 0, 50, 50,
				false, false);

		batch.setColor(ccolor);

		float dy = 40;
		if (z0() > 480)
			dy = -97;

		if (time > 0 && state == SlotState.Active) {
			batch.draw(icon, x0() - 26.5f,
					z0() + dy + (float) Math.sin(time * 10) * 5);
			if (autoResolve) {
				batch.b();
				ring.draw(batch, 1);
				batch.e();
			}
		}

		if (isTouched() && state == SlotState.Active) {
			// Leaving Active first makes a held touch resolve only once.
			state = SlotState.Normal;
			notifyResolved();
		}
	}

	@Override
	public void f1(float x, float y) {
		super.f1(x, y);
		// hitBounds exists only after f1 runs, and isTouched relies on it.
		hitBounds = new Bounds(x0() - 25, z0() - 25, 50, 50);

		// The ring sits 44 below the slot, or above it past 480.
		float dy = -44;
		if (z0() > 480)
			dy = 44;
		ring.f1(x0(), z0() + dy);
	}

	@Override
	public void reset() {
		if (i0() != null)
			i0().clear();
	}

	@Override
	public void timeout() {
		if (listener != null) {
			listener.onTimeout();
		}
	}

	public boolean spinTo(int value, boolean now) {
		// The sound plays only in debug mode. This method always returns true.
		SlotState normalState = SlotState.Normal;

		state = SlotState.Normal;
		if (Game.debugMode) {
			sound.play();
		}
		state = normalState;

		previousValue = this.value;
		this.value = value;
		// With now set, the face changes without animation. Otherwise the slot makes two full
		// turns in 0.5 s, then snaps back to 0 so the next spin starts from rest.
		if (!now) {
			spinning = true;
			ParallelAction ac = new SequenceAction() {
				@Override
				public boolean act(float delta) {
					spinning = false;
					return super.act(delta);
				}
			};
			RotateToAction spin = new RotateToAction();
			spin.n(720);
			spin.j(0.5f);
			ac.addAction(spin);

			RotateToAction spin2 = new RotateToAction();
			spin2.n(0);
			spin2.j(0);
			ac.addAction(spin2);
			V(ac);
		}
		return true;
	}

	public boolean isTouched() {
		if (Platform.input.isTouched()) {
			Platform.input.getX();
			Platform.graphics.getHeight();
			Platform.input.getY();
			Point screen = new Point(Platform.input.getX(),
					Platform.input.getY());
			Point game = resources.unproject(screen);
			return hitBounds.contains(game.x, game.y);
		}
		return false;
	}
}
