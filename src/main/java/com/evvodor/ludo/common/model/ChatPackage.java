/*
 * Holds two flags, canChat and block, and two ints, remianDate and hourBlock, all defaulting to
 * false or 0.
 */
package com.evvodor.ludo.common.model;

public class ChatPackage {
    /**
     * The two flags are separate fields; no code here ties one to the other, so any combination
     * can be set.
     */
    private boolean canChat;
    private boolean block;
    /**
     * The accessors keep this spelling, so the property name is remianDate.
     */
    private int remianDate;
    private int hourBlock;

    public int getHourBlock() {
        return hourBlock;
    }

    public int getRemianDate() {
        return remianDate;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setHourBlock(int hourBlock) {
        this.hourBlock = hourBlock;
    }

    public void setRemianDate(int remianDate) {
        this.remianDate = remianDate;
    }
}
