/*
 * Exposes an operator's upstream source through source() so callers can inspect it.
 */
package unnamed;

/**
 * 持有上游数据源的操作符
 */
public interface FuseToObservable<T> {
    ValueSource<T> source();
}
