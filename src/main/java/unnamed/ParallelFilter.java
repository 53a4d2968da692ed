/*
 * Parallel filtering stage: each rail of a FlowableSource is wrapped so that only items passing
 * the predicate go downstream. subscribe builds one wrapper per rail, using
 * ConditionalFilterSubscriber when that rail's observer is a ConditionalObserver and
 * FilterSubscriber otherwise, then subscribes the whole array to the source in one call. When the
 * predicate throws, errorHandler receives the attempt count and the error and chooses to retry the
 * test, skip the item, stop the rail with completion, or fail it. Items that are not delivered are
 * made up for by requesting one more from upstream.
 */
package unnamed;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.parallel.ParallelFailureHandling;

public final class ParallelFilter<T> extends FlowableSource<T> {
	public final FlowableSource<T> source;

	public final Predicate<? super T> predicate;

	public final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

	public ParallelFilter(FlowableSource<T> source, Predicate<? super T> predicate,
			BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
		this.source = source;
		this.predicate = predicate;
		this.errorHandler = errorHandler;
	}

	@Override
	public void subscribe(Observer3<? super T>[] s) {
		if (!validate(s)) {
			return;
		}
		int n = s.length;
		@SuppressWarnings("unchecked")
		Observer3<T>[] parents = new Observer3[n];

		for (int i = 0; i < n; i++) {
			Observer3<? super T> a = s[i];
			// A conditional observer can refuse an item through tryOnNext, so the conditional
			// wrapper chains that answer back to its own caller.
			if (a instanceof ConditionalObserver) {
				parents[i] = new ConditionalFilterSubscriber<T>((ConditionalObserver<? super T>) a, predicate, errorHandler);
			} else {
				parents[i] = new FilterSubscriber<T>(a, predicate, errorHandler);
			}
		}

		// parents[i] wraps s[i], so rail i of the source feeds observer i.
		source.subscribe(parents);
	}

	@Override
	public int parallelism() {
		// Filtering does not change the number of rails, so the source's count is reported.
		return source.parallelism();
	}

	public static abstract class BaseFilterSubscriber<T> implements ConditionalObserver<T>, DemandSubscription {

		public final Predicate<? super T> predicate;

		public final BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler;

		public DemandSubscription upstream;

		public boolean done;

		public BaseFilterSubscriber(Predicate<? super T> predicate,
				BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
			this.predicate = predicate;
			this.errorHandler = errorHandler;
		}

		@Override
		public final void onNext(T t) {
			// False means the item was not delivered (rejected, skipped or ended), so one
			// replacement is requested to keep downstream demand whole; example: downstream
			// requests 3 and the first of three items fails the test, so a fourth is requested to
			// still deliver 3. After STOP or an error, done blocks the extra request.
			if (!tryOnNext(t)) {
				if (!done) {
					upstream.request(1);
				}
			}
		}

		@Override
		public final void request(long n) {
			upstream.request(n);
		}

		@Override
		public final void cancel() {
			upstream.cancel();
		}
	}

	public static final class ConditionalFilterSubscriber<T> extends BaseFilterSubscriber<T> {

		public final ConditionalObserver<? super T> downstream;

		public ConditionalFilterSubscriber(ConditionalObserver<? super T> downstream, Predicate<? super T> predicate,
				BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
			super(predicate, errorHandler);
			this.downstream = downstream;
		}

		@Override
		public void onSubscribe(DemandSubscription s) {
			// Passing this wrapper as the subscription routes downstream request and cancel
			// through request() and cancel() to upstream.
			if (SubscriptionHelper.validate(upstream, s)) {
				this.upstream = s;

				downstream.onSubscribe(this);
			}
		}

		@Override
		public boolean tryOnNext(T t) {
			if (!done) {
				// retries counts failed predicate calls for this one item; errorHandler first sees
				// 1, then 2 after a RETRY, and so on.
				long retries = 0;
				for (;;) {
					boolean b;

					try {
						b = predicate.test(t);
					} catch (Throwable ex) {
						Exceptions2.throwIfFatal(ex);

						ParallelFailureHandling h;

						try {
							retries++;
							// A throwing or null-returning errorHandler cancels the rail and
							// reports the predicate error and the handler error together in one
							// CompositeException.
							h = ObjectHelper.requireNonNull(errorHandler.apply(retries, ex),
									"The errorHandler returned a null item");
						} catch (Throwable exc) {
							Exceptions2.throwIfFatal(exc);
							cancel();
							onError(new CompositeException(ex, exc));
							return false;
						}

						// RETRY tests the same item again with a higher count; SKIP drops it; STOP
						// cancels upstream and completes; ERROR, the remaining case, cancels and
						// signals the predicate's error.
						switch (h) {
						case RETRY:
							continue;
						case SKIP:
							return false;
						case STOP:
							cancel();
							onComplete();
							return false;
						default:
							cancel();
							onError(ex);
							return false;
						}
					}

					// The item counts as delivered only if it passes the predicate and the
					// downstream conditional observer also accepts it.
					return b && downstream.tryOnNext(t);
				}
			}
			return false;
		}

		@Override
		public void onError(Throwable t) {
			// An error after termination cannot reach downstream again, so it goes to
			// RxErrorLogger.
			if (done) {
				RxErrorLogger.onError(t);
				return;
			}
			done = true;
			downstream.onError(t);
		}

		@Override
		public void onComplete() {
			if (!done) {
				done = true;
				downstream.onComplete();
			}
		}
	}

	public static final class FilterSubscriber<T> extends BaseFilterSubscriber<T> {

		public final Observer3<? super T> downstream;

		public FilterSubscriber(Observer3<? super T> downstream, Predicate<? super T> predicate,
				BiFunction<? super Long, ? super Throwable, ParallelFailureHandling> errorHandler) {
			super(predicate, errorHandler);
			this.downstream = downstream;
		}

		@Override
		public void onSubscribe(DemandSubscription s) {
			if (SubscriptionHelper.validate(upstream, s)) {
				this.upstream = s;

				downstream.onSubscribe(this);
			}
		}

		@Override
		public boolean tryOnNext(T t) {
			if (!done) {
				long retries = 0;
				for (;;) {
					boolean b;

					try {
						b = predicate.test(t);
					} catch (Throwable ex) {
						Exceptions2.throwIfFatal(ex);

						ParallelFailureHandling h;

						try {
							retries++;
							h = ObjectHelper.requireNonNull(errorHandler.apply(retries, ex),
									"The errorHandler returned a null item");
						} catch (Throwable exc) {
							Exceptions2.throwIfFatal(exc);
							cancel();
							onError(new CompositeException(ex, exc));
							return false;
						}

						switch (h) {
						case RETRY:
							continue;
						case SKIP:
							return false;
						case STOP:
							cancel();
							onComplete();
							return false;
						default:
							cancel();
							onError(ex);
							return false;
						}
					}

					// A plain downstream cannot refuse, so a passing item is reported as delivered
					// once emitted.
					if (b) {
						downstream.onNext(t);
						return true;
					}
					return false;
				}
			}
			return false;
		}

		@Override
		public void onError(Throwable t) {
			if (done) {
				RxErrorLogger.onError(t);
				return;
			}
			done = true;
			downstream.onError(t);
		}

		@Override
		public void onComplete() {
			if (!done) {
				done = true;
				downstream.onComplete();
			}
		}
	}

}
