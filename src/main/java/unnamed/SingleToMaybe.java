/*
 * Adapts a single-value source to a Maybe: success and error pass through unchanged, and this code
 * never signals an empty completion. source() exposes the wrapped source.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Relays the success value or the error of the source to a maybe observer.
 *
 * @param <T> the value type
 */
public final class SingleToMaybe<T> extends Maybe<T> implements SourceProvider4<T> {

    public final Source<T> upstream;

    public SingleToMaybe(Source<T> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> s) {
        upstream.subscribe(new SingleToMaybeObserver<>(s));
    }

    @Override
    public Source<T> source() {
        return upstream;
    }

    public static final class SingleToMaybeObserver<T> implements SingleObserver<T>, Disposable {

        public final MaybeObserver<? super T> downstream;

        public io.reactivex.disposables.Disposable upstream;

        public SingleToMaybeObserver(MaybeObserver<? super T> observer) {
            this.downstream = observer;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            // Swapping in DISPOSED after disposing, and on either terminal event, makes isDisposed
            // report true from then on and drops the upstream reference.
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first Disposable is accepted; downstream receives this observer, so its
            // disposal goes through dispose above.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Cleared before notifying, so a downstream that checks isDisposed inside onSuccess
            // already sees true.
            upstream = DisposableHelper.DISPOSED;
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }
    }
}
