/*
 * Groups a dice value, movable-position flags, roll and move flags, a round label, a remaining
 * time and a score map; it does not extend ResponseMessage and is held inside DiceReponse.
 * ChangeRoundResponse carries the same fields except remainTime, and ReJoinResponse repeats all of
 * them.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

public class LastState {

    /**
     * The array is stored and returned as the same instance.
     */
    private boolean[] movePos;
    private boolean rollDice;
    private boolean moved;
    private boolean canMove;
    private int dice;
    private String round;
    /**
     * remainTime is an int with no unit stated in this class, and it defaults to 0 when unset.
     */
    private int remainTime;
    private Map<String, Score> scores;

    public int getDice() {
        return dice;
    }

    public boolean[] getMovePos() {
        return movePos;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public String getRound() {
        return round;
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

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setRollDice(boolean rollDice) {
        this.rollDice = rollDice;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
