package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class SingleLift<T, R> extends SingleSourceBase<R> {

    public final SingleSource<T> source;

    public final SingleOperator<? extends R, ? super T> operator;

    public SingleLift(SingleSource<T> source, SingleOperator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    /**
     * The operator wraps the downstream observer. If it returns null or throws, the error goes to
     * observer and source is never subscribed.
     */
    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        final SingleObserver<? super T> t;
        try {
            t = ObjectHelper.requireNonNull(operator.apply(observer), "The onLift returned a null SingleObserver");
        } catch (Throwable e) {
            ExceptionHelper.throwIfFatal(e);
            EmptyDisposable.error(e, observer);
            return;
        }
        source.subscribe(t);
    }

}
