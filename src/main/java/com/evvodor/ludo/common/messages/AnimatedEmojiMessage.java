/*
 * Message whose only own field is the emoji's name as a string, null until set.
 */
package com.evvodor.ludo.common.messages;

/**
 * An animated emoji ("emoji2"), by its name.
 */
public class AnimatedEmojiMessage extends BaseMessage {
    private String emoji;

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }
}
