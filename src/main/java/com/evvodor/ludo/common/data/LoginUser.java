/*
 * A User that also carries one gameG string with a plain getter and setter.
 */
package com.evvodor.ludo.common.data;

public class LoginUser extends User {

    private String gameG;

    public String getGameG() {
        return gameG;
    }

    public void setGameG(String gameG) {
        this.gameG = gameG;
    }
}
