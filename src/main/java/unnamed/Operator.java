package unnamed;

/**
 * Takes the downstream observer, returns the observer handed upstream, and may throw.
 */
public interface Operator<Downstream, Upstream> {
    @w81
    r71<? super Upstream> apply(@w81 r71<? super Downstream> observer) throws Exception;
}
