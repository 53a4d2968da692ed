/*
 * Callbacks through which InnerQueuedSubscriber instances pass values, completion and errors to
 * their parent, plus a drain entry point.
 */
package unnamed;

import io.reactivex.internal.subscribers.InnerQueuedSubscriber;

public interface QueuedInnerListener<T> {

    void drain();

    void innerNext(InnerQueuedSubscriber<T> inner, T value);

    void innerComplete(InnerQueuedSubscriber<T> inner);

    void innerError(InnerQueuedSubscriber<T> inner, Throwable t);
}
