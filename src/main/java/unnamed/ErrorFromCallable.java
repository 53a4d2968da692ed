/*
 * On each subscription, calls the supplier and sends the returned Throwable to the observer
 * through an empty disposable. A null result becomes a NullPointerException, and an exception
 * thrown by the supplier is sent instead.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class ErrorFromCallable<T> extends Observable<T> {
    public final Callable<? extends Throwable> errorSupplier;

    public ErrorFromCallable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        Throwable error;

        try {
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable e) {
            error = e;
            // A fatal error is rethrown here; any other error falls through and is signalled.
            Exceptions2.throwIfFatal(e);
        }

        EmptyDisposable.error(error, observer);
    }
}
