package unnamed;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;

/**
 * Holds the consumer index, accessed through Unsafe by its field offset.
 */
@SuppressAnimalSniffer
public abstract class ConsumerIndexedQueue<E> extends ConcurrentCircularArrayQueue<E> {

    /**
     * Looked up by field name at class load, so renaming consumerIndex breaks this offset.
     */
    public static final long C_INDEX_OFFSET =
            UnsafeAccess.addressOf(ConsumerIndexedQueue.class, "consumerIndex");
    public long consumerIndex;

    public ConsumerIndexedQueue(int capacity) {
        super(capacity);
    }

}
