/*
 * Shows a bubble that fades in, holds and fades out, carrying shaped text, an icon cut from a
 * sprite sheet, or an animation. Each show method sets mode and its content, then fadeInOut
 * replaces any running fade, so a newer message cuts off the older one. draw reads mode to choose
 * the layout and draws nothing while alpha is 0.
 */
package app.ludo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

public class SpeechBubble extends Actor implements Pool.Poolable {

	private final Viewport viewport;
	private final NinePatch background;
	private final BitmapFont font;
	private final Texture icons;
	float elapsed;
	private SequenceAction sequence;
	PersianTextShaper shaper = new PersianTextShaper();
	GlyphLayout layout = new GlyphLayout();
	private String text = "";
	/**
	 * 1 is text, 2 is icon and 3 is animation; draw ignores any other value.
	 */
	private int mode = 1;
	private boolean animating = false;
	Pool<MoveToAction> moveActions = new Pool<MoveToAction>() {
		@Override
		protected MoveToAction newObject() {
			return new MoveToAction();
		}
	};

	public SpeechBubble(Viewport viewport, NinePatch background,
			BitmapFont font, Texture icons) {
		super();
		this.viewport = viewport;
		this.background = background;
		this.font = font;
		this.icons = icons;
		getColor().a = 0;
	}

	/**
	 * The bubble stays on screen for 0.8 + duration + 0.8 seconds, so showText lasts 4.6 seconds
	 * and playAnimation 6.6.
	 */
	private void fadeInOut(float duration) {
		getActions().clear();
		sequence = new SequenceAction() {
			@Override
			public boolean act(float delta) {
				animating = false;
				return super.act(delta);
			}
		};
		AlphaAction fadeIn = new AlphaAction();
		fadeIn.setAlpha(0.95f);
		fadeIn.setDuration(0.8f);
		sequence.addAction(fadeIn);
		DelayAction delay = new DelayAction();
		delay.setDuration(duration);
		sequence.addAction(delay);
		AlphaAction fadeOut = new AlphaAction();
		fadeOut.setAlpha(0.0f);
		fadeOut.setDuration(0.8f);
		sequence.addAction(fadeOut);
		addAction(sequence);
	}

	private int iconIndex;

	public void showIcon(int iconIndex) {
		mode = 2;
		this.iconIndex = iconIndex;
		fadeInOut(3);
	}

	private Animation animation;

	public void playAnimation(final Animation animation) {

		// The state change is posted with postRunnable, so it runs on the application thread
		// before a later frame rather than at once.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					mode = 3;
					SpeechBubble.this.animation = animation;
					elapsed = 0;
					fadeInOut(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	public void showText(final String message) {
		showWrappedText(message, false);
	}

	public void showWrappedText(final String message, final boolean lazy) {
		mode = 1;

		// With lazy set, the message is only trimmed and skips PersianTextShaper.
		if (!lazy)
			text = shaper.shapeText(message.trim()).trim();
		else
			text = message.trim();

		fadeInOut(3);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Draws nothing while getColor().a is exactly 0, the value set in the constructor.
		if (getColor().a == 0) {
			return;
		}

		if (mode == 1) {
			layout.setText(font, text);
			background.getColor().a = getColor().a;
			float shift = 0;
			// Right of x 270 the bubble moves left by the text width, so the text ends at x
			// instead of starting there.
			if (getX() > 270) {
				shift = layout.width;
			}

			// The nine-patch pads the text by 31 on each side, so a 100 by 20 layout gets a 162 by
			// 82 background.
			background.draw(batch, getX() - 31 - shift, getY()
					- 31 - layout.height
					/ 2, layout.width + 62, layout.height + 62);

			int textOffset = 20;
			if (getY() > 480)
				textOffset = 7;

			// Content shows only above half alpha, which is late in the fade-in and early in the
			// fade-out.
			if (getColor().a > 0.5f)
				font.draw(batch, text, getX() - shift, getY()
						+ textOffset);
		} else if (mode == 2) {
			// Icon and animation bubbles snap to one of four fixed spots, x 135 or 405 and y 195
			// or 765, chosen by which side of 270 and 480 the actor is on.
			float bgX = 135;

			if (getX() > 270) {
				bgX = 405;
			}

			float bgY = 195;

			if (getY() > 480) {
				bgY = 765;
			}
			background.getColor().a = getColor().a;
			float offset = -9;
			if (getY() > 480) {
				offset = 3;
			}
			background.draw(batch, bgX - 60, bgY - 60, 120, 123);
			// Each icon is a 90 by 93 cell in a single row of the icons texture, so iconIndex 2
			// reads from x 180.
			if (getColor().a > 0.5f)
				batch.draw(icons, bgX - 45, bgY - 46 - offset,
						iconIndex * 90, 0, 90, 93);
		}

		else if (mode == 3) {

			try {
				if (animation == null)
					return;
				// playAnimation sets elapsed to 0, so each animation starts at its first frame.
				elapsed += Gdx.graphics.getDeltaTime();
				float bgX = 135;
				if (getX() > 270) {
					bgX = 405;
				}

				float offset = 8;
				float bgY = 195;

				if (getY() > 480) {
					bgY = 765;
					offset = -8;
				}
				background.getColor().a = getColor().a;
				background.draw(batch, bgX - 51, bgY - 51, 102, 102);
				// The key frame is cast because the Animation is raw.
				if (getColor().a > 0.5f)
					batch.draw((TextureRegion) animation.getKeyFrame(elapsed),
							bgX - 36, bgY - 36 + offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reset() {
		if (getActions() != null)
			getActions().clear();
	}
}
