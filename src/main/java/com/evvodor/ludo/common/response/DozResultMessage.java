/*
 * Carries a list of Integer borders, a fills map, a score map, and round and room id strings, all
 * exposed through direct accessors.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.List;
import java.util.Map;

public class DozResultMessage extends ResponseMessage {

    private List<Integer> borders;
    /**
     * Declared as a raw Map with package access; the getter and setter present it as Map<Integer,
     * String>, but nothing checks the entries' types.
     */
    Map fills;
    private Map<String, Score> scores;
    private String round;
    private String roomId;

    public List<Integer> getBorders() {
        return borders;
    }

    public Map<Integer, String> getFills() {
        return fills;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRound() {
        return round;
    }

    public Map<String, Score> getScores() {
        return scores;
    }

    public void setBorders(List<Integer> borders) {
        this.borders = borders;
    }

    public void setFills(Map<Integer, String> fills) {
        this.fills = fills;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
