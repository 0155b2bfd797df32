/*
 * Draws a ring that empties over 13 seconds and then calls a TimeoutListener. startCountdown
 * queues a RotateToAction from 0.1 to 360 degrees and then a one-shot CallbackAction, and draw
 * reads the actor's rotation as the elapsed time. The ring moves only while something calls its
 * act.
 */
package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CountdownRing extends Actor implements Pool.Poolable {

	public interface TimeoutListener {
		void timeout();
	}

	private final Viewport viewport;
	private final ShapeRenderer shapeRenderer;
	private boolean active = true;
	private SequenceAction sequence;
	private TimeoutListener listener;

	public CountdownRing(Viewport viewport,
			ShapeRenderer shapeRenderer) {
		super();
		setColor(1, 1, 1, 1);
		this.viewport = viewport;
		this.shapeRenderer = shapeRenderer;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Begins its own ShapeRenderer pass, so a caller holding a begun Batch must end it first,
		// as SpinningSlot does.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setProjectionMatrix(viewport.getCamera().combined);
		// the rotation doubles as the elapsed part of the countdown
		if (getRotation() > 0) {
			shapeRenderer.setColor(Color.WHITE);
			// A full white disc of radius 13 lies under the green remainder, which starts at 90
			// degrees, the top of the circle.
			shapeRenderer.arc(getX(), getY(), 13, 90, 360);
			shapeRenderer.setColor(Color.GREEN);
			// The remaining arc is 360 minus getRotation(). Halfway, at 6.5 s, 180 degrees remain.
			shapeRenderer.arc(getX(), getY(), 13, 90, 360
					- getRotation());
		}
		shapeRenderer.end();

	}

	@Override
	public void reset() {
		if (getActions() != null)
			getActions().clear();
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
		// Clears and rewinds the reused sequence and pending actions, so repeated starts never
		// stack countdowns and a finished one starts over.
		sequence.reset();
		getActions().clear();
		// Starting just above zero makes draw show the ring from the first frame, because draw
		// skips a rotation of exactly 0.
		setRotation(0.1f);
		RotateToAction step = new RotateToAction();
		step.setRotation(360);
		// 360 degrees over 13 seconds is about 27.7 degrees per second.
		step.setDuration(13);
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
		addAction(sequence);
	}
}
