package com.google.android.gms.internal;

import java.io.IOException;
import java.util.List;

import unnamed.UnknownField;

/**
 * Stands in for Play services' protobuf-nano extension descriptor: the Java type of the extension
 * value, and how a value is measured, read from the raw fields of a message and written back.
 * Each declared extension gives its own reading and writing.
 */
public abstract class zzrs<M, T> {
    /** The Java type of the value (an array type for repeated extensions). */
    public final Class<T> zzbce;

    protected zzrs(Class<T> type) {
        this.zzbce = type;
    }

    /** Serialized size of value, tags included. */
    public abstract int zzS(Object value);

    /** The value read from the raw fields of this extension. */
    public abstract T zzx(List<UnknownField> fields);

    /** Writes value, tags included. */
    public abstract void zza(Object value, zzrq output) throws IOException;
}
