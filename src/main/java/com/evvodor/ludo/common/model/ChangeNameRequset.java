/*
 * Request that adds a display name and an avatar number to the inherited credentials; the avatar
 * is an int and stays 0 unless set.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Changes the name and avatar the other players see.
 */
public class ChangeNameRequset extends User {
    private String name;
    private int avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }
}
