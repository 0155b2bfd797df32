/*
 * Combines the fields of LastState with the play, roundPlay and roomId values that
 * ChangeRoundResponse also carries, giving dice, movable-position flags, roll and move flags,
 * remaining time, round, room id and scores in one message. Accessors are direct reads and writes
 * without checks or copies.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

public class ReJoinResponse extends ResponseMessage {

    /**
     * The getter returns the same array object that was set, so changing it afterwards changes the
     * message.
     */
    private boolean[] movePos;
    private boolean rollDice;
    private boolean moved;
    private boolean canMove;
    private int dice;
    private int play;
    private int roundPlay;
    /**
     * remainTime and the other ints default to 0, and the booleans default to false.
     */
    private int remainTime;
    private String round;
    private String roomId;
    /**
     * The score map is shared by reference with whoever set it.
     */
    private Map<String, Score> scores;


    public int getDice() {
        return dice;
    }

    public boolean[] getMovePos() {
        return movePos;
    }

    public int getPlay() {
        return play;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRound() {
        return round;
    }

    public int getRoundPlay() {
        return roundPlay;
    }

    public Map<String, Score> getScores() {
        return scores;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isRollDice() {
        return rollDice;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDice(int dice) {
        this.dice = dice;
    }

    public void setMovePos(boolean[] movePos) {
        this.movePos = movePos;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setRollDice(boolean rollDice) {
        this.rollDice = rollDice;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setRoundPlay(int roundPlay) {
        this.roundPlay = roundPlay;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
