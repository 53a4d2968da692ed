/*
 * Reduces a Flowable to a single Boolean: true as soon as any item passes the predicate, false if
 * the source completes with none passing. AnyObserver requests everything up front, cancels the
 * source at the first match, and marks itself disposed by setting upstream to
 * SubscriptionHelper.CANCELLED. fuseToFlowable lets operators that want a Flowable get RxJava's
 * FlowableAny over the same source and predicate.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import unnamed.Single;
import unnamed.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.operators.flowable.FlowableAny;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscription;

public final class SingleAny2<T> extends Single<Boolean> implements FuseToFlowable<Boolean> {

    public final Flowable<T> source;

    public final Predicate<? super T> predicate;

    public SingleAny2(Flowable<T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> observer) {
        source.subscribe(new AnyObserver<T>(observer, predicate));
    }

    @Override
    public Flowable<Boolean> fuseToFlowable() {
        return RxJavaPlugins.onAssembly(new FlowableAny<T>(source, predicate));
    }

    public static final class AnyObserver<T> implements FlowableSubscriber<T>, Disposable {

        public final SingleObserver<? super Boolean> downstream;

        public final Predicate<? super T> predicate;

        public Subscription upstream;

        /**
         * Set once a result or error has been delivered; later items are ignored and later errors
         * go to RxJavaPlugins.
         */
        public boolean done;

        public AnyObserver(SingleObserver<? super Boolean> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            // Needs onSubscribe to have set upstream first. The CANCELLED sentinel stored here is
            // what isDisposed checks.
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                // Unbounded demand, since a Single has no backpressure and every item may need
                // testing.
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
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.cancel();
                // Marked cancelled before onError, so isDisposed is already true when downstream
                // sees the error.
                upstream = SubscriptionHelper.CANCELLED;
                onError(e);
                return;
            }

            // Example: source 2, 4, 7 with an odd-number predicate. 2 and 4 fail, 7 passes, the
            // source is cancelled and onSuccess(true) follows. Items after 7 are never tested.
            if (b) {
                done = true;
                upstream.cancel();
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(true);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Reached with done unset only when no item matched, so an empty source gives false.
            if (!done) {
                done = true;
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(false);
            }
        }
    }
}
