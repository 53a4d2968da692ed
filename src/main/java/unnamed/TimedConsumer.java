/*
 * Callback that takes one value of type T together with a long time.
 */
package unnamed;

@TypeAnnotation
public interface TimedConsumer<T> {
    void accept(T value, long time);
}
