/*
 * Records a from and a to position as ints, plus a touchType of the CanvasView9.GameState type.
 */
package com.evvodor.ludo.common.messages;

import com.evvodor.ludo.common.controls.CanvasView9;

public class DecideMessage extends BaseMessage {

    /**
     * Both default to 0 until set; no range is checked here.
     */
    private int from, to;

    /**
     * Null until setTouchType is called.
     */
    private CanvasView9.GameState touchType;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public CanvasView9.GameState getTouchType() {
        return touchType;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public void setTouchType(CanvasView9.GameState touchType) {
        this.touchType = touchType;
    }

}
