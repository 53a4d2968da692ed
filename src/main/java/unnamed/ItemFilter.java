/*
 * Single-method predicate that tells whether an item of type T needs filtering.
 */
package unnamed;

/**
 * 项目过滤器
 */
public interface ItemFilter<T> {
    boolean needFilter(T t);
}
