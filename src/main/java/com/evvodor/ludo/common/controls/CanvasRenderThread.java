/*
 * Draws CanvasView12 from its own thread in a loop: lock the surface canvas, call onDraw, post the
 * frame, then sleep 125 ms while the running flag holds.
 */
package com.evvodor.ludo.common.controls;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasRenderThread extends Thread {
    private CanvasView12 view;
    private SurfaceHolder holder;
    /**
     * Static and separate from BoardRenderThread's flag, so it governs every CanvasRenderThread at
     * once.
     */
    private static volatile boolean running = false;

    public CanvasRenderThread(CanvasView12 view) {
        this.view = view;
        this.holder = view.getHolder();
    }

    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                // lockCanvas returns null while the surface is unavailable; onDraw then receives
                // null and nothing is posted.
                canvas = holder.lockCanvas(null);
                view.onDraw(canvas);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);

                }
            }
            try {
                sleep(125);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
