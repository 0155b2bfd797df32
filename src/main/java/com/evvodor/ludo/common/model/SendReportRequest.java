/*
 * Groups four strings, username, password, reportedUser and chatText, each null until set.
 */
package com.evvodor.ludo.common.model;

public class SendReportRequest {

    /**
     * Every field is an independent String; nothing here checks that reportedUser differs from
     * username or that chatText is non-empty.
     */
    private String username, password, reportedUser, chatText;

    public String getChatText() {
        return chatText;
    }

    public String getPassword() {
        return password;
    }

    public String getReportedUser() {
        return reportedUser;
    }

    public String getUsername() {
        return username;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReportedUser(String reportedUser) {
        this.reportedUser = reportedUser;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
