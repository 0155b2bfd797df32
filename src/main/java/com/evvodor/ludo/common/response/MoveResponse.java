/*
 * Carries a username with four ints, id, play, roundPlay and stageId, through direct accessors;
 * play, roundPlay, stageId and username also appear under the same names in DiceReponse.
 */
package com.evvodor.ludo.common.response;

public class MoveResponse extends ResponseMessage {

    private String username;
    /**
     * Every int defaults to 0, so an unset id reads the same as an id of 0.
     */
    private int id;
    private int play;
    private int roundPlay;
    private int stageId;


    public int getId() {
        return id;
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

    public void setId(int id) {
        this.id = id;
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
