/*
 * Loads one animated emoji off the render thread. run reads and unmasks animated_emoji/<name>_en
 * through the screen, then hands the bytes to AnimationLoader with a callback that caches and
 * plays the result in the given slot.
 */
package app.ludo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;

import java.io.ByteArrayInputStream;

class AnimatedEmojiLoader implements Runnable {

    final LudoScreen screen;
    final String emojiName;
    final int slot;

    AnimatedEmojiLoader(LudoScreen screen, String name, int slot) {
        this.screen = screen;
        this.emojiName = name;
        this.slot = slot;
    }

    @Override
    public void run() {
        try {
            FileHandle source = Gdx.files.internal("animated_emoji/" + emojiName + "_en");
            byte[] data = screen.readXorAsset(source);
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            AnimationLoader.load(Animation.PlayMode.LOOP, stream, new EmojiCallback(this));
        } catch (Exception e) {
            // A failed read or decode is only printed. Nothing is cached, so a later request for
            // the same name starts a new loader.
            e.printStackTrace();
        }
    }
}
