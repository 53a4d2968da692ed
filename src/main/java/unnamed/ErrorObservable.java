/*
 * A Single that, on each subscription, gives the observer an empty disposable and then immediately
 * signals the stored error.
 */
package unnamed;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposables;

public final class ErrorObservable<T> extends Single<T> {
    public final Throwable error;

    public ErrorObservable(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(Disposables.empty());
        observer.onError(this.error);
    }
}
