package unnamed;

import io.reactivex.Completable;

/**
 * Converts an upstream into a value of type {@code R}.
 *
 * @param <R> the result type
 */
public interface Transformer5<R> {
    /**
     * Applies this converter to the upstream and returns the result.
     * @param upstream the upstream
     * @return the result
     */
    @Nullable3
    R apply(@Nullable3 Completable upstream);
}
