/*
 * Adds producer buffer, look-ahead, step and mask fields to ProducerIndexedQueue; the constructor
 * only forwards capacity.
 */
package unnamed;

public abstract class ProducerBufferQueue<E> extends ProducerIndexedQueue<E> {
    public E[] producerBuffer;

    public long producerLookAhead;

    public int producerLookAheadStep;

    public long producerMask;

    public ProducerBufferQueue(int capacity) {
        super(capacity);
    }

}
