package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class ObservableDoOnEach extends Completable {
    public final CompletableSource source;
    public final ConsumerCallback<? super Disposable> onSubscribe;
    public final ConsumerCallback<? super Throwable> onError;
    public final ThrowingRunnable onComplete;
    public final ThrowingRunnable onTerminate;
    public final ThrowingRunnable onAfterTerminate;
    public final ThrowingRunnable onDispose;

    public ObservableDoOnEach(CompletableSource source
            , ConsumerCallback<? super Disposable> onSubscribe
            , ConsumerCallback<? super Throwable> onError, ThrowingRunnable onComplete, ThrowingRunnable onTerminate
            , ThrowingRunnable onAfterTerminate, ThrowingRunnable onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onTerminate = onTerminate;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(ResultObserver observer) {
        this.source.subscribe(new DoOnEachObserver(observer));
    }

    public final class DoOnEachObserver implements ResultObserver, Disposable {
        public final ResultObserver downstream;
        public Disposable upstream;

        public DoOnEachObserver(ResultObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            try {
                // onDispose runs before the upstream is disposed. Its failure goes to the global
                // handler and does not stop disposal.
                ObservableDoOnEach.this.onDispose.run();
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                RxPlugins.onError(t);
            }
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                ObservableDoOnEach.this.onSubscribe.accept(d);
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                d.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(t, this.downstream);
                return;
            }
            // validate rejects a second subscription, so the downstream is subscribed at most
            // once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            // The downstream has already received an error from onSubscribe, so this one can only
            // go to the global handler.
            if (this.upstream == DisposableHelper.DISPOSED) {
                RxPlugins.onError(t);
                return;
            }
            try {
                // If onError throws, onTerminate is skipped. Either failure is combined with the
                // original error in one CompositeException.
                ObservableDoOnEach.this.onError.accept(t);
                ObservableDoOnEach.this.onTerminate.run();
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                t = new CompositeException(t, ex);
            }

            this.downstream.onError(t);
            // The after-terminate action runs only after the downstream has been notified.
            afterTerminate();
        }

        // Runs the after-terminate action; its failures go to the global error handler.
        public void afterTerminate() {
            try {
                ObservableDoOnEach.this.onAfterTerminate.run();
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                RxPlugins.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // Completion after a failed onSubscribe is ignored, because the downstream already got
            // an error.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }

            try {
                ObservableDoOnEach.this.onComplete.run();
                ObservableDoOnEach.this.onTerminate.run();
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                this.downstream.onError(t);
                return;
            }

            this.downstream.onComplete();

            afterTerminate();
        }
    }

}
