/*
 * Serializable record of one player's game result: a name, several counters and stage values, and
 * a few flags, each behind a plain getter and setter.
 */
package com.evvodor.ludo.common.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one derived from the class layout applies, and
 * adding or renaming fields breaks reading older serialized copies.
 */
public class Score implements Serializable {
    private String name;
    private int score;
    private int[] stage;
    private int stageId;
    private int win;
    private int grade;
    private boolean left;
    private int lights;
    private int setCount;
    private int coins;
    private boolean emoji;
    private boolean emoji2;

    /**
     * Numeric fields start at 0, flags at false, and name and stage at null.
     */
    public Score() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int[] getStage() {
        return stage;
    }

    /**
     * Stores the caller's array itself, and getStage returns that same array, so changes made
     * through either reference show in this Score.
     */
    public void setStage(int[] stage) {
        this.stage = stage;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public int getLights() {
        return lights;
    }

    public void setLights(int lights) {
        this.lights = lights;
    }

    public int getSetCount() {
        return setCount;
    }

    public void setSetCount(int setCount) {
        this.setCount = setCount;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }

    public boolean isEmoji2() {
        return emoji2;
    }

    public void setEmoji2(boolean emoji2) {
        this.emoji2 = emoji2;
    }
}
