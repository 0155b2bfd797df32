/*
 * Carries a username and a single flag; single starts as true, so it stays true unless
 * setSingle(false) is called.
 */
package com.evvodor.ludo.common.response;

public class BlockMessage extends ResponseMessage {
    private String username;
    private boolean single = true;

    public String getUsername() {
        return username;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
