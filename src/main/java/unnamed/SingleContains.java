/*
 * Answers, as a Single of Boolean, whether a MaybeSource's item equals a given value. Each
 * subscriber gets its own ContainsObserver. A success is compared with ObjectHelper.equals, an
 * empty completion gives false, and an error is passed on unchanged. source() exposes the upstream
 * through HasUpstreamMaybeSource.
 */
package unnamed;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleContains<T> extends Single<Boolean> implements HasUpstreamMaybeSource<T> {

    public final MaybeSource<T> source;
    public final Object value;

    public SingleContains(MaybeSource<T> source, Object value) {
        this.source = source;
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleObserver<? super Boolean> subscriber) {
        source.subscribe(new ContainsObserver(subscriber, value));
    }

    @Override
    public MaybeSource<T> source() {
        return source;
    }

    public static final class ContainsObserver implements MaybeObserver<Object>, unnamed.Disposable {

        public final SingleObserver<? super Boolean> downstream;

        public final Object value;

        public Disposable upstream;

        public ContainsObserver(SingleObserver<? super Boolean> downstream, Object value) {
            this.downstream = downstream;
            this.value = value;
        }

        @Override
        public void dispose() {
            // The upstream is disposed first and then replaced by the DISPOSED marker, so
            // isDisposed reports true afterwards.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSuccess(Object v) {
            // Each terminal signal swaps in DISPOSED before signalling, so isDisposed reports true
            // once the Maybe has finished.
            upstream = DisposableHelper.DISPOSED;
            // ObjectHelper.equals copes with null on either side; for example, item "a" against
            // value "a" gives true, and any other item gives false.
            downstream.onSuccess(ObjectHelper.equals(v, value));
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            // An empty Maybe is answered with false, not with an error.
            downstream.onSuccess(false);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }
    }
}
