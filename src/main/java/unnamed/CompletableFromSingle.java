/*
 * Turns a single-value source into a Completable. Each subscriber is wrapped in
 * ToCompletableObserver, which passes onSubscribe and onError through unchanged and turns
 * onSuccess into onComplete.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

public final class CompletableFromSingle<T> extends Completable {

    public final Source<T> source;

    public CompletableFromSingle(Source<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new ToCompletableObserver<>(observer));
    }

    public static final class ToCompletableObserver<T> implements SingleObserver<T> {

        public final CompletableObserver downstream;

        public ToCompletableObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            // The success value is dropped, so downstream learns only that the source finished,
            // never what it produced.
            downstream.onComplete();
        }
    }
}
