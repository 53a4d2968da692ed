/*
 * Forwards values from an upstream Observable while the predicate accepts them, and completes at
 * the first value it rejects, disposing the upstream at that point. The done flag is checked by
 * every callback, so nothing reaches downstream after it has completed or failed. Late errors go
 * to RxErrorLogger instead.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;
import io.reactivex.functions.Predicate;

import io.reactivex.internal.disposables.DisposableHelper;

public final class ObservableFilter2<T> extends SingleUpstreamOperator<T, T> {
    public final Predicate<? super T> predicate;

    public static final class FilterObserver<T> implements StreamObserver<T>, Disposable {
        public final Observer<? super T> downstream;
        public boolean done;
        public final Predicate<? super T> predicate;
        public Disposable upstream;

        public FilterObserver(Observer<? super T> observer, Predicate<? super T> predicate) {
            this.downstream = observer;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        /**
         * Values after done are dropped. If the predicate throws, fatal throwables are rethrown;
         * otherwise the upstream is disposed and the error goes downstream. For example, with x <
         * 3 on 1, 2, 5, 1, the observer sees 1 and 2, then completion.
         */
        @Override
        public void onNext(T value) {
            if (!this.done) {
                boolean b;
                try {
                    b = this.predicate.test(value);
                } catch (Throwable e) {
                    Exceptions2.throwIfFatal(e);
                    this.upstream.dispose();
                    onError(e);
                    return;
                }
                // the first rejected value ends the stream
                if (!b) {
                    // Set before completing, so any later onNext or onComplete from the upstream
                    // is ignored, and a later onError goes to RxErrorLogger.
                    this.done = true;
                    this.upstream.dispose();
                    this.downstream.onComplete();
                    return;
                }
                this.downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The downstream has already ended, so a late error is logged through RxErrorLogger
            // instead of being sent on.
            if (this.done) {
                RxErrorLogger.onError(e);
                return;
            }
            this.done = true;
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onComplete();
            }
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

    public ObservableFilter2(ObservableSource<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        this.upstream.subscribe(new FilterObserver<>(observer, this.predicate));
    }
}
