package unnamed;

import java.util.Comparator;

/**
 * Class defining common utilities on models.
 */
public final class ObjectUtils {

    /** See {@link java.util.Objects#equals(Object, Object)}. */
    public static boolean equal(Object model1, Object model2) {
        return model1 == model2 || (model1 != null && model1.equals(model2));
    }

    /** Simple utility to get the desired toString. */
    public static String toStringOrDefault(Object model, String defaultString) {
        return model != null ? model.toString() : defaultString;
    }

    /** Simple utility for getting the hash code of an objects, given it can be null. */
    public static int hashCodeOf(Object model) {
        return model != null ? model.hashCode() : 0;
    }

    /** See {@link #requireNonNullWithMessage(Object, String)}. */
    public static <T> T requireNonNull(T model) {
        if (model == null) {
            throw new NullPointerException();
        }
        return model;
    }

    /**
     * A null array gives 0, and an empty array gives 1. For example, hashAll("a") = 31 * 1 + 97 =
     * 128, and a null item adds 0.
     */
    public static int hashAll(Object... hashArgs) {
        if (hashArgs == null) {
            return 0;
        }
        int hash = 1;
        for (Object item : hashArgs) {
            hash = 31 * hash + hashCodeOf(item);
        }
        return hash;
    }

    /** See {@link java.util.Comparator#compare(Object, Object)}. */
    public static <T> int compareWith(T model1, T model2, Comparator<? super T> comparator) {
        // The same reference, including two nulls, gives 0 without calling the comparator. A
        // single null is passed on to the comparator.
        return model1 == model2 ? 0 : comparator.compare(model1, model2);
    }

    /**
     * Checks that the specified object reference is not {@code null} and
     * throws a customized {@link NullPointerException} if it is.
     *
     * @param obj the object reference to check for nullity
     * @param message detail message to be used in the event that a {@code
     *                NullPointerException} is thrown
     * @param <T> the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNullWithMessage(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }


    /**
     * Compares rather than subtracting. x - y overflows, for example Long.MIN_VALUE - 1 wraps to a
     * positive value.
     */
    public static int compareLongs(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    public static int compareInts(int x, int y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }


}
