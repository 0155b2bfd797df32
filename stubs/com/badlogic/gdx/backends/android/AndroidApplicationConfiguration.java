/*
 * A plain stand-in for libGDX's Android backend configuration (gdx-backend-android needs OpenGL ES
 * and a device, which this build's machines lack): only the fields the app sets.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    /** Samples for multisampling; the headless stand-in draws nothing, so it is only kept. */
    public int numSamples = 0;
    /** Keeps the screen on while the game runs. */
    public boolean useWakelock = false;
}
