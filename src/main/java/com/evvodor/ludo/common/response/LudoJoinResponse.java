/*
 * Collects dice and movable-position flags, roll, timer, move and chat flags, play counters, a
 * round label and room id, scores, and String-keyed profile image and avatar strings into one
 * message. Its fields are a superset of ChangeRoundResponse's, adding diceTimer, canChat,
 * defaultChat, profileimages and avatars. Every accessor is a direct read or write with no
 * validation or copying.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

public class LudoJoinResponse extends ResponseMessage {

    /**
     * The same array instance goes in and out; null here means setMovePos was never called or was
     * given null.
     */
    private boolean[] movePos;
    private boolean rollDice;
    /**
     * All six boolean flags default to false, so a flag the sender never sets reads as off.
     */
    private boolean diceTimer;
    private boolean moved;
    private boolean canMove;
    private boolean canChat;
    private boolean defaultChat;
    /**
     * dice, play and roundPlay default to 0; no setter checks the range of the value it receives.
     */
    private int dice;
    private int play;
    private int roundPlay;
    private String round;
    private String roomId;
    /**
     * The three maps are String-keyed and kept by reference; each getter returns null until the
     * matching setter runs.
     */
    private Map<String, Score> scores;
    private Map<String, String> profileimages;
    private Map<String, String> avatars;

    public Map<String, String> getAvatars() {
        return avatars;
    }

    public int getDice() {
        return dice;
    }

    public boolean[] getMovePos() {
        return movePos;
    }

    public int getPlay() {
        return play;
    }

    public Map<String, String> getProfileimages() {
        return profileimages;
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

    public boolean isCanChat() {
        return canChat;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public boolean isDefaultChat() {
        return defaultChat;
    }

    public boolean isDiceTimer() {
        return diceTimer;
    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isRollDice() {
        return rollDice;
    }

    public void setAvatars(Map<String, String> avatars) {
        this.avatars = avatars;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDefaultChat(boolean defaultChat) {
        this.defaultChat = defaultChat;
    }

    public void setDice(int dice) {
        this.dice = dice;
    }

    public void setDiceTimer(boolean diceTimer) {
        this.diceTimer = diceTimer;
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

    public void setProfileimages(Map<String, String> profileimages) {
        this.profileimages = profileimages;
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
