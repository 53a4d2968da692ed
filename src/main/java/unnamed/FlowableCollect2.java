/*
 * Folds every item of an upstream source into one container created per subscription, then emits
 * that container as a single onNext followed by onComplete. subscribeActual builds the container.
 * CollectSubscriber holds it, feeds each item through the collector, and keeps a done flag so that
 * at most one terminal signal reaches the downstream.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * Collect the values of the upstream source into a single value of the
 * declared generic type.
 *
 * @param <T> the source element type
 * @param <U> the output element type
 */
public final class FlowableCollect2<T, U> extends SingleUpstreamOperator<T, U> {
    public final Callable<? extends U> initialSupplier;

    public final ThrowingBiConsumer<? super U, ? super T> collector;

    public FlowableCollect2(ObservableSource<T> source, Callable<? extends U> initialSupplier, ThrowingBiConsumer<? super U, ? super T> collector) {
        super(source);
        this.initialSupplier = initialSupplier;
        this.collector = collector;
    }

    @Override
    public void subscribeActual(Observer<? super U> observer) {
        U u;

        try {
            // If the supplier throws or returns null, the observer fails through EmptyDisposable
            // and the upstream is never subscribed; calling it here gives each subscription its
            // own container.
            u = ObjectHelper.requireNonNull(initialSupplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable ex) {
            EmptyDisposable.error(ex, observer);
            return;
        }

        upstream.subscribe(new CollectSubscriber<T, U>(observer, u, collector));
    }

    public static final class CollectSubscriber<T, U> implements StreamObserver<T>, Disposable {

        public final Observer<? super U> downstream;

        public final ThrowingBiConsumer<? super U, ? super T> accumulator;

        public final U collection;

        public Disposable upstream;

        /**
         * Set by the first terminal event; after that, items are dropped and later errors go to
         * RxErrorLogger instead of downstream.
         */
        public boolean done;

        public CollectSubscriber(Observer<? super U> downstream, U collection, ThrowingBiConsumer<? super U, ? super T> accumulator) {
            this.downstream = downstream;
            this.accumulator = accumulator;
            this.collection = collection;
        }

        @Override
        public void onSubscribe(Disposable s) {
            // validate rejects a second subscription once upstream is set, so downstream receives
            // onSubscribe only once.
            if (DisposableHelper.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);

            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                accumulator.accept(collection, t);
            } catch (Throwable ex) {
                // Disposing first stops the source; onError then sets done, which blocks any items
                // still in flight.
                upstream.dispose();
                onError(ex);
            }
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
            if (done) {
                return;
            }
            done = true;
            U c = collection;
            // An empty source still emits the untouched initial container, for example an empty
            // list.
            downstream.onNext(c);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

    }
}
