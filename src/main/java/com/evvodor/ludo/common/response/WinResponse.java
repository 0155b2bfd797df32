/*
 * Response built for the "win" tag. It holds a username and three integers, win, stageId and
 * coins, beside the inherited message.
 */
package com.evvodor.ludo.common.response;

public class WinResponse  extends ResponseMessage  {
    /**
     * The setters store values unchanged, with no range or null check on any field.
     */
    private String username;
    private int win;
    private int stageId;
    private int coins;

    public int getCoins() {
        return coins;
    }

    public int getStageId() {
        return stageId;
    }

    public String getUsername() {
        return username;
    }

    public int getWin() {
        return win;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWin(int win) {
        this.win = win;
    }
}
