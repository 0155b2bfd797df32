/*
 * Carries two ints, play and id, each defaulting to 0 and set independently with no validation.
 */
package com.evvodor.ludo.common.messages;

public class MoveMessage extends BaseMessage {

    private int play;
    private int id;

    public int getId() {
        return id;
    }

    public int getPlay() {
        return play;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlay(int play) {
        this.play = play;
    }

}
