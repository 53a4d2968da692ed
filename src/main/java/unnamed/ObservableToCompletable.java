/*
 * Turns an ObservableSource into a Completable that ignores every item and signals only error or
 * completion. Each subscription wraps the observer in ObservableToCompletableObserver, which hands
 * itself downstream as the disposable, so disposal reaches the upstream. createSource gives the
 * same source back as an Observable that ignores elements, passed through
 * RxErrorLogger.onAssembly.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.internal.operators.observable.ObservableIgnoreElements;

import io.reactivex.disposables.Disposable;


import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;

public final class ObservableToCompletable<T> extends Completable implements SourceProvider<T> {
    public final ObservableSource<T> source;

    public static final class ObservableToCompletableObserver<T> implements Observer<T>, Disposable {
        public final CompletableObserver downstream;
        public Disposable upstream;

        public ObservableToCompletableObserver(CompletableObserver observer) {
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stored before notifying downstream, so dispose and isDisposed already work from
            // inside the downstream's onSubscribe.
            this.upstream = d;
            this.downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }
    }

    public ObservableToCompletable(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        this.source.subscribe(new ObservableToCompletableObserver<>(observer));
    }

    @Override
    public Observable<T> createSource() {
        return RxErrorLogger.onAssembly(new ObservableIgnoreElements<T>(this.source));
    }
}
