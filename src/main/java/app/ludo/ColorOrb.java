/*
 * Draws a touchable orb as a ring of eight white dots that circle its position, with pooled
 * particle bursts drawn on top. The constructor lays out the dots once. Each draw call turns the
 * dots by a step tied to frame time, reports touches to the OrbListener while emitting is on, then
 * draws the particle effects and retires the finished ones. spawnEffect takes an effect from the
 * pool for the given colour and keeps it in effects until it completes or dispose frees it.
 */
package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ColorOrb extends Actor implements Pool.Poolable {

	public static enum OrbColor {
		GREEN, BLUE, YELLOW, RED, FREE
	}

	public interface OrbListener {
		void onTouched(ColorOrb orb);
	}

	private final Viewport viewport;
	private final Color tanColor = Color.valueOf("#d1b687");
	private final Color purpleColor = Color.valueOf("#9736f5");
	private final Color redColor = Color.valueOf("#fa3a39");
	private final Color yellowColor = Color.valueOf("#ffcd26");
	private final Color greenColor = Color.valueOf("#a0d521");
	/**
	 * Effects now playing; each is freed to its pool and removed once complete, or all at once by
	 * dispose.
	 */
	Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
	private Color currentColor = tanColor;
	private OrbColor color = OrbColor.FREE;
	private OrbListener listener;
	private final ParticleEffectPool poolBlue, poolYellow, poolRed, poolGreen;
	private ShapeRenderer shapes;
	boolean triggered = false;
	float threshold = 0.5f;
	private final float radius, spinRadius;
	private final Vector2 origin;

	int count = 3;

	ArrayList<Vector2> points = new ArrayList<Vector2>();

	private boolean emitting = false;

	public ColorOrb(Viewport viewport, float x, float y, float radius,
			float spinRadius, ParticleEffectPool poolBlue,
			ParticleEffectPool poolRed, ParticleEffectPool poolYellow,
			ParticleEffectPool poolGreen, ShapeRenderer shapes) {
		super();
		this.viewport = viewport;
		setX(x);
		setY(y);
		this.radius = radius;
		this.spinRadius = spinRadius;
		this.shapes = shapes;
		this.poolBlue = poolBlue;
		this.poolRed = poolRed;
		this.poolYellow = poolYellow;
		this.poolGreen = poolGreen;
		float angle;
		Vector2 p;
		// The eight points lie 45 degrees apart, starting on the positive x axis; with radius 20,
		// p2 at 90 degrees is about (0, 20). They are offsets from the actor position, not
		// absolute coordinates.
		angle = 0;
		p = new Vector2((float) Math.cos(angle) * radius, (float) Math.sin(angle)
				* radius);
		Vector2 p1 = new Vector2((float) Math.cos(angle + 45 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 45 * Math.PI / 180)
				* radius);
		Vector2 p2 = new Vector2((float) Math.cos(angle + 90 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 90 * Math.PI / 180)
				* radius);
		Vector2 p3 = new Vector2((float) Math.cos(angle + 135 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 135 * Math.PI / 180)
				* radius);
		Vector2 p4 = new Vector2((float) Math.cos(angle + 180 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 180 * Math.PI / 180)
				* radius);
		Vector2 p5 = new Vector2((float) Math.cos(angle + 225 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 225 * Math.PI / 180)
				* radius);
		Vector2 p6 = new Vector2((float) Math.cos(angle + 270 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 270 * Math.PI / 180)
				* radius);
		Vector2 p7 = new Vector2((float) Math.cos(angle + 315 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 315 * Math.PI / 180)
				* radius);
		points.add(p);
		points.add(p1);
		points.add(p2);
		points.add(p3);
		points.add(p4);
		points.add(p5);
		points.add(p6);
		points.add(p7);
		origin = new Vector2(0, 0);
	}

	public void setListener(OrbListener listener) {
		this.listener = listener;
	}

	/**
	 * FREE leaves currentColor unchanged, so an orb set back to FREE keeps its previous tint.
	 */
	public void setColor(OrbColor color) {
		this.color = color;

		switch (color) {
		case BLUE:
			currentColor = purpleColor;
			break;
		case YELLOW:
			currentColor = yellowColor;
			break;
		case RED:
			currentColor = redColor;
			break;
		case GREEN:
			currentColor = greenColor;
			break;
		default:
			break;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Returns every live effect to its pool and empties the list.
	 */
	public void dispose() {
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = effects.get(i);
			effect.free();
		}
		effects.clear();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The step is in radians, four per second of frame time; at 60 fps that is about 0.067 per
		// frame, or one full turn in roughly 1.57 seconds.
		float angle = Gdx.graphics.getDeltaTime() * 4;
		// The listener fires on every frame that a touch stays inside the orb, not once per press,
		// and only while emitting is on.
		if (isTouched() && listener != null && emitting) {
			listener.onTouched(this);
		}

		if (emitting) {
			// The batch is ended while ShapeRenderer draws, because the two cannot be active at
			// once, and it is begun again so the caller gets its batch back in the begun state.
			batch.end();
			shapes.setProjectionMatrix(batch.getProjectionMatrix());
			shapes.begin(ShapeRenderer.ShapeType.Filled);
			shapes.setColor(Color.WHITE);
			// rotate each dot around the orb centre by the frame's angle step
			for (Vector2 p : points) {
				float theta = (float) Math.atan2(p.y, p.x);
				if (theta < 0) {
					theta += Math.PI * 2;
				}
				p.x = (float) Math.cos(theta + angle) * radius;
				p.y = (float) Math.sin(theta + angle) * radius;

				shapes.circle(getX() + p.x, getY()
						+ p.y, 3);
			}
			shapes.end();
			batch.begin();
		}
		// Particles are drawn even when emitting is off, so bursts that were already spawned play
		// to the end.
		updateEffects(batch);
	}

	@Override
	public void reset() {
		// Clears the flags and counters so a pooled orb can be reused; its colour, listener and
		// live effects are kept.
		triggered = false;
		threshold = 0.5f;
		count = 3;
		emitting = false;
		if (getActions() != null)
			getActions().clear();
	}

	public void updateEffects(Batch batch) {
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = effects.get(i);
			effect.draw(batch, Gdx.graphics.getDeltaTime());
			if (effect.isComplete()) {
				effect.free();
				effects.removeIndex(i);
			}
		}
	}

	public boolean isTouched() {
		if (!Gdx.input.isTouched())
			return false;
		Vector2 screen = new Vector2(Gdx.input.getX(),
				Gdx.input.getY());
		// Converts the touch from screen to world coordinates so it can be compared with the actor
		// position.
		Vector2 world = viewport.unproject(screen);
		// Comparing squared distance with squared radius avoids a square root. With radius 20, a
		// touch 12 and 16 units away gives 144 + 256 = 400, which is not below 400, so a touch on
		// the rim itself does not count.
		return (world.x - getX())
				* (world.x - getX())
				+ (world.y - getY())
				* (world.y - getY()) < radius * radius;
	}

	/**
	 * FREE spawns nothing. A spawned effect is placed at the orb's current position and does not
	 * follow later moves.
	 */
	public void spawnEffect(OrbColor color) {
		switch (color) {
		case BLUE:
			ParticleEffectPool.PooledEffect effect = poolBlue.obtain();
			effect.setPosition(getX(), getY());
			effects.add(effect);
			break;
		case YELLOW:
			effect = poolYellow.obtain();
			effect.setPosition(getX(), getY());
			effects.add(effect);
			break;
		case RED:
			effect = poolRed.obtain();
			effect.setPosition(getX(), getY());
			effects.add(effect);
			break;
		case GREEN:
			effect = poolGreen.obtain();
			effect.setPosition(getX(), getY());
			effects.add(effect);
			break;
		default:
			break;
		}
	}

	public void setEmitting(boolean emitting) {
		this.emitting = emitting;
	}
}
