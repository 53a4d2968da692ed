/*
 * Turns one upstream value into a Maybe: a value the predicate accepts goes on as success, and any
 * other ends the Maybe empty. Subscribing wraps the downstream observer in FilterObserver, which
 * forwards the subscription, errors and disposal.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleFilter<T> extends Maybe<T> {
    public final Source<T> source;
    public final Predicate<? super T> predicate;
    public SingleFilter(Source<T> source, Predicate<? super T> predicate){
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> s) {
        source.subscribe(new FilterObserver<T>(s, predicate));
    }

    public static final class FilterObserver<T> implements SingleObserver<T>, Disposable {

        public final MaybeObserver<? super T> downstream;
        public final Predicate<? super T> predicate;

        public io.reactivex.disposables.Disposable upstream;

        public FilterObserver(MaybeObserver<? super T> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            io.reactivex.disposables.Disposable d = upstream;
            // upstream is swapped to DISPOSED before the old one is disposed, so isDisposed
            // reports true from then on.
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first subscription; a repeat call is refused and not
            // forwarded downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            boolean b;
            try {
                // A throwing predicate is passed to Exceptions2.report and to onError, and nothing
                // is emitted.
                b = predicate.test(value);
            } catch (Throwable e) {
                Exceptions2.report(e);
                downstream.onError(e);
                return;
            }
            // A rejected value gives the downstream onComplete instead of onSuccess. For example,
            // a predicate x > 0 with value -1 ends empty.
            if (b) {
                downstream.onSuccess(value);
            } else {
                downstream.onComplete();
            }
        }
    }
}
