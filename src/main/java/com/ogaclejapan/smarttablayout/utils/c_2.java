package com.ogaclejapan.smarttablayout.utils;

/**
 * The constructor always passes null and 0.0f to the a_2 constructor.
 */
public abstract class c_2 extends a_2 {

    protected c_2() {
        super(null, 0.0f);
    }

}
