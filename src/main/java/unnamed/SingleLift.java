/*
 * Subscribes a source through an operator: on each subscription, the operator wraps the downstream
 * observer into the observer that the source is subscribed with.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class SingleLift<T, R> extends Single<R> {

    public final Source<T> source;

    public final SingleOperator<? extends R, ? super T> operator;

    public SingleLift(Source<T> source, SingleOperator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> observer) {
        final SingleObserver<? super T> t;
        try {
            // If apply throws or returns null, Exceptions2.throwIfFatal is called, the error goes
            // to the downstream observer through DisposableFactory.error, and the source is never
            // subscribed.
            t = ObjectHelper.requireNonNull(operator.apply(observer), "The onLift returned a null SingleObserver");
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            DisposableFactory.error(e, observer);
            return;
        }
        source.subscribe(t);
    }


    /**
     * 把下游观察者包装成交给上游的观察者
     */
    public interface SingleOperator<Downstream, Upstream> {
        SingleObserver<? super Upstream> apply(SingleObserver<? super Downstream> observer) throws Exception;
    }
}
