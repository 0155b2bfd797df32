/*
 * A plain stand-in for a second dice drawable that the googleprogressbar library (1.2.0) does not
 * ship: it draws the library's dice, and is built the same way.
 */
package com.jpardogo.android.googleprogressbar.library;

import android.graphics.drawable.Drawable;

public class GoogleMusicDicesDrawable2 extends GoogleMusicDicesDrawable {
    public static class Builder {
        public Drawable build() {
            return new GoogleMusicDicesDrawable2();
        }
    }
}
