package unnamed;

import com.annimon.stream.internal.Compat;

/**
 * Array helpers for collecting streams into arrays.
 */
public final class ArrayCompat {

    public static final long MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    /** Throws when a stream of this many elements cannot fit in an array. */
    public static void checkArraySize(long size) {
        if (size >= MAX_ARRAY_SIZE) {
            throw new IllegalArgumentException("Stream size exceeds max array size");
        }
    }

    @SafeVarargs
    public static <E> E[] newArray(int length, E... array) {
        return Compat.newArray(length, array);
    }
}
