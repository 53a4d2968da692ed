/*
 * Adds to a circular-array queue a volatile consumer index that readers load directly and
 * consumers advance by compare-and-swap.
 */
package unnamed;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;

@SuppressAnimalSniffer
public abstract class ConsumerIndexedQueue2<E> extends ConcurrentCircularArrayQueue<E> {

    /**
     * Field offset of consumerIndex used by the Unsafe CAS; it must name that field exactly.
     */
    public static final long C_INDEX_OFFSET =
            UnsafeAccess.addressOf(ConsumerIndexedQueue2.class, "consumerIndex");

    public volatile long consumerIndex;

    public ConsumerIndexedQueue2(int capacity) {
        super(capacity);
    }

    public final long lvConsumerIndex() {
        return consumerIndex;
    }

    public final boolean casConsumerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, C_INDEX_OFFSET, expect, newValue);
    }
}
