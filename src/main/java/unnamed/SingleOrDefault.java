/*
 * Turns an ObservableSource into a Single that succeeds with the source's last item, or with
 * defaultValue when the source completes empty. It fails with NoSuchElementException when both are
 * missing. subscribeActual subscribes a fresh SingleOrDefaultObserver for each subscriber. That
 * observer overwrites value on each onNext and hands itself downstream as the Disposable in
 * onSubscribe. On onComplete or onError it marks upstream DISPOSED before signalling downstream.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

/**
 * Emits the last item from the source ObservableSource, or a default item if the
 * source ObservableSource emits no items.
 */
public final class SingleOrDefault<T> extends Single<T> {
    public final ObservableSource<T> source;
    public final T defaultValue;

    public SingleOrDefault(ObservableSource<T> source,
                           T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> s) {
        source.subscribe(new SingleOrDefaultObserver<T>(s, defaultValue));
    }

    public static final class SingleOrDefaultObserver<T> implements Observer<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final T defaultValue;

        public T value;

        public io.reactivex.disposables.Disposable upstream;

        public SingleOrDefaultObserver(SingleObserver<? super T> actual,
                                T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable s) {
            // DisposableHelper.validate accepts only the first Disposable; a second onSubscribe is
            // rejected and never reaches downstream.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // Only the latest item is kept; items 1, 2, 3 followed by completion give
            // onSuccess(3).
            value = t;
        }

        @Override
        public void onError(Throwable t) {
            upstream = DisposableHelper.DISPOSED;
            // value is cleared so a partly collected item is not held after the error.
            value = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            T v = value;
            // A stored item wins over defaultValue, and value is cleared before onSuccess.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
            } else {
                v = defaultValue;
                if (v != null) {
                    downstream.onSuccess(v);
                } else {
                    downstream.onError(new NoSuchElementException());
                }
            }
        }
    }
}
