/*
 * Generic callback that delivers a result together with an index.
 */
package unnamed;

@TypeAnnotation
public interface ResultCallback11<T> {
    void onResult(T result, int index);
}
