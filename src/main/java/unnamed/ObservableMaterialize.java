/*
 * Turns the source's outcome into a value: a success becomes an OnNext Notification and an error
 * becomes an OnError Notification, and both reach the downstream through onSuccess. Each
 * subscription creates one MaterializeObserver, which sits between source and downstream. It is
 * also the Disposable handed to the downstream, so dispose and isDisposed go straight to the
 * upstream.
 */
package unnamed;

import io.reactivex.Notification;
import io.reactivex.internal.disposables.DisposableHelper;

@ReactiveAnnotation
public final class ObservableMaterialize<T> extends Single<Notification<T>> {

    public final Source<T> source;

    public ObservableMaterialize(Source<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Notification<T>> observer) {
        source.subscribe(new MaterializeObserver<T>(observer));
    }

    /**
     * Turns the source's success or error into a Notification and hands it on as the success
     * value.
     */
    public static final class MaterializeObserver<T> implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super Notification<T>> downstream;

        public io.reactivex.disposables.Disposable upstream;

        public MaterializeObserver(SingleObserver<? super Notification<T>> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate accepts only the first Disposable; a second onSubscribe is
            // rejected and does not reach the downstream again.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(Notification.createOnNext(value));
        }

        @Override
        public void onError(Throwable e) {
            // The downstream's onError is never called; a failure arrives there as a successful
            // OnError notification.
            downstream.onSuccess(Notification.<T>createOnError(e));
        }

        @Override
        public void dispose() {
            // upstream is set only in onSubscribe, so dispose and isDisposed expect onSubscribe to
            // have run first.
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
