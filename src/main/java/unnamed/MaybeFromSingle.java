/*
 * Subscribes to a Maybe source and reports only how it terminated: both a success value and an
 * empty completion reach the Completable observer as onComplete, and errors pass through
 * unchanged. ObserverBridge hands itself downstream as the Disposable, so disposing the
 * Completable disposes the source. fuseToMaybe lets RxJava operators turn it back into a Maybe
 * without going through this bridge.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.FuseToMaybe;
import io.reactivex.internal.operators.maybe.MaybeIgnoreElement;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Wraps a Maybe instance into a Completable and ignores its success value.
 *
 * @param <T> the value type of the Maybe source
 */
public final class MaybeFromSingle<T> extends Completable implements FuseToMaybe<T> {

    public final MaybeSource<T> source;
    public MaybeFromSingle(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new ObserverBridge<T>(observer));
    }

    @Override
    public Maybe<T> fuseToMaybe() {
        // Routed through the assembly hook so global plugins see the fused Maybe too.
        return RxErrorLogger.onAssembly(new MaybeIgnoreElement<T>(source));
    }

    public static final class ObserverBridge<T> implements MaybeObserver<T>, Disposable {

        public final CompletableObserver downstream;

        /**
         * Set once in onSubscribe and swapped for DISPOSED on termination or disposal.
         */
        public Disposable upstream;

        public ObserverBridge(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // Valid only after onSubscribe has set upstream; before that, this throws a
            // NullPointerException.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe, disposing the new Disposable, so downstream
            // receives onSubscribe only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Replaced before signalling, so isDisposed reports true once the source has finished.
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }
}
