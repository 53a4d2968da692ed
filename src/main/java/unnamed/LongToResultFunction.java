package unnamed;

/**
 * Represents a function that accepts a long-valued argument and produces a result.
 *
 * @param <R> the type of the result of the function
 * @param <E> the type of the exception which can be produced by this function
 */
@FunctionalInterface
public interface LongToResultFunction<R, E extends Throwable> {

    /**
     * Applies this function to the given argument.
     *
     * @param value  the function argument
     * @return the function result
     * @throws E if something happened
     */
    R apply(long value) throws E;
}
