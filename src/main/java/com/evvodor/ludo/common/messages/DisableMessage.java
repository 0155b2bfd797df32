/*
 * Wraps a single string field.
 */
package com.evvodor.ludo.common.messages;

public class DisableMessage extends BaseMessage {

    /**
     * Preset to "dis", so a freshly built message already carries a value.
     */
    private String mess = "dis";

    public String getMess() {
        return mess;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

}
