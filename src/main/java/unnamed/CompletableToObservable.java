/*
 * Presents a CompletableSource as an Observable that emits no items, only the source's completion
 * or error. Each subscription wraps the observer in a CompletableAdapter. The adapter forwards the
 * terminal signal and serves the observer both as its Disposable and as a fusion queue that is
 * always empty.
 */
package unnamed;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.BasicQueueDisposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class CompletableToObservable<T> extends Observable<T> {
    public final CompletableSource source;

    public static final class CompletableAdapter extends BasicQueueDisposable<Void> implements CompletableObserver {
        public final Observer<?> downstream;
        public Disposable upstream;

        public CompletableAdapter(Observer<?> downstream2) {
            this.downstream = downstream2;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first Disposable. dispose and isDisposed dereference
            // upstream, so they work only after this has run.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            this.downstream.onError(t);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void clear() {
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public Void poll() throws Exception {
            return null;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        /**
         * Grants only async fusion, mode bit 2 in RxJava: a request of 3 returns 2, and a
         * sync-only request of 1 returns 0. A fused consumer then finds poll returning null and
         * isEmpty true, so it sees only the terminal event.
         */
        @Override
        public int requestFusion(int mode) {
            return mode & 2;
        }
    }

    public CompletableToObservable(CompletableSource source2) {
        this.source = source2;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        this.source.subscribe(new CompletableAdapter(observer));
    }
}
