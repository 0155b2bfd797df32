/*
 * Pairs a chat string with a sender string; neither has a default, so each reads null until its
 * setter runs.
 */
package com.evvodor.ludo.common.messages;

public class ClientSendChatMessage extends BaseMessage {

    private String chat, sender;

    public String getChat() {
        return chat;
    }

    public String getSender() {
        return sender;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
