package unnamed;

/**
 * Transforms an upstream of one element type into a downstream of another
 * by applying operators to it.
 *
 * @param <Upstream> the upstream element type
 * @param <Downstream> the downstream element type
 */
public interface StreamTransformer<Upstream, Downstream> {

    /**
     * Applies a function to the upstream and returns a publisher with
     * optionally different element type.
     * @param upstream the upstream instance
     * @return the transformed publisher instance
     */
    @Nullable3
    Publisher<Downstream> transform(@Nullable3 Flowable<Upstream> upstream);
}
