/*
 * Shared singleton Maybe that completes at once on subscribe with no value and no error; as a
 * ResultCallable, its call returns null to match that empty result.
 */
package unnamed;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class EmptyMaybe extends Maybe<Object> implements ResultCallable<Object> {

    public static final EmptyMaybe INSTANCE = new EmptyMaybe();

    @Override
    public void subscribeActual(MaybeObserver<? super Object> observer) {
        EmptyDisposable.complete(observer);
    }

    @Override
    public Object call() {
        return null;
    }
}
