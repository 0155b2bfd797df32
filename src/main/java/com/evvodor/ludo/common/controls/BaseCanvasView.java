/*
 * Base type for game board surfaces: subclasses must accept an event listener and a run flag,
 * while setRound does nothing unless a subclass overrides it.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.view.SurfaceView;

public abstract class BaseCanvasView extends SurfaceView {
    public BaseCanvasView(Context context) {
        super(context);
    }

    public abstract void setEvnets(CanvasView9.EventsListener evnets);

    public void setRound(String roundOwner, CanvasView9.GameState state) {
    }

    public abstract void setRun(boolean run);
}
