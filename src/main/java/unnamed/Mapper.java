package unnamed;

/**
 * Maps an upstream value, which may be null, to a result that may also be null.
 */
public interface Mapper<T, R> {

    @Nullable
    R apply(@Nullable Upstream<T> upstream);
}
