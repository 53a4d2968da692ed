package com.google.android.gms.common.api;

/**
 * Stands in for Play services' API call result: its status.
 */
public interface Result {

    Status getStatus();
}
