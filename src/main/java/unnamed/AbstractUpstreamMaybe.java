package unnamed;

import io.reactivex.Maybe;

/**
 * An abstract Maybe that composes over a single {@link ValueSource} and allows returning a computed value of another type.
 *
 * @param <T> the value type of the source ValueSource
 * @param <R> the result type
 */
public abstract class AbstractUpstreamMaybe<T, R> extends Maybe<R> implements FuseToObservable<T> {

    /**
     * Kept final so source() always returns the upstream; subclasses subscribe their converted
     * observer to it.
     */
    public final ValueSource<T> source;

    /**
     * Constructs the operator with the upstream {@code source}.
     * @param source the upstream source
     */
    public AbstractUpstreamMaybe(ValueSource<T> source) {
        this.source = source;
    }

    @Override
    public final ValueSource<T> source() {
        return source;
    }
}
