/*
 * Wraps a Maybe source so a two-argument callback runs before each terminal signal is passed on.
 * It gets the value and null on success, null and the error on error, and two nulls on completion.
 * A throwing callback turns success or completion into an error, and on error it is combined with
 * the original error. dispose and isDisposed are forwarded to the upstream.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleDoOnEvent<T> extends AbstractUpstreamMaybe<T, T> {

    public final ThrowingBiConsumer<? super T, ? super Throwable> onEvent;

    public SingleDoOnEvent(ValueSource<T> source, ThrowingBiConsumer<? super T, ? super Throwable> onEvent) {
        super(source);
        this.onEvent = onEvent;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new DoOnEventObserver<>(observer, onEvent));
    }

    public static final class DoOnEventObserver<T> implements MaybeObserver<T>, Disposable {

        public final MaybeObserver<? super T> downstream;

        public final ThrowingBiConsumer<? super T, ? super Throwable> onEvent;

        public Disposable upstream;

        public DoOnEventObserver(MaybeObserver<? super T> actual, ThrowingBiConsumer<? super T, ? super Throwable> onEvent) {
            this.downstream = actual;
            this.onEvent = onEvent;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The upstream is marked disposed before the callback runs, so isDisposed reports true
            // from then on and a later dispose no longer reaches the finished source.
            upstream = DisposableHelper.DISPOSED;
            try {
                onEvent.accept(value, null);
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);

                // When the callback throws, the value is not delivered; the downstream gets the
                // callback's error instead.
                downstream.onError(e);
                return;
            }

            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            try {
                onEvent.accept(null, e);
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                // The downstream gets both errors in one CompositeException, with the source's
                // error first.
                e = new CompositeException(e, ex);
            }

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            try {
                onEvent.accept(null, null);
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);

                downstream.onError(e);
                return;
            }

            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }

}
