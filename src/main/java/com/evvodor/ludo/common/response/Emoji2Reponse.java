/*
 * Like EmojiReponse, but the emoji is held as a String rather than an int, alongside a username
 * and an int stageId.
 */
package com.evvodor.ludo.common.response;

public class Emoji2Reponse extends ResponseMessage {

    private String username;
    private String emoji;
    /**
     * stageId reads as 0 when it is never set.
     */
    private int stageId;

    public String getEmoji() {
        return emoji;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
