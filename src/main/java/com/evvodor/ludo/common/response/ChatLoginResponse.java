/*
 * Response whose list position is the room index that JoinChatMessage sends and whose value is
 * that room's head count; null until set.
 */
package com.evvodor.ludo.common.response;

import java.util.List;

/**
 * The public chat's answer to login: how many people are in each room, by room index.
 */
public class ChatLoginResponse extends ResponseMessage {
    private List<Integer> rooms;

    public List<Integer> getRooms() {
        return rooms;
    }

    public void setRooms(List<Integer> rooms) {
        this.rooms = rooms;
    }
}
