package com.ogaclejapan.smarttablayout.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the Context given to its constructor alongside the list items, and j() returns it.
 */
public abstract class b_2 extends ArrayList {

    private final Context b;

    protected b_2(Context context) {
        this.b = context;
    }

    public Context j() {
        return b;
    }

}
