package unnamed;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class NeverObservable extends Observable2<Object> {
    public static final Observable2<Object> INSTANCE = new NeverObservable();

    @Override
    public void subscribeActual(Observer2<? super Object> observer) {
        // Only onSubscribe is ever called; no item, error or completion follows.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
