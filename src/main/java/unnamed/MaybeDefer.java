/*
 * Defers building the Maybe until subscription: each subscribe calls the supplier afresh and
 * subscribes the observer to the source it returns. If the supplier throws or returns null, fatal
 * errors are rethrown; any other failure reaches the observer through an empty disposable.
 */
package unnamed;

import io.reactivex.MaybeSource;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.Callable;

public final class MaybeDefer<T> extends Maybe<T> {
    public final Callable<? extends ValueSource<? extends T>> supplier;

    public MaybeDefer(Callable<? extends ValueSource<? extends T>> maybeSupplier) {
        this.supplier = maybeSupplier;
    }

    @Override
    public void subscribeActual(final MaybeObserver<? super T> observer) {
        ValueSource<? extends T> casForm;
        try {
            casForm = ObjectHelper.requireNonNull(this.supplier.call(), "The maybeSupplier returned a null MaybeSource");
        } catch (Throwable ex) {
            Exceptions2.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }
        casForm.subscribe(observer);
    }
}
