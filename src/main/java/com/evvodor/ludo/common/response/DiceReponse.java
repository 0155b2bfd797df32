/*
 * Carries a username, a stageId, play and roundPlay counters, and a nested LastState object that
 * groups dice, move flags, remaining time and scores.
 */
package com.evvodor.ludo.common.response;

public class DiceReponse extends ResponseMessage {

    /**
     * Held by reference; setting a LastState and then editing it changes what this message
     * carries, and the field stays null if never set.
     */
    private LastState lastState;
    private int play;
    private int roundPlay;
    private int stageId;
    private String username;

    public LastState getLastState() {
        return lastState;
    }

    public int getPlay() {
        return play;
    }

    public int getRoundPlay() {
        return roundPlay;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public void setLastState(LastState lastState) {
        this.lastState = lastState;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setRoundPlay(int roundPlay) {
        this.roundPlay = roundPlay;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
