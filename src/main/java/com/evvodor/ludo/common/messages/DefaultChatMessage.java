/*
 * Message whose only own field is an int index; an unset message points at index 0.
 */
package com.evvodor.ludo.common.messages;

/**
 * A preset chat line ("dChat") or an emoji of the first set ("emoji"), by its index.
 */
public class DefaultChatMessage extends BaseMessage {
    private int chatId;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }
}
