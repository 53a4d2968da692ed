package unnamed;

import java.util.AbstractQueue;

/**
 * A queue that exposes its producer index.
 *
 * @param <E> the contained value type
 */
public abstract class ProducerIndexedQueue<E> extends AbstractQueue<E> {

	/**
	 * Public and not volatile. Subclasses decide how and when it advances.
	 */
	public long producerIndex;
}
