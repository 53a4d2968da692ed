package com.google.android.gms.internal;

/**
 * Stands in for Play services' protobuf-nano message base class: a message copies itself field by
 * field.
 */
public abstract class zzrx implements Cloneable {

    /** A copy of this message. */
    public zzrx zzDo() throws CloneNotSupportedException {
        return (zzrx) super.clone();
    }
}
