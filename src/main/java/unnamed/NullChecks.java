package unnamed;

/**
 * Null checking utilities.
 */
public final class NullChecks {
    /**
     * Throws on every call, so the class is only used through its static method.
     */
    public NullChecks() {
        throw new AssertionError("No instances.");
    }

    /**
     * Returns the value if it is not null, otherwise throws
     * a {@code NullPointerException} with the given detail message.
     *
     * @param obj the value to check.
     * @param message the message to use for the NullPointerException.
     * @param <T> the type of reference checked for nullity.
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T checkNotNull(T obj, String message) {
        // Only null is rejected. Every other value, including an empty string, is returned
        // unchanged.
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
