package unnamed;

import io.reactivex.Completable;

import io.reactivex.exceptions.CompositeException;

/**
 * Turns an error into completion when the predicate accepts it. Any other error passes through
 * unchanged.
 */
public final class CompletableOnErrorPredicate extends Completable {
    public final CompletableSource source;
    public final ThrowingPredicate<? super Throwable> predicate;

    public CompletableOnErrorPredicate(CompletableSource source, ThrowingPredicate<? super Throwable> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(ResultObserver observer) {
        this.source.subscribe(new CompletableOnErrorPredicate.ErrorPredicateObserver(observer));
    }

    public final class ErrorPredicateObserver implements ResultObserver {
        public final ResultObserver downstream;

        public ErrorPredicateObserver(ResultObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            boolean matches;
            try {
                matches = CompletableOnErrorPredicate.this.predicate.test(error);
            } catch (Throwable predicateError) {
                ErrorUtils.throwIfFatal(predicateError);
                this.downstream.onError(new CompositeException(new Throwable[]{error, predicateError}));
                return;
            }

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
