package com.google.android.gms.internal;

/**
 * Stands in for Play services' auth proxy API implementation, whose calls (zzka$1) send requests.
 */
public class zzka {
}
