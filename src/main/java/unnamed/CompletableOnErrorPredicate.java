/*
 * Wraps a Completable source so that errors accepted by a predicate become normal completion,
 * while all other errors pass through unchanged. For each downstream observer, subscribeActual
 * subscribes a new ErrorPredicateObserver to the source. That inner observer forwards onSubscribe
 * and onComplete directly and applies the predicate only in onError, so successful sources behave
 * exactly as before.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import io.reactivex.disposables.Disposable;

import io.reactivex.CompletableSource;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.exceptions.CompositeException;

public final class CompletableOnErrorPredicate extends Completable {
    public final CompletableSource source;
    public final Predicate<? super Throwable> predicate;

    public CompletableOnErrorPredicate(CompletableSource source, Predicate<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        this.source.subscribe(new CompletableOnErrorPredicate.ErrorPredicateObserver(observer));
    }

    public final class ErrorPredicateObserver implements CompletableObserver {
        public final CompletableObserver downstream;

        public ErrorPredicateObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            boolean matches;
            // If the predicate itself throws, Exceptions2.throwIfFatal examines that error first.
            // Otherwise the original error and the predicate's error are delivered together in one
            // CompositeException, so neither is lost.
            try {
                matches = CompletableOnErrorPredicate.this.predicate.test(error);
            } catch (Throwable predicateError) {
                Exceptions2.throwIfFatal(predicateError);
                this.downstream.onError(new CompositeException(new Throwable[]{error, predicateError}));
                return;
            }

            // A true result swallows the error, and the downstream sees completion instead of a
            // failure.
            if (matches) {
                this.downstream.onComplete();
            } else {
                this.downstream.onError(error);
            }

        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }
    }
}
