package unnamed;

/**
 * Represents an operation that accepts a single {@code long}-valued argument and returns no result.
 * Unlike most other functional interfaces, {@code ThrowingLongConsumer} is expected to operate via side-effects.
 */
@FunctionalInterface
public interface ThrowingLongConsumer<E extends Throwable> {

    /**
     * Performs this operation on the given argument.
     *
     * @param value the input argument
     * @throws E     this is a checked exception.
     */
    void accept(long value) throws E;
}
