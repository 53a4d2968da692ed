/*
 * Single-method source that pushes its result to the SingleObserver passed to subscribe.
 */
package unnamed;

public interface Source<T> {

    void subscribe(@Nullable3 SingleObserver<? super T> observer);
}
