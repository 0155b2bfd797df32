package com.ogaclejapan.smarttablayout.utils;

/**
 * Always passes a null Context, so getContext() returns null for these instances.
 */
public abstract class d_2 extends b_2 {

    protected d_2() {
        super(null);
    }

}
