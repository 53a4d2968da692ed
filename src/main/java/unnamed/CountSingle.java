/*
 * Subscribes to a Flowable with a subscriber that requests everything and adds one per item. On
 * completion it emits the total as the Single's success, and errors pass through. The same
 * subscriber is the downstream's Disposable, so disposing cancels the Flowable subscription.
 * fuseToFlowable offers the Flowable-shaped counterpart, a FlowableCount over the same source,
 * passed through RxErrorLogger.onAssembly.
 */
package unnamed;


import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableCount;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

/**
 * Counts the items of the source {@link Flowable} and signals the total once it completes.
 *
 * @param <T>
 *            the source element type
 */
public final class CountSingle<T> extends Single<Long> implements FuseToFlowable<Long> {

    public final Flowable<T> source;

    public CountSingle(Flowable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Long> observer) {
        source.subscribe(new CountSubscriber(observer));
    }

    @Override
    public Flowable<Long> fuseToFlowable() {
        return RxErrorLogger.onAssembly(new FlowableCount<T>(source));
    }

    public static final class CountSubscriber implements FlowableSubscriber<Object>, Disposable {
        public final SingleObserver<? super Long> downstream;

        public org.reactivestreams.Subscription upstream;

        public long count;

        public CountSubscriber(SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                // The downstream gets its Disposable before any demand is sent, so it can cancel
                // before the first item arrives.
                downstream.onSubscribe(this);
                // Demand is unbounded, since every item must be seen to count it.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(Object t) {
            count++;
        }

        @Override
        public void onError(Throwable t) {
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Marking CANCELLED on a terminal signal makes isDisposed return true afterwards. For
            // example, three items then completion emit 3, and an empty source emits 0.
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onSuccess(count);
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
    }
}
