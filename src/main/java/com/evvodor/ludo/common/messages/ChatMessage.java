/*
 * Holds one chat text string with a plain getter and setter.
 */
package com.evvodor.ludo.common.messages;

public class ChatMessage extends BaseMessage {

    /**
     * Defaults to an empty string, so getChatText returns non-null until a caller sets null.
     */
    private String chatText = "";

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }
}
