/*
 * Holds a room string, a score map, and two String-to-String maps for profile images and avatars;
 * these match the corresponding FcmMessage fields, but this class has no single, type or round.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

public class GameEndResponse extends ResponseMessage {


    private String room;
    /**
     * The maps are kept by reference, so edits made after setting them are visible through the
     * getters.
     */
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

    public Map<String, Score> getScores() {
        return scores;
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

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
