package unnamed;

import java.util.AbstractQueue;

/**
 * Base of the unbounded single-producer single-consumer array queue: the queue view that the
 * consumer-side fields (ConsumerArrayBuffer) build on.
 */
public abstract class ArrayQueueBase<E> extends AbstractQueue<E> {
}
