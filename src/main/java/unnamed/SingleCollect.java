/*
 * Collects every item of a Flowable into one container and emits that container as the single
 * result. Each subscription asks initialSupplier for a fresh container, then subscribes a
 * CollectObserver. The observer feeds items to the collector, requests unbounded demand, and on
 * completion hands the container downstream. A collector error cancels the upstream and fails the
 * Single instead. fuseToFlowable offers the same collection as a Flowable.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.fuseable.FuseToFlowable;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.operators.flowable.FlowableCollect;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.Callable;

public final class SingleCollect<T, U> extends Single<U> implements FuseToFlowable<U> {

    public final Flowable<T> source;

    public final Callable<? extends U> initialSupplier;

    public final ThrowingBiConsumer<? super U, ? super T> collector;

    public SingleCollect(Flowable<T> source, Callable<? extends U> initialSupplier, ThrowingBiConsumer<? super U, ? super T> collector) {
        this.source = source;
        this.initialSupplier = initialSupplier;
        this.collector = collector;
    }

    @Override
    public void subscribeActual(SingleObserver<? super U> observer) {
        U u;
        try {
            // A supplier failure or null result reaches the observer as an error, and the source
            // is never subscribed.
            u = ObjectHelper.requireNonNull(initialSupplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable e) {
            DisposableFactory.error(e, observer);
            return;
        }
        // The container is created per subscriber, so two subscriptions never share collected
        // state.
        source.subscribe(new CollectObserver<T, U>(observer, u, collector));
    }

    @Override
    public Flowable<U> fuseToFlowable() {
        return RxErrorLogger.onAssembly(new FlowableCollect<T, U>(source, initialSupplier, collector));
    }

    public static final class CollectObserver<T, U> implements FlowableSubscriber<T>, Disposable {
        public final SingleObserver<? super U> downstream;

        public final ThrowingBiConsumer<? super U, ? super T> collector;

        public final U u;

        public org.reactivestreams.Subscription upstream;

        public boolean done;

        public CollectObserver(SingleObserver<? super U> actual, U u, ThrowingBiConsumer<? super U, ? super T> collector) {
            this.downstream = actual;
            this.collector = collector;
            this.u = u;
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
        public void onSubscribe(org.reactivestreams.Subscription s) {
            // validate accepts only the first subscription; downstream gets this object as its
            // disposable before any demand is requested.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
                // Long.MAX_VALUE asks for all items, since everything is gathered before the
                // single result.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // After a terminal signal, further items are dropped.
            if (done) {
                return;
            }
            try {
                collector.accept(u, t);
            } catch (Throwable e) {
                // Fatal errors are rethrown; others cancel the upstream first so no more items
                // arrive, then end the Single through onError.
                Exceptions2.throwIfFatal(e);
                upstream.cancel();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable t) {
            // An error after termination cannot reach downstream again, so it goes to the global
            // error handler.
            if (done) {
                RxErrorLogger.onError(t);
                return;
            }
            done = true;
            // Marking upstream CANCELLED also makes isDisposed report true after termination.
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            // The same container instance from the supplier is emitted, now holding every
            // collected item.
            downstream.onSuccess(u);
        }
    }
}
