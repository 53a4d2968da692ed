/*
 * Single operator that runs a side-effect callback on each success value. subscribeActual wraps
 * the downstream observer in DoOnSuccessObserver and subscribes that wrapper to the source. The
 * wrapper passes the subscription, success and error signals on to the downstream, and sends
 * dispose and isDisposed to the stored upstream Disposable.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleDoOnSuccess<T> extends Single<T> {

    public final Source<T> source;

    public final ConsumerCallback<? super T> consumer;

    public SingleDoOnSuccess(Source<T> source, ConsumerCallback<? super T> consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSuccessObserver<T>(observer, consumer));
    }

    public static final class DoOnSuccessObserver<T> implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final ConsumerCallback<? super T> consumer;

        public Disposable upstream;

        public DoOnSuccessObserver(SingleObserver<? super T> actual, ConsumerCallback<? super T> consumer) {
            this.downstream = actual;
            this.consumer = consumer;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate rejects a second onSubscribe, so upstream is set once and
            // the downstream receives this wrapper as its Disposable only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // The downstream gets the value before the consumer runs, so a throwing consumer
            // cannot block or change delivery. Its exception goes through Exceptions2.throwIfFatal
            // and is then reported via RxJavaPlugins.onError instead of reaching the downstream.
            downstream.onSuccess(value);

            try {
                consumer.accept(value);
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // upstream is assigned only in onSubscribe, so dispose and isDisposed need onSubscribe
            // to have run first.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
