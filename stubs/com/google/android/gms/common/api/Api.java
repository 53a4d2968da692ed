package com.google.android.gms.common.api;

/**
 * Stands in for Play services' API descriptor: its name, added to a GoogleApiClient.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
