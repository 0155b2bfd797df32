/*
 * Message whose only own field is the room's id, kept as a string on top of BaseMessage's fields.
 */
package com.evvodor.ludo.common.messages;

/**
 * Asks the game server to accept or cancel an invitation to the room.
 */
public class AcceptGameMessage extends BaseMessage {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
