/*
 * Message carrying the game room's id as a string, the same form AcceptGameMessage uses.
 */
package com.evvodor.ludo.common.messages;

/**
 * Asks the game server to rejoin the room after a reconnect.
 */
public class ReconnectMessage extends BaseMessage {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
