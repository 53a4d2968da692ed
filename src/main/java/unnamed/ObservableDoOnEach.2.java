package unnamed;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Runs side-effect callbacks on each signal before passing it downstream, and onAfterTerminate
 * after the terminal signal.
 */
public final class ObservableDoOnEach<T> extends SingleUpstreamOperator<T, T> {

    public final ConsumerCallback<? super T> onNextAction;
    public final ConsumerCallback<? super Throwable> onErrorAction;
    public final ThrowingRunnable onCompleteAction;
    public final ThrowingRunnable onAfterTerminateAction;

    public ObservableDoOnEach(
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
    public void subscribeActual(Observer2<? super T> t) {
        upstream.subscribe(new DoOnEachObserver<T>(t, onNextAction, onErrorAction, onCompleteAction, onAfterTerminateAction));
    }

    public static final class DoOnEachObserver<T> implements Observer2<T>, Disposable {
        public final Observer2<? super T> downstream;
        public final ConsumerCallback<? super T> onNextAction;
        public final ConsumerCallback<? super Throwable> onErrorAction;
        public final ThrowingRunnable onCompleteAction;
        public final ThrowingRunnable onAfterTerminateAction;

        public Disposable upstream;

        public boolean done;

        public DoOnEachObserver(Observer2<? super T> actual,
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

            // If onNextAction throws, the value is not forwarded. Upstream is cancelled and the
            // error takes the normal onError path, so onErrorAction and onAfterTerminate still
            // run.
            try {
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
            // done lets only the first terminal signal through; a later error goes to RxPlugins,
            // not downstream.
            if (done) {
                RxPlugins.reportError(t);
                return;
            }

            done = true;

            try {
                onErrorAction.accept(t);
            } catch (Throwable e) {
                Exceptions2.report(e);
                // If onErrorAction fails as well, downstream gets both errors in one
                // CompositeException.
                t = new CompositeException(t, e);
            }

            downstream.onError(t);

            // This runs after downstream has terminated, so its failure can only be reported
            // globally.
            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                Exceptions2.report(e);
                RxPlugins.reportError(e);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            // done is set only after onCompleteAction succeeds. Set earlier, onError would return
            // at its done check and the failure would be lost.
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions2.report(e);
                onError(e);
                return;
            }

            done = true;
            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                Exceptions2.report(e);
                RxPlugins.reportError(e);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
