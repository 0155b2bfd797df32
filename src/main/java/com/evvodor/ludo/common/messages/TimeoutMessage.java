/*
 * Pairs an int play with a username string; play defaults to 0 and username to null until their
 * setters run.
 */
package com.evvodor.ludo.common.messages;

public class TimeoutMessage extends BaseMessage {

    private int play;

    private String username;

    public int getPlay() {
        return play;
    }

    public String getUsername() {
        return username;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
