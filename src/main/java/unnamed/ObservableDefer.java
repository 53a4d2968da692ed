/*
 * Defers building the Observable until subscription: each subscribe calls the supplier afresh and
 * subscribes the observer to the source it returns. If the supplier throws or returns null, fatal
 * errors are rethrown; any other failure reaches the observer through an empty disposable.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

public final class ObservableDefer<T> extends Observable<T> {
    public final Callable<? extends ObservableSource<? extends T>> supplier;

    public ObservableDefer(Callable<? extends ObservableSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableSource<? extends T> casForm;
        try {
            casForm = ObjectHelper.requireNonNull(this.supplier.call(), "null ObservableSource supplied");
        } catch (Throwable ex) {
            Exceptions2.throwIfFatal(ex);
            EmptyDisposable.error(ex, observer);
            return;
        }
        casForm.subscribe(observer);
    }
}
