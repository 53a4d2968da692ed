package unnamed;

import io.reactivex.MaybeObserver;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Wraps the downstream MaybeObserver with an {@link Operator} instance at subscription time and
 * subscribes the result to the source ValueSource.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public final class MaybeOperatorLift<T, R> extends AbstractUpstreamMaybe<T, R> {

    public final Operator<? extends R, ? super T> operator;

    public MaybeOperatorLift(ValueSource<T> source, Operator<? extends R, ? super T> operator) {
        super(source);
        this.operator = operator;
    }

    @Override
    public void subscribeActual(final MaybeObserver<? super R> observer) {
        MaybeObserver<? super T> observer2;
        try {
            // The operator wraps the downstream anew for each subscription; a null wrapper is
            // treated as an error.
            observer2 = ObjectHelper.requireNonNull(operator.apply(observer), "The operator returned a null MaybeObserver");
        } catch (Throwable e) {
            // Fatal errors are rethrown. Others reach the observer through EmptyDisposable, and
            // the source is not subscribed.
            Exceptions2.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        // The source only ever sees the wrapped observer.
        source.subscribe(observer2);
    }
}
