package unnamed;

import io.reactivex.internal.observers.InnerQueuedObserver;

/**
 * Receives the signals of inner queued observers.
 *
 * @param <T> the value type
  */
public interface QueueDrainSink<T> {

    /**
     * Called when an inner observer receives an item.
     * @param inner the inner observer
     * @param value the received item
     */
    void innerNext(InnerQueuedObserver<T> inner, T value);

    /**
     * Called when an inner observer fails.
     * @param inner the inner observer
     * @param ex the error
     */
    void innerError(InnerQueuedObserver<T> inner, Throwable ex);

    /**
     * Called when an inner observer completes.
     * @param inner the inner observer
     */
    void innerComplete(InnerQueuedObserver<T> inner);

    /**
     * Drain the queue(s).
     */
    void drain();
}
