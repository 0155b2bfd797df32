/*
 * Holds two ints, d and play, with plain accessors.
 */
package com.evvodor.ludo.common.messages;

public class DiceMessage extends BaseMessage {

    /**
     * Starts at 1 instead of 0, while play starts at 0.
     */
    private int d = 1;
    private int play;

    public int getD() {
        return d;
    }

    public int getPlay() {
        return play;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setPlay(int play) {
        this.play = play;
    }
}
