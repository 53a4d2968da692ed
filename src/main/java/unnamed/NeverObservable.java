/*
 * Observable that gives each subscriber EmptyDisposable.NEVER through onSubscribe and then never
 * emits, completes or fails. INSTANCE is one shared instance.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class NeverObservable extends Observable<Object> {
    public static final Observable<Object> INSTANCE = new NeverObservable();

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
