/*
 * Emits true as soon as an upstream value passes the predicate, disposing upstream, and false if
 * upstream completes with no match; upstream errors are relayed. createSource builds the
 * Observable counterpart, AnyOperator, passed through RxErrorLogger.onAssembly. A done flag makes
 * the first terminal event the only one downstream sees.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleAny<T> extends Single<Boolean> implements SourceProvider<Boolean> {
    public final ObservableSource<T> upstream;

    public final Predicate<? super T> predicate;

    public SingleAny(ObservableSource<T> source, Predicate<? super T> predicate) {
        this.upstream = source;
        this.predicate = predicate;
    }

    @Override
    public Observable<Boolean> createSource() {
        return RxErrorLogger.onAssembly(new AnyOperator<T>(upstream, predicate));
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> s) {
        upstream.subscribe(new AnyObserver<T>(s, predicate));
    }

    public static final class AnyObserver<T> implements StreamObserver<T>, Disposable {

        public final SingleObserver<? super Boolean> downstream;

        public final Predicate<? super T> predicate;

        public io.reactivex.disposables.Disposable upstream;

        public boolean done;

        public AnyObserver(SingleObserver<? super Boolean> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable s) {
            // DisposableHelper.validate accepts only the first Disposable.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            boolean b;

            try {
                // Example: for 1, 3, 4 with an even-number test, 1 and 3 fail and 4 passes, so
                // onSuccess(true) fires and upstream is disposed; a later onComplete is ignored.
                b = predicate.test(t);
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                // Upstream is disposed first so no further values arrive; done is still false, so
                // onError reaches downstream.
                upstream.dispose();
                onError(e);
                return;
            }

            if (b) {
                done = true;
                upstream.dispose();
                downstream.onSuccess(true);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // Errors after termination cannot go downstream, so they are handed to
                // RxErrorLogger.onError.
                RxErrorLogger.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion without a match, including an empty source, yields false.
            if (!done) {
                done = true;
                downstream.onSuccess(false);
            }
        }

        @Override
        public void dispose() {
            // dispose and isDisposed work only after onSubscribe has stored upstream.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
