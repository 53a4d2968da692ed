package unnamed;

/**
 * 描述：提供上游数据源。
 *
 */
public interface SourceProvider4<T> {

    /**
     * @return 上游数据源
     */
    Source<T> source();
}
