package unnamed;

/**
 * 返回对应出处的Observable
 */
public interface SourceProvider<T> {
    /**
     * Each call returns the Observable2 for this provider's source.
     */
    Observable2<T> createSource();
}
