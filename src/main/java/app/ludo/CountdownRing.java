package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import assets.AssetHub;
import util.ActionPool;

/**
 * Pie ring that empties over 13 s and then calls the timeout listener once.
 */
public class CountdownRing extends Actor implements ActionPool.AnimationListener {

	public interface TimeoutListener {
		void timeout();
	}

	private final AssetHub resources;
	private final ShapeRenderer shapeRenderer;
	private boolean active = true;
	private SequenceAction sequence;
	private TimeoutListener listener;

	public CountdownRing(AssetHub resources,
			ShapeRenderer shapeRenderer) {
		super();
		P(1, 1, 1, 1);
		this.resources = resources;
		this.shapeRenderer = shapeRenderer;
	}

	@Override
	public void U(float delta) {
		super.U(delta);

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		shapeRenderer.h(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.T(resources.getTheme().projection);
		// the rotation doubles as the elapsed part of the countdown
		if (q0() > 0) {
			shapeRenderer.setColor(Color.e);
			shapeRenderer.c(x0(), z0(), 13, 90, 360);
			shapeRenderer.setColor(Color.s);
			// The remaining arc is 360 minus q0(). Halfway, at 6.5 s, 180 degrees remain.
			shapeRenderer.c(x0(), z0(), 13, 90, 360
					- q0());
		}
		shapeRenderer.b();

	}

	@Override
	public void reset() {
		if (i0() != null)
			i0().clear();
		// Dropping the sequence makes the next start build a new one.
		sequence = null;
	}

	public void setListener(TimeoutListener listener) {
		this.listener = listener;
	}

	public void startCountdown() {
		if (sequence == null) {
			sequence = new SequenceAction() {
				@Override
				public boolean act(float delta) {
					return super.act(delta);
				}
			};
		}
		// Clears the reused sequence and pending actions, so repeated starts never stack
		// countdowns.
		sequence.i().clear();
		i0().clear();
		h1(0.1f);
		RotateToAction step = new RotateToAction();
		step.n(0 + 360);
		// The full turn takes 13 s, and the callback fires only after it completes.
		step.j(13);
		sequence.addAction(step);
		CallbackAction callback = new CallbackAction();
		callback.setCallback(new CallbackAction.Callback() {
			@Override
			public void onFire() {
				if (listener != null)
					listener.timeout();
			}
		});
		sequence.addAction(callback);
		V(sequence);
	}
}
