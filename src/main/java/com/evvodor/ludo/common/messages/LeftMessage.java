/*
 * Wraps a single string field named l.
 */
package com.evvodor.ludo.common.messages;

public class LeftMessage extends BaseMessage {

    /**
     * Preset to "l", so it is non-null without any setter call.
     */
    private String l = "l";

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

}
