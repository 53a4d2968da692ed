/*
 * Mirrors a source Observable, and if the source completes without emitting any item, subscribes
 * to a fallback source and mirrors that instead. One SwitchIfEmptyObserver serves both sources and
 * swaps each incoming Disposable into its SequentialDisposable arbiter. Disposing the downstream
 * therefore cancels whichever source is active. Errors from either source pass straight through.
 */
package unnamed;

import io.reactivex.internal.disposables.SequentialDisposable;

public final class SwitchIfEmptyObservable<T> extends SingleUpstreamOperator<T, T> {
    public final ObservableSource<? extends T> fallback;

    public SwitchIfEmptyObservable(ObservableSource<T> source, ObservableSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(io.reactivex.Observer<? super T> observer) {
        SwitchIfEmptyObserver<T> parent = new SwitchIfEmptyObserver<T>(observer, fallback);
        // The downstream gets the arbiter before the upstream subscribes, so a dispose at any
        // point reaches the source in use.
        observer.onSubscribe(parent.arbiter);
        upstream.subscribe(parent);
    }

    public static final class SwitchIfEmptyObserver<T> implements StreamObserver<T> {
        public final io.reactivex.Observer<? super T> downstream;
        public final ObservableSource<? extends T> fallback;
        public final SequentialDisposable arbiter;

        public boolean isEmpty;

        public SwitchIfEmptyObserver(io.reactivex.Observer<? super T> actual, ObservableSource<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.isEmpty = true;
            this.arbiter = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            arbiter.update(d);
        }

        @Override
        public void onNext(T t) {
            if (isEmpty) {
                isEmpty = false;
            }
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // isEmpty is cleared before subscribing to the fallback, so if the fallback also
            // completes empty, the next onComplete reaches the downstream instead of subscribing
            // again.
            if (isEmpty) {
                isEmpty = false;
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }
    }
}
