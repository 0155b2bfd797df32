/*
 * Response holding a map from a string key to a Score; the map is null until set and is handed out
 * as is, so changes made through the getter change this response.
 */
package com.evvodor.ludo.common.response;

import com.evvodor.ludo.common.data.Score;

import java.util.Map;

/**
 * The "end" message: the final scores of an online game, by seat, which GameActivity ranks and
 * shows. It is not a GameEndResponse, whose branch does nothing.
 */
public class EndResponse extends ResponseMessage {

    private Map<String, Score> scores;

    public Map<String, Score> getScores() {
        return scores;
    }

    public void setScores(Map<String, Score> scores) {
        this.scores = scores;
    }
}
