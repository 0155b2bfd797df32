/*
 * Pairs a username with two int ids, chatId and stageId, each defaulting to 0 until set; accessors
 * are plain field reads and writes.
 */
package com.evvodor.ludo.common.response;

public class DefaultChatReponse extends ResponseMessage {
    private String username;
    /**
     * Both ids are primitives, so a value of 0 cannot be told apart from one that was never set.
     */
    private int chatId;
    private int stageId;

    public int getChatId() {
        return chatId;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
