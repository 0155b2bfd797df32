/*
 * Groups one Record of integer totals, a list of DozRecords entries under best24, and a free
 * extraString. Record holds six int counters, win1, win2, win3, match, coins and grade, while
 * DozRecords holds five strings including username and name. The outer class only stores
 * references: the list and the Record are returned exactly as set, and nothing computes or checks
 * the counters.
 */
package com.evvodor.ludo.common.model;

import java.util.List;

public class DotsRecords {

    private Record records;
    /**
     * Null until set; no size is enforced here, so the list may hold any number of entries.
     */
    private List<DozRecords> best24;

    public List<DozRecords> getBest24() {
        return best24;
    }

    public Record getRecords() {
        return records;
    }

    public void setBest24(List<DozRecords> best24) {
        this.best24 = best24;
    }

    public void setRecords(Record records) {
        this.records = records;
    }

    /**
     * Null until set; none of the other fields or methods read it.
     */
    private String extraString;

    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    /**
     * Static nested, so instances are created without an outer DotsRecords and attached with
     * setRecords.
     */
    public static class Record {
        /**
         * Each counter defaults to 0 and is set on its own; no relation between match and the
         * three win counts is enforced.
         */
        private int win1, win2, win3, match, coins, grade;

        public int getCoins() {
            return coins;
        }

        public int getGrade() {
            return grade;
        }

        public int getMatch() {
            return match;
        }

        public int getWin1() {
            return win1;
        }

        public int getWin2() {
            return win2;
        }

        public int getWin3() {
            return win3;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setMatch(int match) {
            this.match = match;
        }

        public void setWin1(int win1) {
            this.win1 = win1;
        }

        public void setWin2(int win2) {
            this.win2 = win2;
        }

        public void setWin3(int win3) {
            this.win3 = win3;
        }

    }

    /**
     * Static nested like Record; each instance is one element of the best24 list.
     */
    public static class DozRecords {

        /**
         * grade is a String here while Record.grade is an int, so moving a value between the two
         * needs a conversion.
         */
        private String username, name, avatar, profileimage, grade;

        public String getAvatar() {
            return avatar;
        }

        public String getGrade() {
            return grade;
        }

        public String getName() {
            return name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

}
