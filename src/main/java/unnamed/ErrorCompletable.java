/*
 * Completable that fails every subscriber with the stored error: EmptyDisposable.error hands over
 * an inert disposable, then calls onError.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class ErrorCompletable extends Completable {

    public final Throwable error;


    public ErrorCompletable(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.error(error, observer);
    }
}
