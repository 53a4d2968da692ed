/*
 * Relays each upstream value and then tests it; the first value that passes the predicate is still
 * delivered, after which upstream is cancelled and the subscriber completes. The done flag drops
 * every later signal, and an error arriving after termination goes to RxErrorLogger.onError
 * instead of downstream. Requests and cancellation pass straight through to upstream.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Relays values until the predicate returns true, then completes.
 *
 * @param <T> the value type
 */
public final class FlowableTakeUntil<T> extends SourceOperator<T, T> {

    public final Predicate<? super T> predicate;

    public FlowableTakeUntil(Flowable<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        source.subscribe(new TakeUntilSubscriber<>(s, predicate));
    }

    public static final class TakeUntilSubscriber<T> implements FlowableSubscriber<T>, DemandSubscription {

        public final Observer3<? super T> downstream;
        public final Predicate<? super T> predicate;

        public DemandSubscription upstream;

        public boolean done;

        public TakeUntilSubscriber(Observer3<? super T> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(DemandSubscription s) {
            // SubscriptionHelper.validate accepts only the first subscription and rejects any
            // later one.
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // Emitting before the test includes the matching value: for 1, 2, 3 with predicate
            // value == 2, downstream gets 1 and 2, then onComplete.
            downstream.onNext(t);

            boolean b;

            try {
                b = predicate.test(t);
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                // Upstream is cancelled first so no more values arrive; done is still false here,
                // so the error reaches downstream.
                upstream.cancel();
                onError(e);
                return;
            }

            if (b) {
                done = true;
                upstream.cancel();
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrorLogger.onError(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            // Nothing is buffered here, so demand goes upstream unchanged.
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
