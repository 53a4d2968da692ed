/*
 * Forwards every upstream signal unchanged, but places a DisposingObserver between the source and
 * downstream. On termination or disposal, that wrapper replaces both references with
 * EmptyComponent, so neither end is held afterwards.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EmptyComponent;

public final class PassThroughObservable<T> extends SingleUpstreamOperator<T, T> {
    public PassThroughObservable(ObservableSource<T> upstream) {
        super(upstream);
    }

    @Override
    public void subscribeActual(Observer<? super T> downstream) {
        upstream.subscribe(new DisposingObserver<>(downstream));
    }

    /**
     * Acts as its own Disposable handed downstream, so disposal requested downstream reaches
     * upstream through it.
     */
    public static final class DisposingObserver<T> implements StreamObserver<T>, Disposable {

        public Observer<? super T> downstream;

        public Disposable upstream;

        public DisposingObserver(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate rejects a second onSubscribe, so downstream receives
            // onSubscribe only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable t) {
            // The observer is copied before the empty one is swapped in, so the terminal signal
            // still reaches the real downstream.
            Observer<? super T> observer = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            observer.onError(t);
        }

        @Override
        public void onComplete() {
            Observer<? super T> observer = downstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            observer.onComplete();
        }

        @Override
        public void dispose() {
            // Upstream is copied before replacement, so the real source is disposed after the
            // fields already point to EmptyComponent.
            Disposable d = upstream;
            upstream = EmptyComponent.INSTANCE;
            downstream = EmptyComponent.asObserver();

            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
