/*
 * Defers building a CompletableSource until subscription. Each subscriber gets a fresh source from
 * the supplier and is subscribed straight to it. If the supplier throws or returns null, the
 * observer receives that error instead.
 */
package unnamed;

import io.reactivex.CompletableSource;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * Defers the creation and subscription of a Completable to when a
 * CompletableObserver subscribes.
 */
public final class CompletableDefer extends Completable {

    public final Callable<? extends CompletableSource> supplier;

    public CompletableDefer(Callable<? extends CompletableSource> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        CompletableSource c;

        try {
            c = ObjectHelper.requireNonNull(supplier.call(), "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            // EmptyDisposable.error calls onSubscribe before onError, so the observer still sees
            // the usual signal order.
            EmptyDisposable.error(e, s);
            return;
        }

        c.subscribe(s);
    }
}
