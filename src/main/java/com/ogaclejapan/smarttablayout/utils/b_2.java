package com.ogaclejapan.smarttablayout.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the Context given to its constructor alongside the list items, and getContext() returns it.
 */
public abstract class b_2 extends ArrayList {

    private final Context context;

    protected b_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
