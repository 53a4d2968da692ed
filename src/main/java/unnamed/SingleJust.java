package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;

/**
 * Signals a success with a value.
 *
 * @param <T> the value type
 */
public final class SingleJust<T> extends Maybe<T> implements ResultCallable<T> {

    public final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    /**
     * Hands over an already disposed handle, then the value at once; no other signal follows.
     */
    @Override
    public void subscribeActual(MaybeObserver<? super T> s) {
        s.onSubscribe(Disposables.disposed());
        s.onSuccess(value);
    }

    @Override
    public T call() {
        return value;
    }
}
