/*
 * Wraps a Single source so that an action runs once after the observer gets success or error, or
 * when the subscription is disposed. subscribeActual puts a DoFinallyObserver between the source
 * and the observer. It passes itself downstream as the Disposable and relays each terminal signal
 * before running the action. An atomic flag shared by dispose and both terminal paths stops the
 * action from running twice.
 */
package unnamed;


import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleDoFinally<T> extends Single<T> {
    public final Source<T> source;
    public final ThrowingRunnable onFinally;

    public SingleDoFinally(Source<T> source, ThrowingRunnable onFinally) {
        this.source = source;
        this.onFinally = onFinally;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoFinallyObserver<>(observer, onFinally));
    }

    public static final class DoFinallyObserver<T> implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final ThrowingRunnable onFinally;
        public Disposable upstream;
        /**
         * The first caller of runFinally wins the compareAndSet and is the only one to run the
         * action, even if dispose races a terminal signal on another thread.
         */
        private final AtomicBoolean once = new AtomicBoolean();

        public DoFinallyObserver(SingleObserver<? super T> downstream, ThrowingRunnable onFinally) {
            this.downstream = downstream;
            this.onFinally = onFinally;
        }

        @Override
        public void dispose() {
            // Requires onSubscribe to have set upstream first.
            upstream.dispose();
            runFinally();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            // The observer sees the error before the action runs; onSuccess keeps the same order.
            downstream.onError(e);
            runFinally();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a null or second Disposable, so downstream receives onSubscribe at
            // most once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
            runFinally();
        }

        /**
         * The Single has already terminated or been disposed, so a non-fatal error from the action
         * cannot go downstream and is routed to the global handler.
         */
        private void runFinally() {
            if (!once.compareAndSet(false, true)) return;
            try {
                onFinally.run();
            } catch (Throwable ex) {
                // Fatal throwables are rethrown here and never reach the global handler.
                Exceptions2.throwIfFatal(ex);
                RxErrorLogger.onError(ex);
            }
        }
    }
}
