/*
 * Unlike the game messages, the room here is an int index, 0 when never set, not a string id.
 */
package com.evvodor.ludo.common.messages;

/**
 * Asks the chat server to put this client in a room; roomId is an index into chatRooms.
 */
public class JoinChatMessage extends BaseMessage {

    private int roomId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
