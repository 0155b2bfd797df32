/*
 * Request that adds one free string state to the inherited credentials; nothing here limits which
 * values it takes.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Tells the server whether the user takes part in chats.
 */
public class ChatState extends User {
    private String chatState;

    public String getChatState() {
        return chatState;
    }

    public void setChatState(String chatState) {
        this.chatState = chatState;
    }
}
