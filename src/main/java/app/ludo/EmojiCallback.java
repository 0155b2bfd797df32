/*
 * Receives a decoded emoji animation, caches it in the screen's emoji map under the loader's name,
 * then asks the screen to play it in the loader's slot.
 */
package app.ludo;

import com.badlogic.gdx.graphics.g2d.Animation;

class EmojiCallback implements AnimationLoader.AnimationCallback {

    final AnimatedEmojiLoader loader;

    EmojiCallback(AnimatedEmojiLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimation(Animation animation) {
        LudoScreen.getEmojiMapOf(loader.screen).put(loader.emojiName, animation);
        loader.screen.playEmojiAnimation(loader.slot, loader.emojiName);
    }
}
