package unnamed;

/**
 * Transforms an upstream into a Source by applying operators to it.
 *
 * @param <Upstream>   the value type of the upstream
 * @param <Downstream> the value type of the downstream Source
 */
public interface SourceTransformer<Upstream, Downstream> {

    /**
     * Applies a function to the upstream and returns a Source with the downstream
     * element type.
     *
     * @param upstream the upstream instance
     * @return the transformed Source instance
     */
    @Nullable3
    Source<Downstream> transform(@Nullable3 Single<Upstream> upstream);

}
