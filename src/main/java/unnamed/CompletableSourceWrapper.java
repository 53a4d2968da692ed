/*
 * Adapts any CompletableSource into a Completable. It subscribes the source with an observer that
 * forwards completion and errors unchanged and hands itself to the downstream as its Disposable,
 * so disposal reaches the source.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.CompletableSource;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.internal.disposables.DisposableHelper;

public final class CompletableSourceWrapper extends Completable {

    public final CompletableSource source;

    public CompletableSourceWrapper(CompletableSource source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new DisposingObserver(observer));
    }

    public static final class DisposingObserver implements CompletableObserver, Disposable {

        public final CompletableObserver downstream;
        public Disposable upstream;

        public DisposingObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription, so only the first Disposable is stored and
            // downstream.onSubscribe runs once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(DisposingObserver.this);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Disposes the source's Disposable first, then swaps in DISPOSED so isDisposed keeps
            // returning true afterwards.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
