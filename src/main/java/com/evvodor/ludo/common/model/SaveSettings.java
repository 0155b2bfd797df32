/*
 * Groups four strings, username, password, chatState and random, with plain accessors.
 */
package com.evvodor.ludo.common.model;

public class SaveSettings {
    /**
     * All four are Strings, so chatState is free text rather than a boolean and nothing here
     * restricts which values it takes.
     */
    private String username, password, chatState, random;

    public String getUsername() {
        return username;
    }

    public String getChatState() {
        return chatState;
    }

    public String getPassword() {
        return password;
    }

    public String getRandom() {
        return random;
    }

    public void setChatState(String chatState) {
        this.chatState = chatState;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
