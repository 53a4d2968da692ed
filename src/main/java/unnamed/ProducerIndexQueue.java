/*
 * Adds a volatile producer index to a circular array queue. lvProducerIndex reads that index as a
 * volatile read. soTail writes it with Unsafe.putOrderedLong at the field offset computed once
 * into P_INDEX_OFFSET, an ordered store that is cheaper than a full volatile write.
 */
package unnamed;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.ConcurrentSequencedCircularArrayQueue;
import rx.internal.util.unsafe.UnsafeAccess;

@SuppressAnimalSniffer
public abstract class ProducerIndexQueue<E> extends ConcurrentSequencedCircularArrayQueue<E> {
	public static final long P_INDEX_OFFSET = UnsafeAccess.addressOf(ProducerIndexQueue.class, "producerIndex");
	public volatile long producerIndex;

	public ProducerIndexQueue(final int capacity) {
		super(capacity);
	}

	public final long lvProducerIndex() {
		return producerIndex;
	}

	public final void soTail(final long value) {
		UnsafeAccess.UNSAFE.putOrderedLong(this, P_INDEX_OFFSET, value);
	}
}
