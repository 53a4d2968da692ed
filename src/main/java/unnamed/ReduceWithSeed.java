/*
 * Folds every item of a Publisher into one value, starting from a seed, and emits the final
 * accumulator as the Single's success when the source completes. A ReduceSeedObserver holds the
 * running value; setting it to null marks the fold finished. After that, items are ignored and
 * errors go to RxErrorLogger.
 */
package unnamed;

import io.reactivex.functions.BiFunction;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class ReduceWithSeed<T, R> extends Single<R> {

    public final Publisher<T> source;

    public final R seed;

    public final BiFunction<R, ? super T, R> reducer;

    public ReduceWithSeed(Publisher<T> source, R seed, BiFunction<R, ? super T, R> reducer) {
        this.source = source;
        this.seed = seed;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        // Each subscription gets a fresh observer, but each one starts from the same seed
        // reference, so a mutable seed would be shared across subscribers.
        source.subscribe(new ReduceSeedObserver<T, R>(observer, reducer, seed));
    }

    public static final class ReduceSeedObserver<T, R> implements FlowableSubscriber<T>, Disposable {

        public final SingleObserver<? super R> downstream;

        public final BiFunction<R, ? super T, R> reducer;

        public R accumulator;

        public org.reactivestreams.Subscription upstream;

        public ReduceSeedObserver(SingleObserver<? super R> observer, BiFunction<R, ? super T, R> reducer, R seed) {
            this.downstream = observer;
            this.accumulator = seed;
            this.reducer = reducer;
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(DemandSubscription subscription) {
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;

                downstream.onSubscribe(this);

                // The unbounded request follows downstream's onSubscribe, so the fold pulls all
                // items without backpressure.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T value) {
            R a = accumulator;
            if (a != null) {
                try {
                    // For example, seed 0 with a summing reducer over 1, 2, 3 moves the
                    // accumulator through 0, 1, 3, 6, and onComplete emits 6. A null result from
                    // the reducer becomes an error.
                    accumulator = ObjectHelper.requireNonNull(reducer.apply(a, value), "The reducer returned a null value");
                } catch (Throwable e) {
                    Exceptions2.throwIfFatal(e);
                    // On a reducer failure, upstream is cancelled before onError, so no further
                    // items arrive.
                    upstream.cancel();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (accumulator != null) {
                accumulator = null;
                // Marking upstream cancelled makes isDisposed report true after termination.
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onError(t);
            } else {
                RxErrorLogger.onError(t);
            }
        }

        @Override
        public void onComplete() {
            R a = accumulator;
            if (a != null) {
                accumulator = null;
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(a);
            }
        }
    }
}
