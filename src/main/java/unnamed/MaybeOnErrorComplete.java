/*
 * Passes a Maybe's success and completion through unchanged and turns errors the predicate accepts
 * into completion. subscribeActual wraps each observer in OnErrorCompleteObserver, which hands
 * itself downstream as the disposable, so disposal reaches the upstream.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;
import io.reactivex.functions.Predicate;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

public final class MaybeOnErrorComplete<T> extends AbstractUpstreamMaybe<T, T> {
    public final Predicate<? super Throwable> predicate;

    public static final class OnErrorCompleteObserver<T> implements MaybeObserver<T>, Disposable {
        public final MaybeObserver<? super T> downstream;
        public final Predicate<? super Throwable> predicate;
        public Disposable upstream;

        public OnErrorCompleteObserver(MaybeObserver<? super T> actual, Predicate<? super Throwable> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate guards against a second onSubscribe, so only the first disposable is kept
            // and announced downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.downstream.onSuccess(value);
        }

        /**
         * If the predicate returns true the stream completes; if false the original error is
         * forwarded. If the predicate itself throws, fatal errors are rethrown. Otherwise the
         * original error and the predicate's error go downstream together in a CompositeException,
         * so neither is lost.
         */
        @Override
        public void onError(Throwable e) {
            boolean b;
            try {
                b = this.predicate.test(e);
            } catch (Throwable e2) {
                Exceptions2.throwIfFatal(e2);
                this.downstream.onError(new CompositeException(new Throwable[]{e, e2}));
                return;
            }
            if (b) {
                this.downstream.onComplete();
            } else {
                this.downstream.onError(e);
            }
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

    public MaybeOnErrorComplete(ValueSource<T> source, Predicate<? super Throwable> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        this.source.subscribe(new OnErrorCompleteObserver<>(observer, this.predicate));
    }
}
