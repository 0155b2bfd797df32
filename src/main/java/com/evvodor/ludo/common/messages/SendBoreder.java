/*
 * Holds one int, border, which defaults to 0 and is not range-checked.
 */
package com.evvodor.ludo.common.messages;

public class SendBoreder extends BaseMessage {

    private int border;

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

}
