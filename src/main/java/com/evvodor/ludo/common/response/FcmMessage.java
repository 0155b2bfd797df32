/*
 * Groups a room string, a single flag, an int type, a round label, a score map, and two
 * String-to-String maps for profile images and avatars. The class declares Serializable itself, so
 * Java serialization writes these fields; a non-serializable parent's fields are not written, and
 * each Score in scores must be serializable for writing to succeed.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.io.Serializable;
import java.util.Map;

public class FcmMessage extends ResponseMessage implements Serializable {

    private String room;
    private boolean single;
    /**
     * type is set to 0 explicitly, the same value an int gets by default; single starts as false.
     */
    private int type = 0;
    private String round;
    private Map<String, Score> scores;
    private Map<String, String> profileimages;
    private Map<String, String> avatars;

    public Map<String, String> getAvatars() {
        return avatars;
    }

    public Map<String, String> getProfileimages() {
        return profileimages;
    }

    public String getRoom() {
        return room;
    }

    public String getRound() {
        return round;
    }

    public Map<String, Score> getScores() {
        return scores;
    }

    public int getType() {
        return type;
    }

    public boolean isSingle() {
        return single;
    }

    public void setAvatars(Map<String, String> avatars) {
        this.avatars = avatars;
    }

    public void setProfileimages(Map<String, String> profileimages) {
        this.profileimages = profileimages;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setType(int type) {
        this.type = type;
    }
}
