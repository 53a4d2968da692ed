package unnamed;

/**
 * Implementations receive the upstream Single itself, not its emitted value.
 */
public interface Transformer<T, R> {
    /**
     * Converts the upstream {@code Single<T>} into a value of type {@code R}.
     */
    @Nullable3 R transform(@Nullable3 Single<T> single);
}
