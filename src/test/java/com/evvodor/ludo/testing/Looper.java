/*
 * Lets a test wait for work that finishes on background threads and posts back to the main thread.
 * It keeps idling Robolectric's main looper until the condition holds.
 */
package com.evvodor.ludo.testing;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, as answers from other threads arrive.
 */
public final class Looper {
    private Looper() {
    }

    public static void idleUntil(BooleanSupplier done) {
        // A fixed 10-second deadline: a condition still false after it fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs everything queued on the main looper so far, then sleeps 10 ms so
            // other threads can post more.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
