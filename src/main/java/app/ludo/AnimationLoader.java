/*
 * Turns a stream into a callback, with no return value. load buffers the whole stream in memory,
 * decodes it, then queues one runnable. That runnable uploads the texture, cuts the frames and
 * builds the Animation, which reaches the caller only through the callback.
 */
package app.ludo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes image bytes into an Animation of TextureRegions, in the plainest form libGDX can decode:
 * the bytes are read as one image (a Pixmap: PNG, JPEG, BMP, or the first frame of a GIF). A
 * horizontal strip of square frames (width a multiple of the height) is cut into its frames;
 * any other image is a single frame. Decoding runs on the calling thread; the Texture is made on
 * the GL thread (postRunnable), and the callback is called there.
 */
public final class AnimationLoader {

	/** Seconds each frame is shown. */
	static final float FRAME_DURATION = 0.1f;

	public interface AnimationCallback {
		void onAnimation(Animation animation);
	}

	private AnimationLoader() {
	}

	/**
	 * Throws IOException if the stream cannot be read, and GdxRuntimeException if the bytes are
	 * not an image Pixmap can decode; the callback is then never called.
	 */
	public static void load(final Animation.PlayMode playMode, InputStream input,
			final AnimationCallback callback) throws IOException {
		byte[] bytes = StreamUtils.copyStreamToByteArray(input);
		final Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				int width = pixmap.getWidth();
				int height = pixmap.getHeight();
				Texture texture = new Texture(pixmap);
				// Width and height are read before disposing, because once the Texture is uploaded
				// it no longer needs the Pixmap.
				pixmap.dispose();
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				Array<TextureRegion> frames = new Array<TextureRegion>();
				// A 400x100 strip gives four 100x100 frames at x 0, 100, 200 and 300. A 150x100
				// image leaves a remainder of 50 and stays one frame. The height check avoids a
				// modulo by zero.
				if (height > 0 && width % height == 0) {
					for (int x = 0; x < width; x += height) {
						frames.add(new TextureRegion(texture, x, 0, height, height));
					}
				} else {
					frames.add(new TextureRegion(texture));
				}
				// The Texture is not disposed here; whoever keeps the animation must dispose it
				// through its regions' texture.
				callback.onAnimation(new Animation<TextureRegion>(FRAME_DURATION, frames, playMode));
			}
		});
	}
}
