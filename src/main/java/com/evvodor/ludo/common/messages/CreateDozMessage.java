/*
 * Bundles one username, a list of opponent usernames, a single flag, an int level and a version
 * number, each with a plain getter and setter and no checks.
 */
package com.evvodor.ludo.common.messages;

import java.util.List;

public class CreateDozMessage extends BaseMessage {

    private String username;
    /**
     * The list reference is stored and returned as given, so changes made through it by either
     * side show up in this message.
     */
    private List<String> oppUsernames;
    private boolean single;
    private int level;
    /**
     * Defaults to 2 when never set, while level defaults to 0 and single to false.
     */
    private int version = 2;

    public int getLevel() {
        return level;
    }

    public List<String> getOppUsernames() {
        return oppUsernames;
    }

    public boolean getSingle() {
        return single;
    }

    public String getUsername() {
        return username;
    }

    public int getVersion() {
        return version;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOppUsernames(List<String> oppUsernames) {
        this.oppUsernames = oppUsernames;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
