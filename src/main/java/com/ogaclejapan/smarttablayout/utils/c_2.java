package com.ogaclejapan.smarttablayout.utils;

/**
 * The constructor always passes null and 0.0f to the PagerItem constructor.
 */
public abstract class c_2 extends PagerItem {

    protected c_2() {
        super(null, 0.0f);
    }

}
