/*
 * Drops the first skipCount items of the source Flowable and passes the rest on. Each subscription
 * wraps the downstream in a SkipSubscriber that counts down its own remaining field. It forwards
 * terminal events unchanged and relays requests and cancellation to the upstream. When subscribed,
 * it requests as many items as it will drop, so skipped items do not use up the downstream's
 * demand.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class SkipOperator<T> extends SourceOperator<T, T> {

    public final long skipCount;

    public SkipOperator(Flowable<T> source, long skipCount) {
        super(source);
        this.skipCount = skipCount;
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        source.subscribe(new SkipSubscriber<T>(s, skipCount));
    }

    public static final class SkipSubscriber<T> implements FlowableSubscriber<T>, DemandSubscription {
        public final Observer3<? super T> downstream;

        public DemandSubscription upstream;

        public long remaining;

        public SkipSubscriber(Observer3<? super T> actual, long n) {
            this.downstream = actual;
            this.remaining = n;
        }

        @Override
        public void onSubscribe(DemandSubscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                long n = remaining;
                upstream = s;
                downstream.onSubscribe(this);
                // n is read before downstream.onSubscribe because that call may request and
                // receive items synchronously, which lowers remaining.
                s.request(n);
            }
        }

        @Override
        public void onNext(T t) {
            // Once remaining reaches zero, every later item is forwarded; for example, skipCount 2
            // on A, B, C, D delivers C and D.
            if (remaining != 0L) {
                remaining--;
            } else {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
