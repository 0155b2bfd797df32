/*
 * Carries chat-related values: id, avatar, profileimage, username, name, chatText and room as
 * strings, an enter flag and an int stageId. Every accessor reads or writes its field directly, so
 * unset strings are null, enter is false and stageId is 0.
 */
package com.evvodor.ludo.common.response;

public class ReciveChatMessage extends ResponseMessage {

    /**
     * id is a String here, unlike the int ids in MoveResponse and DefaultChatReponse.
     */
    private String id;
    private String avatar;
    private String profileimage;
    private String username;
    private String name;
    /**
     * enter is the only boolean, and no setter links its value to chatText.
     */
    private boolean enter;
    private String chatText;
    private String room;
    private int stageId;

    public String getAvatar() {
        return avatar;
    }

    public String getChatText() {
        return chatText;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public String getRoom() {
        return room;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
