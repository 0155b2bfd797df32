/*
 * Bundles game-state values into one ResponseMessage: a dice value, movable-position flags, roll
 * and move flags, play and roundPlay counters, a round label, a room id and a score map. Every
 * accessor reads or writes its field directly, and the array and map are stored and returned by
 * reference, so later changes made through either side show up in the message.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

public class ChangeRoundResponse extends ResponseMessage {

    /**
     * The getter returns the same array instance that was set, so a caller mutating the result
     * alters this message; it is null until setMovePos runs.
     */
    private boolean[] movePos;
    private boolean rollDice;
    private boolean moved;
    private boolean canMove;
    /**
     * The int fields default to 0 and the booleans to false when their setters are never called.
     */
    private int dice;
    private int play;
    private int roundPlay;
    private String round;
    private String roomId;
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
