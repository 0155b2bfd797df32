/*
 * Carries two strings, roomId and blockUser, which are set and read independently; both read null
 * until their setters run.
 */
package com.evvodor.ludo.common.messages;

public class BlockGameMessage extends BaseMessage {

    private String roomId, blockUser;

    public String getBlockUser() {
        return blockUser;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setBlockUser(String blockUser) {
        this.blockUser = blockUser;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
