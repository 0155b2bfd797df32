/*
 * Carries a username with an int emoji and an int stageId; both ints read as 0 until their setters
 * are called.
 */
package com.evvodor.ludo.common.response;

public class EmojiReponse extends ResponseMessage {
    private String username;
    /**
     * The setters do no range checks, so any int is accepted.
     */
    private int emoji;
    private int stageId;

    public int getEmoji() {
        return emoji;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public void setEmoji(int emoji) {
        this.emoji = emoji;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
