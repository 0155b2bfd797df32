package app.ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

import assets.AssetHub;
import core.Platform;
import geom.Point;
import util.ActionPool;
import util.EffectList;

/**
 * Actor that spins a ring of eight dots while emitting and plays pooled particle effects at its
 * position. BLUE is shown with the purple color.
 */
public class ColorOrb extends Actor implements ActionPool.AnimationListener {

	public static enum OrbColor {
		GREEN, BLUE, YELLOW, RED, FREE
	}

	public interface OrbListener {
		void onTouched(ColorOrb orb);
	}

	private final AssetHub resources;
	private final Color tanColor = Color.valueOf("#d1b687");
	private final Color purpleColor = Color.valueOf("#9736f5");
	private final Color redColor = Color.valueOf("#fa3a39");
	private final Color yellowColor = Color.valueOf("#ffcd26");
	private final Color greenColor = Color.valueOf("#a0d521");
	EffectList effects = new EffectList();
	private Color currentColor = tanColor;
	private OrbColor color = OrbColor.FREE;
	private OrbListener listener;
	private final ParticleEffectPool poolBlue, poolYellow, poolRed, poolGreen;
	private ShapeRenderer shapes;
	boolean triggered = false;
	float threshold = 0.5f;
	private final float radius, spinRadius;
	private final Point origin;

	int count = 3;

	ArrayList<Point> points = new ArrayList<Point>();

	private boolean emitting = false;

	public ColorOrb(AssetHub resources, float x, float y, float radius,
			float spinRadius, ParticleEffectPool poolBlue,
			ParticleEffectPool poolRed, ParticleEffectPool poolYellow,
			ParticleEffectPool poolGreen, ShapeRenderer shapes) {
		super();
		this.resources = resources;
		p1(x);
		q1(y);
		this.radius = radius;
		this.spinRadius = spinRadius;
		this.shapes = shapes;
		this.poolBlue = poolBlue;
		this.poolRed = poolRed;
		this.poolYellow = poolYellow;
		this.poolGreen = poolGreen;
		float angle;
		Point p;
		angle = 0;
		// Eight points at 45 degree steps on a circle of the given radius, starting at angle 0.
		// With radius 10 the second point is about (7.07, 7.07).
		p = new Point((float) Math.cos(angle) * radius, (float) Math.sin(angle)
				* radius);
		Point p1 = new Point((float) Math.cos(angle + 45 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 45 * Math.PI / 180)
				* radius);
		Point p2 = new Point((float) Math.cos(angle + 90 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 90 * Math.PI / 180)
				* radius);
		Point p3 = new Point((float) Math.cos(angle + 135 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 135 * Math.PI / 180)
				* radius);
		Point p4 = new Point((float) Math.cos(angle + 180 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 180 * Math.PI / 180)
				* radius);
		Point p5 = new Point((float) Math.cos(angle + 225 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 225 * Math.PI / 180)
				* radius);
		Point p6 = new Point((float) Math.cos(angle + 270 * Math.PI / 180)
				* radius, (float) Math.sin(angle + 270 * Math.PI / 180)
				* radius);
		Point p7 = new Point((float) Math.cos(angle + 315 * Math.PI / 180)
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
		origin = new Point(0, 0);
	}

	public void setListener(OrbListener listener) {
		this.listener = listener;
	}

	/**
	 * FREE matches no case, so currentColor keeps whatever color was set last.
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
	public void U(float delta) {
		super.U(delta);
	}

	/**
	 * Frees every live effect, iterating backwards like updateEffects.
	 */
	public void dispose() {
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = (ParticleEffectPool.PooledEffect) effects.get(i);
			effect.a0();
		}
		effects.clear();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Rotation step in radians for this frame. At 60 fps this is about 0.067 rad, roughly 3.8
		// degrees.
		float angle = Platform.graphics.getDeltaTime() * 4;
		// Fires on every frame the touch is held inside, not once per press, and only while
		// emitting.
		if (isTouched() && listener != null && emitting) {
			listener.onTouched(this);
		}

		if (emitting) {
			batch.b();
			shapes.T(batch.y());
			shapes.h(ShapeRenderer.ShapeType.Filled);
			shapes.setColor(Color.e);
			// rotate each dot around the orb centre by the frame's angle step
			for (Point p : points) {
				// Points are rotated in place, so the turn accumulates across frames. Rescaling by
				// radius keeps float drift from moving dots off the circle.
				float theta = (float) Math.atan2(p.y, p.x);
				if (theta < 0) {
					theta += Math.PI * 2;
				}
				p.x = (float) Math.cos(theta + angle) * radius;
				p.y = (float) Math.sin(theta + angle) * radius;

				shapes.k(x0() + p.x, z0()
						+ p.y, 3);
			}
			shapes.b();
			batch.e();
		}
		updateEffects(batch);
	}

	@Override
	public void reset() {
		triggered = false;
		threshold = 0.5f;
		count = 3;
		emitting = false;
		if (i0() != null)
			i0().clear();
	}

	public void updateEffects(Batch batch) {
		// Iterates backwards so removeIndex does not skip the next effect.
		for (int i = effects.size - 1; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = (ParticleEffectPool.PooledEffect) effects.get(i);
			effect.draw(batch, Platform.graphics.getDeltaTime());
			if (effect.j()) {
				effect.a0();
				effects.removeIndex(i);
			}
		}
	}

	public boolean isTouched() {
		if (!Platform.input.isTouched())
			return false;
		Platform.input.getX();
		Platform.graphics.getHeight();
		Platform.input.getY();
		Point screen = new Point(Platform.input.getX(),
				Platform.input.getY());
		Point game = resources.unproject(screen);
		// Comparing squared distances avoids a square root. A touch exactly on the edge counts as
		// outside.
		return (game.x - x0())
				* (game.x - x0())
				+ (game.y - z0())
				* (game.y - z0()) < radius * radius;
	}

	/**
	 * FREE spawns nothing.
	 */
	public void spawnEffect(OrbColor color) {
		switch (color) {
		case BLUE:
			ParticleEffectPool.PooledEffect effect = (ParticleEffectPool.PooledEffect) poolBlue.e();
			effect.X(x0(), z0());
			effects.add(effect);
			break;
		case YELLOW:
			effect = (ParticleEffectPool.PooledEffect) poolYellow.e();
			effect.X(x0(), z0());
			effects.add(effect);
			break;
		case RED:
			effect = (ParticleEffectPool.PooledEffect) poolRed.e();
			effect.X(x0(), z0());
			effects.add(effect);
			break;
		case GREEN:
			effect = (ParticleEffectPool.PooledEffect) poolGreen.e();
			effect.X(x0(), z0());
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
