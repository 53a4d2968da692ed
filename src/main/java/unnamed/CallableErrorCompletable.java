/*
 * Completable that, on each subscription, calls errorSupplier and passes the resulting Throwable
 * to the observer through EmptyDisposable.error instead of completing.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

/**
 * Runs a Callable and emits the Throwable it returns, or the one it throws.
 */
public final class CallableErrorCompletable extends Completable {

	public final Callable<? extends Throwable> errorSupplier;

	public CallableErrorCompletable(Callable<? extends Throwable> errorSupplier) {
		this.errorSupplier = errorSupplier;
	}

	@Override
	public void subscribeActual(CompletableObserver s) {
		Throwable error;

		try {
			// A null result becomes a NullPointerException carrying this message, and the catch
			// below signals it as the error.
			error = ObjectHelper.requireNonNull(errorSupplier.call(), "The error returned is null");
		} catch (Throwable ex) {
            error = ex;
			Exceptions2.throwIfFatal(ex);
		}

		EmptyDisposable.error(error, s);
	}

}
