/*
 * Applies a custom operator at subscribe time. The operator turns the downstream observer into an
 * observer for upstream items, which is then subscribed to the upstream source.
 */
package unnamed;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.internal.functions.ObjectHelper;

public final class ObservableLift<R, T> extends SingleUpstreamOperator<T, R> {
    public final ObservableOperator<? extends R, ? super T> operator;

    public ObservableLift(ObservableSource<T> upstream, ObservableOperator<? extends R, ? super T> operator) {
        super(upstream);
        this.operator = operator;
    }

    @Override
    public void subscribeActual(Observer<? super R> downstream) {
        Observer<? super T> observer;
        try {
            // A null observer from the operator becomes a NullPointerException carrying this
            // message.
            observer = ObjectHelper.requireNonNull(operator.apply(downstream), "Operator " + operator + " returned a null Observer");
        } catch (NullPointerException ex) { // NOPMD
            // NullPointerExceptions pass through unchanged. Other non-fatal errors are reported to
            // RxErrorLogger and rethrown wrapped in a NullPointerException, the only exception
            // that subscribe may throw under Reactive Streams rules.
            throw ex;
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            // report the error globally and rethrow it wrapped in a NullPointerException
            RxErrorLogger.onError(e);

            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(e);
            throw npe;
        }
        upstream.subscribe(observer);
    }
}
