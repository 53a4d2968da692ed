package unnamed;

/**
 * Turns a value of type T into a result of type R; it may throw a checked exception of type E.
 *
 * @param <T> the type of the input
 * @param <R> the type of the result
 * @param <E> the type of the exception which can be produced by this function
 */
@FunctionalInterface
public interface ThrowingBiFunction<T, R, E extends Throwable> {

    R apply(T value) throws E;
}
