/*
 * Request that adds the friend's username to the inherited credentials; no field of its own tells
 * adding from removing.
 */
package com.evvodor.ludo.common.model;

import com.evvodor.ludo.common.data.User;

/**
 * Adds or removes a friend of the user.
 */
public class FriendsRequest extends User {
    private String friend;

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }
}
