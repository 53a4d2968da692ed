/*
 * Emits true when every item of a Flowable passes a predicate, and false at the first item that
 * fails. subscribeActual wraps the downstream SingleObserver in an AllObserver and subscribes that
 * to the source. AllObserver requests all items, tests each one and ends the Single with onSuccess
 * or onError. Its done flag and subscription field are shared by all its callbacks, so at most one
 * terminal signal reaches the observer. fuseToFlowable offers the same check as a
 * Flowable<Boolean>.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.functions.Predicate;

import io.reactivex.internal.operators.flowable.FlowableAll;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

public final class AllMatchSingle<T> extends Single<Boolean> implements FuseToFlowable<Boolean> {
    public final Flowable<T> source;
    public final Predicate<? super T> predicate;

    public AllMatchSingle(Flowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new AllObserver<>(observer, predicate));
    }

    @Override
    public Flowable<Boolean> fuseToFlowable() {
        return RxErrorLogger.onAssembly(new FlowableAll<>(source, predicate));
    }

    public static final class AllObserver<T> implements FlowableSubscriber<T>, Disposable {
        public final SingleObserver<? super Boolean> observer;
        public final Predicate<? super T> predicate;

        public org.reactivestreams.Subscription subscription;

        public boolean done;

        public AllObserver(SingleObserver<? super Boolean> observer, Predicate<? super T> predicate) {
            this.observer = observer;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            subscription.cancel();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(org.reactivestreams.Subscription s) {
            if (SubscriptionHelper.validate(subscription, s)) {
                subscription = s;

                observer.onSubscribe(this);

                // Demand is unbounded because the verdict needs every item, and no item is kept,
                // so nothing is buffered.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;
            try {
                b = predicate.test(t);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                // Upstream is cancelled first, then onError runs while done is still false, so the
                // predicate's error reaches the observer once.
                subscription.cancel();
                subscription = SubscriptionHelper.CANCELLED;
                onError(ex);
                return;
            }
            // Short-circuit, e.g. items 2, 3, 4 with an is-even test: 2 passes, 3 fails, upstream
            // is cancelled and false is emitted, and a late 4 stops at the done check.
            if (!b) {
                done = true;
                subscription.cancel();
                subscription = SubscriptionHelper.CANCELLED;
                observer.onSuccess(false);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // A terminal signal was already delivered, so this error goes to
                // RxErrorLogger.onError instead.
                RxErrorLogger.onError(t);
                return;
            }
            done = true;
            subscription = SubscriptionHelper.CANCELLED;

            observer.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            subscription = SubscriptionHelper.CANCELLED;
            // Completion with no failing item gives true, and an empty source gives true as well.
            observer.onSuccess(true);
        }
    }
}
