/*
 * Two operators that run side-effect callbacks around reactive signals. The outer Completable
 * wraps each subscriber in DoOnEachObserver, which runs the onSubscribe, onError or onComplete,
 * onTerminate and onDispose callbacks before forwarding, then onAfterTerminate once the terminal
 * signal has reached downstream. The nested DoOnEachOperator does the same for a multi-item
 * ObservableSource, and a done flag drops signals after termination. Non-fatal callback failures
 * either replace or combine with the signal sent downstream, or go to RxErrorLogger when no signal
 * can carry them.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.CompletableSource;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;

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

    /**
     * Every callback is invoked without a null check, so a null one fails when its signal arrives.
     */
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
    public void subscribeActual(CompletableObserver observer) {
        // Each subscriber gets its own DoOnEachObserver, so upstream state is never shared between
        // subscriptions.
        this.source.subscribe(new DoOnEachObserver(observer));
    }

    /**
     * Sits between the source and downstream and is handed to downstream as its Disposable, so
     * dispose and isDisposed pass through here.
     */
    public final class DoOnEachObserver implements CompletableObserver, Disposable {
        public final CompletableObserver downstream;
        public Disposable upstream;

        public DoOnEachObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            try {
                // onDispose runs before upstream is disposed; if it fails, the failure is logged
                // and disposal still goes ahead.
                ObservableDoOnEach.this.onDispose.run();
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                RxErrorLogger.onError(t);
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
                // The callback runs before validation; if it throws, the source is cancelled and
                // downstream receives a disposable immediately followed by the error.
                ObservableDoOnEach.this.onSubscribe.accept(d);
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                d.dispose();
                // Marking upstream DISPOSED makes later onError and onComplete from this source be
                // ignored, since downstream has already terminated.
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(t, this.downstream);
                return;
            }
            // validate accepts d only while upstream is still null; a repeated onSubscribe is
            // disposed and reported instead of replacing the first.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            // upstream is DISPOSED only after the onSubscribe callback failed and downstream
            // already got that error, so this error goes to RxErrorLogger.
            if (this.upstream == DisposableHelper.DISPOSED) {
                RxErrorLogger.onError(t);
                return;
            }
            // If onError throws, onTerminate is skipped. Either failure is combined with the
            // source error: an IOException plus a throwing callback reaches downstream as one
            // CompositeException holding both.
            try {
                ObservableDoOnEach.this.onError.accept(t);
                ObservableDoOnEach.this.onTerminate.run();
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                t = new CompositeException(t, ex);
            }

            // Downstream is notified first, so onAfterTerminate runs only after the terminal
            // signal has been delivered.
            this.downstream.onError(t);
            afterTerminate();
        }

        // Runs the after-terminate action; its failures go to the global error handler.
        public void afterTerminate() {
            try {
                ObservableDoOnEach.this.onAfterTerminate.run();
            } catch (Throwable t) {
                Exceptions2.throwIfFatal(t);
                RxErrorLogger.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // Completion after a failed onSubscribe is dropped silently because downstream already
            // received an error.
            if (this.upstream == DisposableHelper.DISPOSED) {
                return;
            }

            // If onComplete throws, onTerminate is skipped and downstream gets the error instead
            // of completion; afterTerminate is not called on that path.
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

    /**
     * Runs side-effect callbacks on each signal before passing it downstream, and onAfterTerminate
     * after the terminal signal.
     * The Observable form of this operator; the outer class is the Completable form.
     */
    public static final class DoOnEachOperator<T> extends SingleUpstreamOperator<T, T> {

        public final ConsumerCallback<? super T> onNextAction;
        public final ConsumerCallback<? super Throwable> onErrorAction;
        public final ThrowingRunnable onCompleteAction;
        public final ThrowingRunnable onAfterTerminateAction;

        public DoOnEachOperator(
                ObservableSource<T> source,
                ConsumerCallback<? super T> onNext,
                ConsumerCallback<? super Throwable> onError,
                ThrowingRunnable onComplete,
                ThrowingRunnable onAfterTerminate) {
            super(source);
            this.onNextAction = onNext;
            this.onErrorAction = onError;
            this.onCompleteAction = onComplete;
            this.onAfterTerminateAction = onAfterTerminate;
        }

        @Override
        public void subscribeActual(Observer<? super T> t) {
            // Each subscriber gets its own observer carrying the four callbacks.
            upstream.subscribe(new DoOnEachObserver<T>(t, onNextAction, onErrorAction, onCompleteAction, onAfterTerminateAction));
        }

        public static final class DoOnEachObserver<T> implements StreamObserver<T>, Disposable {
            public final Observer<? super T> downstream;
            public final ConsumerCallback<? super T> onNextAction;
            public final ConsumerCallback<? super Throwable> onErrorAction;
            public final ThrowingRunnable onCompleteAction;
            public final ThrowingRunnable onAfterTerminateAction;

            public Disposable upstream;

            /**
             * Becomes true once a terminal signal is accepted; after that, onNext and onComplete
             * are dropped and onError only logs.
             */
            public boolean done;

            public DoOnEachObserver(Observer<? super T> actual,
                             ConsumerCallback<? super T> onNext,
                             ConsumerCallback<? super Throwable> onError,
                             ThrowingRunnable onComplete,
                             ThrowingRunnable onAfterTerminate) {
                this.downstream = actual;
                this.onNextAction = onNext;
                this.onErrorAction = onError;
                this.onCompleteAction = onComplete;
                this.onAfterTerminateAction = onAfterTerminate;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Same single-subscription check as the Completable form; the first valid upstream
                // is kept and downstream then receives this wrapper.
                if (DisposableHelper.validate(this.upstream, d)) {
                    this.upstream = d;
                    downstream.onSubscribe(this);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }

                try {
                    // If onNextAction throws, the item is not forwarded: upstream is cancelled and
                    // the callback's error is routed through onError, so onErrorAction and
                    // onAfterTerminateAction also run.
                    onNextAction.accept(t);
                } catch (Throwable e) {
                    Exceptions2.report(e);
                    upstream.dispose();
                    onError(e);
                    return;
                }

                downstream.onNext(t);
            }

            @Override
            public void onError(Throwable t) {
                if (done) {
                    RxErrorLogger.onError(t);
                    return;
                }

                // Set before the callbacks so any signal arriving while they run is dropped.
                done = true;

                // A throwing onErrorAction is combined with t, and the CompositeException goes
                // downstream in place of the original error.
                try {
                    onErrorAction.accept(t);
                } catch (Throwable e) {
                    Exceptions2.report(e);
                    t = new CompositeException(t, e);
                }

                // Downstream receives the error before onAfterTerminateAction runs, whose own
                // failures can only be logged.
                downstream.onError(t);

                try {
                    onAfterTerminateAction.run();
                } catch (Throwable e) {
                    Exceptions2.report(e);
                    RxErrorLogger.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (done) {
                    return;
                }

                try {
                    // For example, if onCompleteAction throws X, onError(X) runs onErrorAction(X),
                    // sends X downstream, then runs onAfterTerminateAction.
                    onCompleteAction.run();
                } catch (Throwable e) {
                    Exceptions2.report(e);
                    onError(e);
                    return;
                }

                // done is set only after onCompleteAction succeeds, because the failure path needs
                // onError to still see done as false.
                done = true;
                downstream.onComplete();

                try {
                    onAfterTerminateAction.run();
                } catch (Throwable e) {
                    Exceptions2.report(e);
                    RxErrorLogger.onError(e);
                }
            }

            @Override
            public void dispose() {
                // Dispose only forwards upstream; this form has no dispose callback.
                upstream.dispose();
            }

            @Override
            public boolean isDisposed() {
                return upstream.isDisposed();
            }
        }
    }
}
