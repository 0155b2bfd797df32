// Plain stand-in for Google Play services' com.google.android.gms.common.api.Api (sign-in service,
// not rebuilt): an API a GoogleApiClient is built with, known by its name.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
