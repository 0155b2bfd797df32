/*
 * User record for lists, holding profile strings, numeric rate, state and sort values, a selected
 * flag and a display color, ordered by ascending sort.
 */
package com.evvodor.ludo.common.data;

import android.graphics.Color;

public class UserInformation implements Comparable<UserInformation>{
    private String avatar;
    private String email;
    private String name;
    private String profileimage;
    private String username;
    private String randomgame;
    private String chat_state;
    private int rate;
    /**
     * Sole key used by compareTo; no other field affects ordering.
     */
    private int sort;
    private int state;
    /**
     * Entries start unselected and white until set.
     */
    private boolean selected=false;
    private int color=Color.WHITE;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getRandomgame() {
        return randomgame;
    }

    public void setRandomgame(String randomgame) {
        this.randomgame = randomgame;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getChat_state() {
        return chat_state;
    }

    public void setChat_state(String chat_state) {
        this.chat_state = chat_state;
    }

    /**
     * Compares sort with relational tests rather than subtraction, so extreme values cannot
     * overflow; sort 3 against 5 gives -1 and 5 against 3 gives 1. A null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(UserInformation o) {
        // Equal sort returns 0 even when other fields differ, so a TreeSet or TreeMap treats two
        // users with the same sort as one entry.
        if(sort==o.getSort())
            return 0;
        if(sort>o.getSort())
            return 1;
        return -1;
    }
}
