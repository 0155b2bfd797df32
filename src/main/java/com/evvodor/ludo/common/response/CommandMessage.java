/*
 * Carries an int from and to pair, a score map, a touchMode value typed by CanvasView9.GameState,
 * a lastMoveUser string, a round label, a droomId string and a list of Integer alias values.
 * Accessors only store and return references, with no checks or copies.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.controls.CanvasView9;
import com.evvodor.ludo.common.data.Score;

import java.util.List;
import java.util.Map;

public class CommandMessage extends ResponseMessage {
    /**
     * from and to are primitives, so an unset value reads as 0 rather than null.
     */
    private int to;

    private int from;

    private Map<String, Score> scores;

    /**
     * Ties this message type to CanvasView9, so changes to its GameState type affect this class.
     */
    private CanvasView9.GameState touchMode;

    private String lastMoveUser;

    private String round;

    private String droomId;

    private List<Integer> alias;

    public List<Integer> getAlias() {
        return alias;
    }

    public String getDroomId() {
        return droomId;
    }

    public int getFrom() {
        return from;
    }

    public String getLastMoveUser() {
        return lastMoveUser;
    }

    public String getRound() {
        return round;
    }

    public Map<String, Score> getScores() {
        return scores;
    }

    public int getTo() {
        return to;
    }

    public CanvasView9.GameState getTouchMode() {
        return touchMode;
    }

    public void setAlias(List<Integer> alias) {
        this.alias = alias;
    }

    public void setDroomId(String droomId) {
        this.droomId = droomId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLastMoveUser(String lastMoveUser) {
        this.lastMoveUser = lastMoveUser;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setTouchMode(CanvasView9.GameState touchMode) {
        this.touchMode = touchMode;
    }
}
