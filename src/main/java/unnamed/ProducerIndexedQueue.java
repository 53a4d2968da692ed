package unnamed;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;

/**
 * A queue that exposes its producer index.
 *
 * @param <E> the contained value type
 */
@SuppressAnimalSniffer
public abstract class ProducerIndexedQueue<E> extends ConcurrentCircularArrayQueue<E> {
    /**
     * Volatile so that a cached index stored by one thread is visible to another.
     */
    public volatile long producerIndexCache;

	/**
	 * Public and not volatile. Subclasses decide how and when it advances.
	 */
	public long producerIndex;

    public ProducerIndexedQueue(int capacity) {
        super(capacity);
    }

    public final long lvProducerIndexCache() {
        return this.producerIndexCache;
    }

    public final void svProducerIndexCache(long v) {
        this.producerIndexCache = v;
    }
}
