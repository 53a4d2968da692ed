/*
 * Wraps a Flowable so its subscriber sees this class's own subscription instead of the upstream
 * one, hiding the upstream object. Values and demand pass straight through. On error, completion
 * or cancel, the wrapper swaps both references for empty placeholders so neither side stays
 * reachable through it.
 */
package unnamed;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class FlowableHide<T> extends SourceOperator<T, T> {

    public FlowableHide(Flowable<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer3<? super T> s) {
        source.subscribe(new HideSubscriber<T>(s));
    }

    public static final class HideSubscriber<T> implements FlowableSubscriber<T>, DemandSubscription {

        public Observer3<? super T> downstream;

        public DemandSubscription upstream;

        public HideSubscriber(Observer3<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onSubscribe(DemandSubscription s) {
            // validate cancels a second subscription and keeps the first one in place.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // The downstream is kept in a local before the fields are replaced, so the signal
            // still reaches the original subscriber.
            Observer3<? super T> s = downstream;
            upstream = EmptyDemandSubscription.INSTANCE;
            downstream = EmptyDemandSubscription.asSubscriber();
            s.onError(t);
        }

        @Override
        public void onComplete() {
            Observer3<? super T> s = downstream;
            upstream = EmptyDemandSubscription.INSTANCE;
            downstream = EmptyDemandSubscription.asSubscriber();
            s.onComplete();
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            DemandSubscription s = upstream;
            upstream = EmptyDemandSubscription.INSTANCE;
            downstream = EmptyDemandSubscription.asSubscriber();
            s.cancel();
        }
    }

}
