package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.NotificationLite;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Exposes an {@link Iterator} that always returns the most recent value
 * received from the source, starting with the initial value.
 *
 * @param <T> the type the iteration is performed over.
 */
public final class BlockingFlowableIterable<T> implements Iterable<T> {
	public final ObservableSource<T> source;

	public final T initialValue;

	public BlockingFlowableIterable(ObservableSource<T> source, T initialValue) {
		this.source = source;
		this.initialValue = initialValue;
	}

	@Override
	public Iterator<T> iterator() {
		// Each iterator subscribes the source afresh and tracks only that subscription.
		BlockingIterableSubscriber<T> s = new BlockingIterableSubscriber<T>(initialValue);
		source.subscribe(s);
		return s.createIterator();
	}

	/**
	 * Keeps the latest notification of the source and creates iterators over it.
	 *
	 * @param <T> the value type
	 */
	public static final class BlockingIterableSubscriber<T> extends SingleObserverBase<T> {
		/**
		 * The field is volatile because the source may write it on another thread while the
		 * iterator reads it.
		 */
		public volatile Object value;

		public BlockingIterableSubscriber(T initialValue) {
			// Storing the initial value first means iteration yields it before the source emits
			// anything.
			value = NotificationLite.next(initialValue);
		}

		@Override
		public void onNext(T t) {
			value = NotificationLite.next(t);
		}

		@Override
		public void onError(Throwable e) {
			value = NotificationLite.error(e);
		}

		@Override
		public void onComplete() {
			value = NotificationLite.complete();
		}

		public BlockingIterator createIterator() {
			return new BlockingIterator();
		}

		public final class BlockingIterator implements Iterator<T> {
			public Object nextValue;

			@Override
			public boolean hasNext() {
				// hasNext never waits. It snapshots the latest notification, and an error counts
				// as an element so that next throws it.
				nextValue = value;
				return !NotificationLite.isComplete(nextValue);
			}

			@Override
			public T next() {
				try {
					// If next runs without a prior hasNext, it reads the latest notification
					// itself.
					if (nextValue == null) {
						nextValue = value;
					}
					if (NotificationLite.isComplete(nextValue)) {
						throw new NoSuchElementException();
					}
					if (NotificationLite.isError(nextValue)) {
						throw ExceptionHelper.wrapOrThrow(NotificationLite.getError(nextValue));
					}
					return NotificationLite.getValue(nextValue);
				} finally {
					// The snapshot is cleared so the next call reads a fresh value. The same value
					// can be returned again if nothing newer arrived.
					nextValue = null;
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException("Read only iterator");
			}
		}
	}
}
