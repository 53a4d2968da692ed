package unnamed;

/**
 * 持有上游 Publisher 的操作符
 */
public interface HasUpstreamSource<T> {
    Publisher<T> source();
}
