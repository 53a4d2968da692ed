package com.google.android.gms.wearable;

/**
 * Stands in for Play services' wearable node: a device in the wearable network, by its id.
 */
public interface Node {

    String getId();
}
