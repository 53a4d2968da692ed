/*
 * Extends the subscriber contract with tryOnNext, which returns a boolean for each value.
 */
package unnamed;

public interface ConditionalObserver<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T value);
}
