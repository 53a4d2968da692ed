package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * A {@link Single} that delegates to a source {@link Source}, hiding the identity of
 * both the source and the upstream {@link Disposable}.
 *
 * @param <T> The value type.
 */
public final class SingleWrapper<T> extends Single<T> {

    public final Source<? extends T> source;

    /**
     * Constructs a {@link SingleWrapper} wrapping the {@link Source}.
     *
     * @param source The source instance to wrap.
     */
    public SingleWrapper(Source<? extends T> source) {
        this.source = source;
    }

    /**
     * Subscribes to the source {@link Source} with a wrapping {@link SingleObserver} that
     * implements the {@link Disposable} protocol and forwards the events and calls to {@code s}.
     *
     * @param s The observer receiving the events.
     */
    @Override
    public void subscribeActual(SingleObserver<? super T> s) {
        // Each subscriber gets its own wrapper, so the downstream only ever sees the wrapper as
        // its Disposable, never the upstream one.
        source.subscribe(new DelegatingSingleObserver<T>(s));
    }

    /**
     * Wraps a {@link SingleObserver} and implements the {@link Disposable} interface, forwarding calls
     * to it and the {@link #dispose()} to the {@link Disposable} received in {@code onSubscribe}.
     *
     * @param <T> The value type.
     */
    public static final class DelegatingSingleObserver<T> implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        /**
         * Set only in onSubscribe. dispose and isDisposed read this field, so they must not be
         * called before it.
         */
        public Disposable upstream;

        public DelegatingSingleObserver(SingleObserver<? super T> observer) {
            this.downstream = observer;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableHelper.validate rejects a null or second Disposable, so upstream is
            // assigned at most once and downstream.onSubscribe runs at most once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // Passes this rather than d, so downstream disposal goes through the wrapper.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(t);
        }
    }
}
